package cn.selnorex.server.mode.device;

import java.io.Serializable;

/**
 * One forecast day: server weather code, low and high temperature (Celsius), date
 * ("yyyy-MM-dd") and the localized day and text.
 */
public class Forecast implements Serializable {

    public int code;
    public String date;
    public String dateZH;
    public String dayZH;
    public int low;
    public int high;
    public String textZH;
}
