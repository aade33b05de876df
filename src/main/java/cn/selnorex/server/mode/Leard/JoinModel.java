package cn.selnorex.server.mode.Leard;

import java.io.Serializable;

/**
 * A user found by a search. isFriend is 1 or 5 when the asking account follows this user, -1
 * otherwise; memberId is then the follow relation id.
 */
public class JoinModel implements Serializable {

    public long ddId;
    public long memberId;
    public String accountId;
    public String userName;
    public String iconUrl;
    public int isFriend;
}
