package cn.selnorex.presenter.mode;

import cn.selnorex.db.mode.LocationDB;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one active segment of a ride.
 */
public class RideLocationMode {

    private List<LocationDB> locationList = new ArrayList<>();

    public List<LocationDB> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<LocationDB> locationList) {
        this.locationList = locationList;
    }
}
