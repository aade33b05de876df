/*
 * Immutable pair of ints, an icon and a title, for one entry of a permission list; Configs fills
 * its entries with R.mipmap and R.string ids.
 */
package cn.selnorex.iting.bean;

public class RequestPermissionInfo {

    private int icon;
    private int title;

    public RequestPermissionInfo(int icon, int title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }
}
