package cn.selnorex.server.mode.Leard;

import java.io.Serializable;

/**
 * One row of the friends board for a day: the member's numbers and the likes they have.
 * memberId is the follow relation id (used to unfollow), -1 when there is none.
 */
public class LeardTodayModel implements Serializable {

    public long ddId;
    public long memberId;
    public String accountId;
    public String userName;
    public String iconUrl;
    public int sportsStep;
    public int sportsDistance;
    public int sportsCalorie;
    public int staticCalorie;
    public int isPraise;
    public int praiseCount;
}
