/*
 * Grid picker item with public fields; the constructor used fixes isLayout permanently, while
 * index, image, color and isAvailable stay writable.
 */
package cn.selnorex.iting.bean;

/**
 * L42A 自定义表盘的一个布局格子（index, 图片）或一个颜色格子（index, 图片, 颜色资源）
 */
public class WatchFaceL42APLayoutColorItem {

    public int index;
    public int mipmapRes;
    public int colorId;
    /**
     * Starts true for both kinds of item.
     */
    public boolean isAvailable = true;
    /**
     * 是否为布局格子（由两个参数的构造方法创建）
     */
    public final boolean isLayout;

    public WatchFaceL42APLayoutColorItem(int index, int mipmapRes) {
        this.index = index;
        this.mipmapRes = mipmapRes;
        this.isLayout = true;
    }

    /**
     * The only place colorId is set; layout items keep 0.
     */
    public WatchFaceL42APLayoutColorItem(int index, int mipmapRes, int colorId) {
        this.index = index;
        this.mipmapRes = mipmapRes;
        this.colorId = colorId;
        this.isLayout = false;
    }
}
