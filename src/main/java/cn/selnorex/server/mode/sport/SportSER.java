/*
 * Carries one sport record inside an UploadSportData list, which supplies the account, device and
 * source. The constructor sets every public field in declaration order.
 */
package cn.selnorex.server.mode.sport;

/**
 * One sport record as the server keeps it (GMT+8 times "yyyy-MM-dd HH:mm:ss").
 */
public class SportSER {

    public int step;
    public int calories;
    public int distance;
    public int sportTime;
    public int sportType;
    public String startTime;
    public String endTime;
    public int heartRate;
    public int mode;
    public int staticCalorie;

    public SportSER(int step, int calories, int distance, int sportTime, int sportType, String startTime,
                    String endTime, int heartRate, int mode, int staticCalorie) {
        this.step = step;
        this.calories = calories;
        this.distance = distance;
        this.sportTime = sportTime;
        this.sportType = sportType;
        // Times are held as formatted strings, so callers format their stamps before building a
        // record.
        this.startTime = startTime;
        this.endTime = endTime;
        this.heartRate = heartRate;
        this.mode = mode;
        this.staticCalorie = staticCalorie;
    }
}
