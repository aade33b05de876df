/*
 * Gson fills the private fields by reflection from a world-board row. Only memberId, isPraise,
 * praiseCount and isFriend have setters, so they are the only values that can change after
 * parsing. All other fields keep what the server sent.
 */
package cn.selnorex.server.mode.Leard;

import java.io.Serializable;

/**
 * One row of the world board for a day, with its rank. isFriend is 1 or 5 when the asking
 * account follows this member, -1 otherwise; memberId is then the follow relation id.
 */
public class LeardWorldModel implements Serializable {

    private long ddId;
    private long memberId;
    private String accountId;
    /**
     * Comes from the server; nothing here recomputes it when the counts change.
     */
    private int rank;
    private String userName;
    private String iconUrl;
    private int sportsStep;
    private int sportsDistance;
    private int sportsCalorie;
    private int staticCalorie;
    private int isPraise;
    private int praiseCount;
    private int isFriend;

    public long getDdId() {
        return ddId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getRank() {
        return rank;
    }

    public String getUserName() {
        return userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getSportsStep() {
        return sportsStep;
    }

    public int getSportsDistance() {
        return sportsDistance;
    }

    public int getSportsCalorie() {
        return sportsCalorie;
    }

    public int getStaticCalorie() {
        return staticCalorie;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    /**
     * setPraiseCount and setIsPraise are independent, so changing one does not adjust the other.
     */
    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getIsFriend() {
        return isFriend;
    }

    /**
     * Takes any int; the 1, 5 and -1 meanings are not enforced in this class.
     */
    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }
}
