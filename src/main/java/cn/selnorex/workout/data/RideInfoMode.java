package cn.selnorex.workout.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * State of one ride kept in the account cache under its start time: how it started and stopped,
 * its pause and resume stamps, its pause ranges and its distance (m).
 */
public class RideInfoMode implements Serializable {

    private long startTime;
    private long stopTime;
    private boolean normalStart;
    private boolean normalStop;
    private int distance;
    private List<Long> pauseStampList = new ArrayList<>();
    private List<Long> resumeStampList = new ArrayList<>();
    private List<RidePRData> rangeDataList = new ArrayList<>();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setNormalStart(boolean normalStart) {
        this.normalStart = normalStart;
    }

    public boolean isNormalStop() {
        return normalStop;
    }

    public void setNormalStop(boolean normalStop) {
        this.normalStop = normalStop;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public List<Long> getPauseStampList() {
        return pauseStampList;
    }

    public List<Long> getResumeStampList() {
        return resumeStampList;
    }

    public List<RidePRData> getRangeDataList() {
        return rangeDataList;
    }
}
