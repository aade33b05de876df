/*
 * Immutable holder of three ints, icon, unit and type, set once in the constructor and read back
 * through getters.
 */
package cn.selnorex.iting.bean;

public class ShareItemInfo {

    private int icon;
    private int unit;
    private int type;

    public ShareItemInfo(int icon, int unit, int type) {
        this.icon = icon;
        this.unit = unit;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public int getUnit() {
        return unit;
    }

    public int getType() {
        return type;
    }
}
