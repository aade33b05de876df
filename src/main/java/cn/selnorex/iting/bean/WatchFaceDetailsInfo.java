/*
 * Holds a custom watch face's settings as one serializable object that a caller fills field by
 * field through setters. secondHandType, dialsType and onLineWatchFaceID start at -1 rather than
 * Java's default 0, so a reader sees -1 until a value is stored. Icon and position lists are kept
 * and returned by reference, with no copying, so changes the caller makes later show through here.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义表盘的内容：组件数量、指针、表盘刻度、组件图标与位置、背景
 */
public class WatchFaceDetailsInfo implements Serializable {

    /**
     * A fixed value keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int supportIconNum;
    private int secondHandType = -1;
    private int dialsType = -1;
    private List<Integer> widgetIcons;
    /**
     * Two-level list: each inner list is its own group of WidgetPositionInfo entries, and the
     * class sets no rule on group count or group size.
     */
    private List<List<WidgetPositionInfo>> watchfaceWidgetPositionInfos;
    /**
     * Local and online background paths are separate fields; nothing here makes them exclusive, so
     * a reader has to choose between them when both are set.
     */
    private String localBgImgPath;
    private String onLineBgImgPath;
    private long onLineWatchFaceID = -1;

    public int getSupportIconNum() {
        return supportIconNum;
    }

    public void setSupportIconNum(int supportIconNum) {
        this.supportIconNum = supportIconNum;
    }

    public int getSecondHandType() {
        return secondHandType;
    }

    public void setSecondHandType(int secondHandType) {
        this.secondHandType = secondHandType;
    }

    public int getDialsType() {
        return dialsType;
    }

    public void setDialsType(int dialsType) {
        this.dialsType = dialsType;
    }

    public List<Integer> getWidgetIcons() {
        return widgetIcons;
    }

    public void setWidgetIcons(List<Integer> widgetIcons) {
        this.widgetIcons = widgetIcons;
    }

    public List<List<WidgetPositionInfo>> getWatchfaceWidgetPositionInfos() {
        return watchfaceWidgetPositionInfos;
    }

    public void setWatchfaceWidgetPositionInfos(List<List<WidgetPositionInfo>> watchfaceWidgetPositionInfos) {
        this.watchfaceWidgetPositionInfos = watchfaceWidgetPositionInfos;
    }

    public String getLocalBgImgPath() {
        return localBgImgPath;
    }

    public void setLocalBgImgPath(String localBgImgPath) {
        this.localBgImgPath = localBgImgPath;
    }

    public String getOnLineBgImgPath() {
        return onLineBgImgPath;
    }

    public void setOnLineBgImgPath(String onLineBgImgPath) {
        this.onLineBgImgPath = onLineBgImgPath;
    }

    public long getOnLineWatchFaceID() {
        return onLineWatchFaceID;
    }
}
