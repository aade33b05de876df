/*
 * Toggle row: the icon, title and type ints are fixed at construction, and only the boolean state
 * can change afterwards.
 */
package cn.selnorex.iting.bean;

public class DisplayInfo {

    private int icon;
    private int title;
    private int type;
    private boolean state;

    public DisplayInfo(int icon, int title, int type, boolean state) {
        this.icon = icon;
        this.title = title;
        this.type = type;
        this.state = state;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
