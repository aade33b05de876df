/*
 * Mutable record of a watch id, a supported widget count and a list of WatchfaceWidgetInfo
 * entries, all set through setters after the default constructor.
 */
package cn.selnorex.iting.bean;

import java.util.List;

public class WatchFaceInfo {

    private int watchID;
    private int supportWidgetNum;
    private List<WatchfaceWidgetInfo> watchfaceWidgetInfos;

    public int getWatchID() {
        return watchID;
    }

    public void setWatchID(int watchID) {
        this.watchID = watchID;
    }

    public void setSupportWidgetNum(int supportWidgetNum) {
        this.supportWidgetNum = supportWidgetNum;
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public void setWatchfaceWidgetInfos(List<WatchfaceWidgetInfo> watchfaceWidgetInfos) {
        this.watchfaceWidgetInfos = watchfaceWidgetInfos;
    }
}
