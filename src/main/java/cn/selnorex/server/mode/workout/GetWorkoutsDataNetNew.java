/*
 * Reads the GPS track of one workout from a server response. gpsData holds one bean per active
 * segment, and each bean holds that segment's points in locationDBS. Fields are private with
 * getters only and nothing here assigns them, so a getter returns null when the response carried
 * no such list.
 */
package cn.selnorex.server.mode.workout;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * GPS track of a workout: one GpsDataBean per active segment, each with its points.
 */
public class GetWorkoutsDataNetNew extends BaseResponse {

    private List<GpsDataBean> gpsData;

    public List<GpsDataBean> getGpsData() {
        return gpsData;
    }

    public static class GpsDataBean {

        private List<LocationDBSBean> locationDBS;

        public List<LocationDBSBean> getLocationDBS() {
            return locationDBS;
        }

        /**
         * One point: time in milliseconds, position, speed (m/s), accuracy and altitude (m) and
         * the point's status.
         */
        public static class LocationDBSBean {

            /**
             * Milliseconds, while GetWorkoutsDataNet carries seconds; convert with
             * CalendarUtilHelper before comparing the two.
             */
            private long timeStamp;
            private double latitude;
            private double longitude;
            private float speedPerHour;
            private float horizontalAccuracy;
            private double altitude;
            private int status;

            public long getTimeStamp() {
                return timeStamp;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public float getSpeedPerHour() {
                return speedPerHour;
            }

            public float getHorizontalAccuracy() {
                return horizontalAccuracy;
            }

            public double getAltitude() {
                return altitude;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
