package cn.selnorex.server.mode.device;

import java.io.Serializable;

/**
 * Current weather: server weather code (Weather maps it to the watch's type), temperature and
 * text.
 */
public class Condition implements Serializable {

    public int code;
    public int temp;
    public String text;
    public String date;

    @Override
    public String toString() {
        return "Condition{code=" + code + ", temp=" + temp + ", text='" + text + "', date='" + date + "'}";
    }
}
