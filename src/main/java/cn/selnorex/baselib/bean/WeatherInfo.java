package cn.selnorex.baselib.bean;

/**
 * Weather settings, saved as JSON under WEATHER_INFO. With autoTrack the forecast is asked for by
 * the phone's location, otherwise by placeId, the place picked by hand. tempType 0 is Celsius, 1
 * Fahrenheit. Tracking starts on, because no place has been picked yet.
 */
public class WeatherInfo {
    private boolean autoTrack = true;
    private String autoCity;
    private String manualCity;
    private int tempType;
    private String placeId;

    public boolean isAutoTrack() {
        return autoTrack;
    }

    public void setAutoTrack(boolean autoTrack) {
        this.autoTrack = autoTrack;
    }

    public String getAutoCity() {
        return autoCity;
    }

    public void setAutoCity(String autoCity) {
        this.autoCity = autoCity;
    }

    public String getManualCity() {
        return manualCity;
    }

    public void setManualCity(String manualCity) {
        this.manualCity = manualCity;
    }

    public int getTempType() {
        return tempType;
    }

    public void setTempType(int tempType) {
        this.tempType = tempType;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
