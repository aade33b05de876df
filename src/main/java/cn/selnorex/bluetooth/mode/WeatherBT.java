package cn.selnorex.bluetooth.mode;

import java.util.List;

/**
 * Weather for the watch. In the list form each WeatherBT is one day, today first; the extended
 * form is a single WeatherBT that names the city and holds the coming days in
 * {@link #forecastList}.
 */
public class WeatherBT {

    public String city;

    /**
     * Weather code as mapped by the app's Weather.
     */
    public int code;

    public int lowTemp;

    public int highTemp;

    public List<WeatherBT> forecastList;
}
