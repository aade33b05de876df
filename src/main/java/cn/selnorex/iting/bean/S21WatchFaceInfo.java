/*
 * Immutable description of one watch face whose eight values are all fixed at construction: an id,
 * a group, two image values img and imgCn, a boolean china flag, a description value, and separate
 * date and time format values. There are no setters, so an instance never changes once built.
 */
package cn.selnorex.iting.bean;

public class S21WatchFaceInfo {

    private int id;
    private int group;
    private int img;
    private int imgCn;
    private boolean china;
    private int des;
    private int dateFormat;
    private int timeFormat;

    public S21WatchFaceInfo(int id, int group, int img, int imgCn, boolean china, int des, int dateFormat, int timeFormat) {
        this.id = id;
        this.group = group;
        this.img = img;
        this.imgCn = imgCn;
        this.china = china;
        this.des = des;
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
    }

    public int getId() {
        return id;
    }

    public int getGroup() {
        return group;
    }

    public int getImg() {
        return img;
    }

    public int getImgCn() {
        return imgCn;
    }

    public boolean isChina() {
        return china;
    }

    public int getDes() {
        return des;
    }

    public int getDateFormat() {
        return dateFormat;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    /**
     * 表盘的分组即设备的背景样式
     */
    public int getBackgroundStyle() {
        // Reads the same group field as getGroup with no mapping, so the two getters always agree.
        return group;
    }
}
