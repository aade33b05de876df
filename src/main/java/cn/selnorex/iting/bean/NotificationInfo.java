/*
 * Toggle row with title and type ints fixed at construction and a state that setState can flip;
 * the same shape as DisplayInfo without the icon.
 */
package cn.selnorex.iting.bean;

public class NotificationInfo {

    private int title;
    private int type;
    private boolean state;

    public NotificationInfo(int title, int type, boolean state) {
        this.title = title;
        this.type = type;
        this.state = state;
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
