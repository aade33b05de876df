/*
 * Holds a ride track for drawing. The lines are fixed at construction, while the first and last
 * points and the four bounds are filled in afterwards through setters. Serializing it also
 * serializes every line and both LocationMode points, so those types must be Serializable as well.
 */
package cn.selnorex.workout.data;

import cn.selnorex.commonmodel.model.LocationMode;

import java.io.Serializable;
import java.util.List;

/**
 * A ride track ready to draw: its lines, first and last point and the bounds of all points.
 */
public class RideDetailModel implements Serializable {

    private List<RidePolyLineMode> lines;
    private LocationMode firstLocationMode;
    private LocationMode lastLocationMode;
    /**
     * Boxed, so each bound stays null until its setter runs rather than reading as 0.
     */
    private Double maxLatitude;
    private Double minLatitude;
    private Double maxLongitude;
    private Double minLongitude;

    public RideDetailModel(List<RidePolyLineMode> lines) {
        this.lines = lines;
    }

    public List<RidePolyLineMode> getLines() {
        return lines;
    }

    public void setFirstLocationMode(LocationMode firstLocationMode) {
        this.firstLocationMode = firstLocationMode;
    }

    public void setLastLocationMode(LocationMode lastLocationMode) {
        this.lastLocationMode = lastLocationMode;
    }

    public void setMaxLatitude(Double maxLatitude) {
        this.maxLatitude = maxLatitude;
    }

    public void setMinLatitude(Double minLatitude) {
        this.minLatitude = minLatitude;
    }

    public void setMaxLongitude(Double maxLongitude) {
        this.maxLongitude = maxLongitude;
    }

    public void setMinLongitude(Double minLongitude) {
        this.minLongitude = minLongitude;
    }
}
