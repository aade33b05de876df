package cn.selnorex.server.mode.sport;

/**
 * One state change inside a sleep session: its GMT+8 time and the watch's sleep type.
 */
public class SleepDetailSER {

    public String time;
    public int type;

    public SleepDetailSER(String time, int type) {
        this.time = time;
        this.type = type;
    }
}
