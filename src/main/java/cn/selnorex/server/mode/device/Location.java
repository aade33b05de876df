/*
 * Gson fills these fields from a weather answer's location object; toString leaves out the
 * coordinates.
 */
package cn.selnorex.server.mode.device;

import java.io.Serializable;

/**
 * Place a weather answer is for.
 */
public class Location implements Serializable {

    public String city;
    public String country;
    public double latitude;
    public double longitude;

    @Override
    public String toString() {
        return "Location{city='" + city + "', country='" + country + "'}";
    }
}
