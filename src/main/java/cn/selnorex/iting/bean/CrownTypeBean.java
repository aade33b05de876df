/*
 * One selectable crown action. It holds six ints fixed at construction (two icons, name,
 * description, image, and the command it maps to). Only the press flag and the selected type can
 * change afterwards.
 */
package cn.selnorex.iting.bean;

public class CrownTypeBean {

    private int iconId;
    private int lightIconId;
    private int crownNameId;
    private int crownDescribeId;
    private int crownImgId;
    private int crownCommand;
    private boolean press;
    /**
     * -1 until setCrownSelectType is called, so a fresh instance never reports 0 here.
     */
    private int crownSelectType = -1;

    public CrownTypeBean(int iconId, int lightIconId, int crownNameId, int crownDescribeId, int crownImgId, int crownCommand) {
        this.iconId = iconId;
        this.lightIconId = lightIconId;
        this.crownNameId = crownNameId;
        this.crownDescribeId = crownDescribeId;
        this.crownImgId = crownImgId;
        this.crownCommand = crownCommand;
    }

    public int getIconId() {
        return iconId;
    }

    public int getLightIconId() {
        return lightIconId;
    }

    public int getCrownNameId() {
        return crownNameId;
    }

    public int getCrownDescribeId() {
        return crownDescribeId;
    }

    public int getCrownImgId() {
        return crownImgId;
    }

    public int getCrownCommand() {
        return crownCommand;
    }

    public void setPress(boolean press) {
        this.press = press;
    }

    public int getCrownSelectType() {
        return crownSelectType;
    }

    public void setCrownSelectType(int crownSelectType) {
        this.crownSelectType = crownSelectType;
    }
     
    /**
     * The name has no "is" prefix, so JavaBeans-style introspection that looks for isPress will
     * not see this property.
     */
    public boolean press() {
        return press;
    }
}
