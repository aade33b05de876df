package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * Sums of an account's sport records in a range (steps, metres, calories in cal).
 */
public class QueryTotalDataNet extends BaseResponse {

    private long totalStep;
    private long totalDistance;
    private long totalCalorie;
    private long totalStaticCalorie;

    public long getTotalStep() {
        return totalStep;
    }

    public long getTotalDistance() {
        return totalDistance;
    }

    public long getTotalCalorie() {
        return totalCalorie;
    }

    public long getTotalStaticCalorie() {
        return totalStaticCalorie;
    }
}
