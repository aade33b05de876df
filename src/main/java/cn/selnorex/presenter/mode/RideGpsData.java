package cn.selnorex.presenter.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * The track of a ride, one RideLocationMode per active segment, as the map draws it.
 */
public class RideGpsData {

    private List<RideLocationMode> rideLocationModeList = new ArrayList<>();

    public RideGpsData(List<RideLocationMode> rideLocationModeList) {
        this.rideLocationModeList = rideLocationModeList;
    }

    public List<RideLocationMode> getRideLocationModeList() {
        return rideLocationModeList;
    }
}
