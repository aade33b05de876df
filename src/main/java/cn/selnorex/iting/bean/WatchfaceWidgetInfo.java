/*
 * Describes one watch face widget. The icon, details icon and name are fixed, while the selected
 * icon, type and selected flag can change, and an optional position can be attached.
 */
package cn.selnorex.iting.bean;

public class WatchfaceWidgetInfo {

    private int icon;
    private int selIcon;
    private int detailsIcon;
    private int name;
    private int type;
    private boolean sel;
    /**
     * Null until setWidgetPositionInfo runs; neither constructor sets it.
     */
    private WidgetPositionInfo widgetPositionInfo;

    public WatchfaceWidgetInfo(int icon, int selIcon, int detailsIcon, int name, int type, boolean sel) {
        this.icon = icon;
        this.selIcon = selIcon;
        this.detailsIcon = detailsIcon;
        this.name = name;
        this.type = type;
        this.sel = sel;
    }

    public int getIcon() {
        return icon;
    }

    public int getSelIcon() {
        return selIcon;
    }

    public void setSelIcon(int selIcon) {
        this.selIcon = selIcon;
    }

    public int getDetailsIcon() {
        return detailsIcon;
    }

    public int getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSel() {
        return sel;
    }

    /**
     * Changing sel leaves both icons untouched; they are kept side by side for whoever draws the
     * widget.
     */
    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public WidgetPositionInfo getWidgetPositionInfo() {
        return widgetPositionInfo;
    }

    public void setWidgetPositionInfo(WidgetPositionInfo widgetPositionInfo) {
        this.widgetPositionInfo = widgetPositionInfo;
    }

    /**
     * The no-argument form leaves every int at 0, sel false and the position null.
     */
    public WatchfaceWidgetInfo() {
    }
}
