package cn.selnorex.iting.bean;

public class WatchFaceL42APLayoutColorItem {

    public int index;
    public int mipmapRes;
    public int colorId;
    public boolean isAvailable = true;

    public WatchFaceL42APLayoutColorItem(int index, int mipmapRes) {
        this.index = index;
        this.mipmapRes = mipmapRes;
    }

    public WatchFaceL42APLayoutColorItem(int index, int mipmapRes, int colorId) {
        this.index = index;
        this.mipmapRes = mipmapRes;
        this.colorId = colorId;
    }
}
