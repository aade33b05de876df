/*
 * One row of a settings list: icon, title and type ints and an isSwitch flag, all fixed at
 * construction, plus a switchState that stays writable.
 */
package cn.selnorex.iting.bean;

public class SettingInfo {

    private int icon;
    private int title;
    private int type;
    private boolean isSwitch;
    private boolean switchState;

    /**
     * The three-argument form leaves isSwitch false, so the row is not a switch.
     */
    public SettingInfo(int icon, int title, int type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    public SettingInfo(int icon, int title, int type, boolean isSwitch) {
        this.icon = icon;
        this.title = title;
        this.type = type;
        this.isSwitch = isSwitch;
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

    public boolean isSwitch() {
        return isSwitch;
    }

    public boolean getSwitchState() {
        return switchState;
    }

    /**
     * The only setter in the class; switchState starts false in both constructors, so a switch row
     * reads as off until this is called.
     */
    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
    }
}
