package cn.selnorex.presenter.mode;

/**
 * Distance (m) and speed (m/h) of a ride so far, answered to the watch.
 */
public class RideData {

    private final int distance;
    private final int speed;

    public RideData(int distance, int speed) {
        this.distance = distance;
        this.speed = speed;
    }

    public int getDistance() {
        return distance;
    }

    public int getSpeed() {
        return speed;
    }
}
