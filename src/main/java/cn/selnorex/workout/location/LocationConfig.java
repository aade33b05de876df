package cn.selnorex.workout.location;

/**
 * How a {@link LocationManager} asks for fixes: high accuracy (GPS) or not, the minimum time (ms)
 * and distance (m) between fixes, and the accuracy radius (m) a fix must beat, none by default.
 */
public class LocationConfig {

    private final boolean highAccuracy;
    private final long minTime;
    private final float minDistance;
    /**
     * No caller sets one, so no fix is dropped for its accuracy.
     */
    private final float minAccuracy = 0;

    private LocationConfig(Builder builder) {
        this.highAccuracy = builder.highAccuracy;
        this.minTime = builder.minTime;
        this.minDistance = builder.minDistance;
    }

    public boolean isHighAccuracy() {
        return highAccuracy;
    }

    public long getMinTime() {
        return minTime;
    }

    public float getMinDistance() {
        return minDistance;
    }

    public boolean hasAccuracy() {
        return minAccuracy > 0;
    }

    public float getMinAccuracy() {
        return minAccuracy;
    }

    public static class Builder {
        private boolean highAccuracy;
        private long minTime;
        private float minDistance;

        public Builder setHighAccuracy(boolean highAccuracy) {
            this.highAccuracy = highAccuracy;
            return this;
        }

        public Builder setMinTime(long minTime) {
            this.minTime = minTime;
            return this;
        }

        public Builder setMinDistance(float minDistance) {
            this.minDistance = minDistance;
            return this;
        }

        public LocationConfig build() {
            return new LocationConfig(this);
        }
    }
}
