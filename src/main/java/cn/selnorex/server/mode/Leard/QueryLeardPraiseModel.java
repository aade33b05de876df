package cn.selnorex.server.mode.Leard;

/**
 * One like received: who gave it and when.
 */
public class QueryLeardPraiseModel {

    public long ddId;
    public String accountId;
    public String userName;
    public String iconUrl;
    public String praiseTime;
}
