package cn.selnorex.workout.data;

import cn.selnorex.commonmodel.model.LocationMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One drawn line of a ride track: the points of an active segment, its length (m) and its
 * bounds.
 */
public class RidePolyLineMode implements Serializable {

    private List<LocationMode> locationList = new ArrayList<>();
    private float distance;
    private RideSEData seData;

    public List<LocationMode> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<LocationMode> locationList) {
        this.locationList = locationList;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setSeData(RideSEData seData) {
        this.seData = seData;
    }
}
