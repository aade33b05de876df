package cn.selnorex.presenter.util;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.GPSBT;
import cn.selnorex.bluetooth.mode.MessageBT;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.mode.ReminderExBT;
import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.commonmodel.model.CalendarRemindMode;
import cn.selnorex.commonmodel.model.LocationMode;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.server.mode.device.Forecast;
import cn.selnorex.server.mode.device.GetWeatherNet;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNetNew;
import cn.selnorex.util.location.GPSUtil;
import cn.selnorex.workout.data.RidePolyLineMode;
import cn.selnorex.workout.data.RideSEData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conversions between the watch's forms (cn.selnorex.bluetooth.mode), the local tables and the
 * server's answers.
 */
public class ModeConvertUtil {

    /**
     * Message type of a calendar event on the watch.
     */
    private static final byte MESSAGE_TYPE_CALENDAR = 4;

    private ModeConvertUtil() {
    }

    // Workouts

    /**
     * The watch's workout records as rows of the signed-in account and bound watch, not yet
     * uploaded.
     */
    public static List<RealTimeSportDB> realTimeSportBTToRealTimeSportDBList(List<RealTimeSportBT> list) {
        List<RealTimeSportDB> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        String accountId = SharedPreferenceService.getAccountId();
        String deviceId = SharedPreferenceService.getBindDeviceId();
        for (RealTimeSportBT bt : list) {
            result.add(new RealTimeSportDB(bt.startTimeStamp, accountId, deviceId, bt.step, bt.calories, bt.distance,
                    bt.sportTime, bt.heartRateAvg, bt.endTimeStamp, bt.type, bt.pace, bt.speedShift,
                    bt.oneLapTimes, 0));
        }
        return result;
    }

    /**
     * A ride's GPS points from the watch (GPSBT, oldest first) as drawn lines: a point marked as
     * the pause (status 1) ends its line, and the next point starts a new one. Times become
     * milliseconds and speeds metres per second.
     */
    public static List<RidePolyLineMode> gpsBTDataToRideLocation(List list) {
        List<RidePolyLineMode> lines = new ArrayList<>();
        if (list == null) {
            return lines;
        }
        List<LocationMode> points = new ArrayList<>();
        for (Object item : list) {
            GPSBT gps = (GPSBT) item;
            points.add(new LocationMode(gps.timeStamp * 1000L, gps.latitude, gps.longitude, gps.altitude,
                    gps.speed / 3.6f, gps.accuracy));
            if (gps.status == 1) {
                lines.add(toLine(points));
                points = new ArrayList<>();
            }
        }
        if (!points.isEmpty()) {
            lines.add(toLine(points));
        }
        return lines;
    }

    /**
     * A workout track from the server: one line per segment.
     */
    public static List<RidePolyLineMode> gpsLineSERListModeListToRideLocation(List<GetWorkoutsDataNetNew.GpsDataBean> gpsData) {
        List<RidePolyLineMode> lines = new ArrayList<>();
        if (gpsData == null) {
            return lines;
        }
        for (GetWorkoutsDataNetNew.GpsDataBean segment : gpsData) {
            List<LocationMode> points = new ArrayList<>();
            if (segment.getLocationDBS() != null) {
                for (GetWorkoutsDataNetNew.GpsDataBean.LocationDBSBean point : segment.getLocationDBS()) {
                    points.add(new LocationMode(point.getTimeStamp(), point.getLatitude(), point.getLongitude(),
                            point.getAltitude(), point.getSpeedPerHour(), point.getHorizontalAccuracy()));
                }
            }
            if (!points.isEmpty()) {
                lines.add(toLine(points));
            }
        }
        return lines;
    }

    /**
     * A line through the points: its length (m) and its start and end (seconds).
     */
    private static RidePolyLineMode toLine(List<LocationMode> points) {
        RidePolyLineMode line = new RidePolyLineMode();
        line.setLocationList(points);
        float distance = 0;
        for (int i = 1; i < points.size(); i++) {
            LocationMode from = points.get(i - 1);
            LocationMode to = points.get(i);
            distance += GPSUtil.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        }
        line.setDistance(distance);
        line.setSeData(new RideSEData(points.get(0).getTimeStamp() / 1000, points.get(points.size() - 1).getTimeStamp() / 1000));
        return line;
    }

    // Weather

