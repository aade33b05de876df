package cn.selnorex.baselib.bean;

import java.io.Serializable;

/**
 * The signed-in account, saved as JSON under USER_IFNO and passed between the register screens as
 * the "register_user_info" extra. userInfoId scopes the per-user preference keys. A new object
 * already holds a valid birthday, height and weight, because the register screen shows and splits
 * them before the user edits anything.
 */
public class UserInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private long userInfoId;
    private long refUserId;
    private String accountId;
    private String password;
    private boolean thridLogin;
    /**
     * 0 WeChat, 1 Twitter, 2 Google, 3 Facebook.
     */
    private int thridLoginType;
    private String userName;
    private int sex;
    /**
     * "yyyy-MM-dd".
     */
    private String birthday = "1990-01-01";
    /**
     * 0 metric, 1 imperial.
     */
    private int unitType;
    private int heightUnit;
    private int weightUnit;
    /**
     * Always centimetres, whatever unit is shown.
     */
    private float height = 170f;
    /**
     * Always kilograms, whatever unit is shown.
     */
    private float weight = 60f;
    /**
     * Path on the server, appended to ServerVal.host.
     */
    private String iconUrl;

    public long getUserInfoId() {
        return userInfoId;
    }

    public void setUserInfoId(long userInfoId) {
        this.userInfoId = userInfoId;
    }

    public long getRefUserId() {
        return refUserId;
    }

    public void setRefUserId(long refUserId) {
        this.refUserId = refUserId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isThridLogin() {
        return thridLogin;
    }

    public void setThridLogin(boolean thridLogin) {
        this.thridLogin = thridLogin;
    }

    public int getThridLoginType() {
        return thridLoginType;
    }

    public void setThridLoginType(int thridLoginType) {
        this.thridLoginType = thridLoginType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Every field is a primitive or a String, so the shallow copy is independent of the original.
     */
    @Override
    public UserInfo clone() throws CloneNotSupportedException {
        return (UserInfo) super.clone();
    }
}
