/*
 * Medal row whose icon and description ints, date string and sum are set once in the constructor;
 * no setters exist.
 */
package cn.selnorex.iting.bean;

public class LeaderMedalInfo {

    private int icon;
    private int des;
    private String date;
    private int sum;

    public LeaderMedalInfo(int icon, int des, String date, int sum) {
        this.icon = icon;
        this.des = des;
        this.date = date;
        this.sum = sum;
    }

    public int getIcon() {
        return icon;
    }

    public int getDes() {
        return des;
    }

    public String getDate() {
        return date;
    }

    public int getSum() {
        return sum;
    }
}
