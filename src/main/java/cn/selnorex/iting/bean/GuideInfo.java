/*
 * All three ints are final and set only in the constructor, so an instance never changes after
 * creation.
 */
package cn.selnorex.iting.bean;

/**
 * 引导页的一页：图片（或教程视频的 raw 资源）、标题、说明
 */
public class GuideInfo {

    private final int resId;
    private final int titleRes;
    private final int desRes;

    public GuideInfo(int resId, int titleRes, int desRes) {
        this.resId = resId;
        this.titleRes = titleRes;
        this.desRes = desRes;
    }

    public int getResId() {
        return resId;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDesRes() {
        return desRes;
    }
}
