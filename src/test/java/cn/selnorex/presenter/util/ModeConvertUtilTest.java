/*
 * Checks three conversions in ModeConvertUtil: server weather into the watch's extended weather
 * record, watch GPS points into ride polylines, and watch workouts into database rows. Robolectric
 * supplies the application context that the preference store needs in the third test. Each test
 * builds its input by hand, using the two factories at the bottom, and reads the converted fields
 * back.
 */
package cn.selnorex.presenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.GPSBT;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.server.mode.device.Condition;
import cn.selnorex.server.mode.device.Forecast;
import cn.selnorex.server.mode.device.GetWeatherNet;
import cn.selnorex.workout.data.RidePolyLineMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModeConvertUtilTest {

    @Test
    public void extendedWeatherCarriesTodayFromTheConditionAndTheForecastDays() {
        GetWeatherNet net = new GetWeatherNet();
        net.forecast = Arrays.asList(forecast(3, 20, 30), forecast(5, 18, 25));
        net.condition = new Condition();
        net.condition.code = 9;

        // The result mixes its sources. The code 9 comes from the condition, not from forecast
        // code 3, while lowTemp 20 is the low of the first forecast day.
        WeatherBT weatherBT = ModeConvertUtil.getWeatherNetToWeatherExBT(net, "Shenzhen", 4);

        assertEquals("Shenzhen", weatherBT.city);
        assertEquals(9, weatherBT.code);
        assertEquals(20, weatherBT.lowTemp);
        // Both forecast days are kept in the list, so the second day's high of 25 is still there.
        assertEquals(2, weatherBT.forecastList.size());
        assertEquals(25, weatherBT.forecastList.get(1).highTemp);
        // With an empty forecast list there is no day to take today's temperatures from, and the
        // conversion returns null.
        net.forecast = new ArrayList<>();
        assertNull(ModeConvertUtil.getWeatherNetToWeatherExBT(net, "Shenzhen", 4));
    }

    @Test
    public void watchGpsPointsSplitIntoLinesAtEachPause() {
        // Only the point at 110 s has status 1, and it ends the first line. That line holds the
        // points at 100 and 110, and the three later points form the second line.
        List<GPSBT> points = Arrays.asList(gps(100, 22.5000, 0), gps(110, 22.5010, 1),
                gps(200, 22.5020, 0), gps(210, 22.5030, 0), gps(220, 22.5040, 0));

        List<RidePolyLineMode> lines = ModeConvertUtil.gpsBTDataToRideLocation(points);

        assertEquals(2, lines.size());
        assertEquals(2, lines.get(0).getLocationList().size());
        assertEquals(3, lines.get(1).getLocationList().size());
        // Watch stamps are in seconds and come back in milliseconds, so 200 s becomes 200_000.
        assertEquals(200_000L, lines.get(1).getLocationList().get(0).getTimeStamp());
        // The watch's speed of 36 comes back as 10, a division by 3.6.
        assertEquals(10f, lines.get(1).getLocationList().get(0).getSpeed(), 0.01f);
        // An empty point list gives an empty list of lines, not null.
        assertEquals(0, ModeConvertUtil.gpsBTDataToRideLocation(Collections.emptyList()).size());
    }

    @Test
    public void watchWorkoutsBecomeRowsOfTheSignedInAccountAndBoundWatch() {
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.setAccountId("a@b.c");
        SharedPreferenceService.saveUserInfo(user);
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("D1");
        SharedPreferenceService.saveBindDeviceInfo(device);
        RealTimeSportBT bt = new RealTimeSportBT();
        bt.startTimeStamp = 1000;
        bt.endTimeStamp = 1600;
        bt.step = 800;

        RealTimeSportDB db = ModeConvertUtil.realTimeSportBTToRealTimeSportDBList(Collections.singletonList(bt)).get(0);

        assertEquals("a@b.c", db.getAccountId());
        assertEquals("D1", db.getDeviceId());
        assertEquals(1600, db.getEndTimeStamp());
        // The converted row starts with isUpdateIng set to -1.
        assertEquals(-1, db.isUpdateIng);
    }

    private static Forecast forecast(int code, int low, int high) {
        Forecast forecast = new Forecast();
        forecast.code = code;
        forecast.low = low;
        forecast.high = high;
        return forecast;
    }

    /**
     * Longitude (114.0) and speed (36) are fixed here, so only time, latitude and status differ
     * between points.
     */
    private static GPSBT gps(long seconds, double latitude, int status) {
        GPSBT gps = new GPSBT();
        gps.timeStamp = seconds;
        gps.latitude = latitude;
        gps.longitude = 114.0;
        gps.speed = 36f;
        gps.status = status;
        return gps;
    }
}
