package cn.selnorex.bluetooth.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * The world-clock cities shown on the watch face.
 */
public class CityTimeZoneBT {

    public List<CityTimeZone> cityTimeZoneList = new ArrayList<>();

    public static class CityTimeZone {

        /**
         * Offset from UTC in seconds.
         */
        public int offset;

        /**
         * IATA code of the city.
         */
        public String iata;

        public CityTimeZone(int offset, String iata) {
            this.offset = offset;
            this.iata = iata;
        }
    }
}
