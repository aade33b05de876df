/*
 * An immutable pair of start and end times, each fixed once in the constructor.
 */
package cn.selnorex.presenter.mode;

/**
 * Bounds of a query, in seconds.
 */
public class TimeStampQueryMode {

    private final long startTimeStamp;
    private final long endTimeStamp;

    /**
     * Both values are stored as given, with no check that the start comes before the end.
     */
    public TimeStampQueryMode(long startTimeStamp, long endTimeStamp) {
        this.startTimeStamp = startTimeStamp;
        this.endTimeStamp = endTimeStamp;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }
}
