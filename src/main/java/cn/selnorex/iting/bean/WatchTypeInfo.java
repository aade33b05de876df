/*
 * Immutable triple of a type value with icon and name ints; Configs builds the list of watch kinds
 * from instances of it.
 */
package cn.selnorex.iting.bean;

public class WatchTypeInfo {

    private int type;
    private int icon;
    private int name;

    public WatchTypeInfo(int type, int icon, int name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public int getName() {
        return name;
    }
}
