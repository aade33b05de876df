package cn.selnorex.presenter.interfaces;

import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.db.mode.SportCacheDB;

import java.util.Calendar;
import java.util.List;

/**
 * The local tables the presenters read and write. Reminders and sport records belong to the
 * signed-in account and the bound watch.
 */
public interface PVDBCall {

    // Reminders of the bound watch

    List<ReminderDB> getReminderList();

    int getReminderCount();

    ReminderDB getReminder(int reminderId);

    void delReminder(ReminderDB reminder);

    void delAllReminder();

    // Workouts

    void addRealTimeSportList(List<RealTimeSportDB> list);

    /**
     * Workouts of an account and device that started between two times (seconds, inclusive).
     */
    List<RealTimeSportDB> getRealTimeSportDBList(String accountId, String deviceId, long startTime, long endTime);

    List<RealTimeSportDB> getNoUploadRealTimeSportList(String accountId, String deviceId);

    RealTimeSportDB getRealTimeSport(long startTimeStamp);

    // Workout GPS points (milliseconds)

    void addLocationDB(LocationDB location);

    LocationDB getLastLocationDB();

    List<LocationDB> getLocationDB(long startMillis, long endMillis);

    void deleteLocationDB(long startMillis, long endMillis);

    // Day totals

    /**
     * One entry per day of the calendar's month, null for a day without data.
     */
    List<SportCacheDB> getMonthSportCacheList(Calendar month);
}
