package cn.selnorex.server.mode.sport;

/**
 * One heart-rate record: average beats per minute between two GMT+8 times.
 */
public class HeartRateSER {

    public int avg;
    public String startTime;
    public String endTime;

    public HeartRateSER(int avg, String startTime, String endTime) {
        this.avg = avg;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