    /**
     * The extended form: one WeatherBT naming the city, with today's code and temperatures and
     * the first days of the forecast (at most days) in its forecastList; temperatures in Celsius,
     * as the server gives them. Null when the answer has no forecast.
     */
    public static WeatherBT getWeatherNetToWeatherExBT(GetWeatherNet weatherNet, String city, int days) {
        if (weatherNet == null || weatherNet.forecast == null || weatherNet.forecast.isEmpty()) {
            return null;
        }
        List<WeatherBT> forecastList = toWeatherBTList(weatherNet.forecast, city, true, days);
        WeatherBT weatherBT = new WeatherBT();
        weatherBT.city = city;
        weatherBT.code = weatherNet.condition != null ? weatherNet.condition.code : forecastList.get(0).code;
        weatherBT.lowTemp = forecastList.get(0).lowTemp;
        weatherBT.highTemp = forecastList.get(0).highTemp;
        weatherBT.forecastList = forecastList;
        return weatherBT;
    }

    /**
     * The list form: one WeatherBT per day (at most days), today first, in Celsius or, when
     * celsius is false, in Fahrenheit.
     */
    public static List<WeatherBT> getWeatherNetToWeatherBTList(Weather weather, boolean celsius, int days) {
        if (weather == null || weather.forecastList == null) {
            return new ArrayList<>();
        }
        return toWeatherBTList(weather.forecastList, weather.city, celsius, days);
    }

    private static List<WeatherBT> toWeatherBTList(List<Forecast> forecasts, String city, boolean celsius, int days) {
        List<WeatherBT> list = new ArrayList<>();
        for (int i = 0; i < forecasts.size() && i < days; i++) {
            Forecast forecast = forecasts.get(i);
            WeatherBT day = new WeatherBT();
            day.city = city;
            day.code = forecast.code;
            day.lowTemp = celsius ? forecast.low : toFahrenheit(forecast.low);
            day.highTemp = celsius ? forecast.high : toFahrenheit(forecast.high);
            list.add(day);
        }
        return list;
    }

    private static int toFahrenheit(int celsius) {
        return Math.round(celsius * 9 / 5f + 32);
    }

    // Calendar

    /**
     * Upcoming calendar events as calendar messages for the watch's day view: the event's title,
     * place and start, numbered in list order.
     */
    public static List<MessageBT> calendarReminderToCalendarBTList(List<CalendarRemindMode> events) {
        List<MessageBT> list = new ArrayList<>();
        if (events == null) {
            return list;
        }
        for (int i = 0; i < events.size(); i++) {
            CalendarRemindMode event = events.get(i);
            list.add(new MessageBT.Builder(i, (byte) 1)
                    .title(event.getContent())
                    .content(event.getArea())
                    .dateTime(new Date(event.getTimeStamp()))
                    .messageType(MESSAGE_TYPE_CALENDAR)
                    .build());
        }
        return list;
    }

    // Reminders

    /**
     * A cached reminder in the older protocol (the row id identifies it); the cycle keeps its low
     * eight bits.
     */
    public static ReminderBT reminderDBToReminderBT(ReminderDB reminder) {
        return new ReminderBT(reminder.getId(), reminder.getType(), reminder.getYear(), reminder.getMonth(),
                reminder.getDay(), reminder.getHour(), reminder.getMin(), reminder.getShock(),
                (byte) reminder.getCycle(), reminder.getIsCheck(), reminder.getContent());
    }

    /**
     * A cached reminder in the extended protocol (the watch's own id identifies it), at its one
     * time of day, with its date and repeat.
     */
    public static ReminderExBT reminderDBToReminderExBT(ReminderDB reminder) {
        ArrayList<ReminderExBT.Time> times = new ArrayList<>();
        times.add(new ReminderExBT.Time(reminder.getHour(), reminder.getMin()));
        return new ReminderExBT.Builder()
                .id(reminder.getDeviceReminderId())
                .type(reminder.getType())
                .timeList(times)
                .shockRingType(reminder.getShock())
                .cycle(reminder.getCycle())
                .enable(reminder.getIsCheck())
                .customType(reminder.getContent())
                .snoozeTime(reminder.getSnoozeTime())
                .date(reminder.getYear(), reminder.getMonth(), reminder.getDay())
                .repeat(reminder.getRepeatType(), reminder.getRepeatValue())
                .build();
    }
}
