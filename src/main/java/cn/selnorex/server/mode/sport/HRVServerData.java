package cn.selnorex.server.mode.sport;

/**
 * One HRV record: the fatigue value between two GMT+8 times.
 */
public class HRVServerData {

    public int fatigue;
    public String startTime;
    public String endTime;

    public HRVServerData(int fatigue, String startTime, String endTime) {
        this.fatigue = fatigue;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
