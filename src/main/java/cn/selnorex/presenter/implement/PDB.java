package cn.selnorex.presenter.implement;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.db.service.RealTimeSportDBService;
import cn.selnorex.db.service.SportCacheDBService;
import cn.selnorex.presenter.interfaces.PVDBCall;

import org.litepal.LitePal;

import java.util.Calendar;
import java.util.List;

/**
 * The local LitePal tables behind the presenters.
 * <p>
 * Reminders are the bound watch's, cached here as the watch last reported them (in the watch's
 * order). Workouts (RealTimeSportDB) belong to an account and a device; a workout not yet uploaded
 * has isUpdateIng -1. GPS points (LocationDB) are the phone's points of the ride in progress,
 * by time in milliseconds.
 */
public enum PDB implements PVDBCall {
    INSTANCE;

    private static final int NOT_UPLOADED = -1;

    // Reminders

    @Override
    public List<ReminderDB> getReminderList() {
        return LitePal.where().order("id").find(ReminderDB.class);
    }

    @Override
    public int getReminderCount() {
        return getReminderList().size();
    }

    /**
     * The reminder with this row id, or null.
     */
    @Override
    public ReminderDB getReminder(int reminderId) {
        return LitePal.find(ReminderDB.class, reminderId);
    }

    /**
     * Stores reminders as the watch reported them, after the ones already cached.
     */
    public void addReminderList(List<ReminderDB> reminders) {
        LitePal.saveAll(reminders);
    }

    @Override
    public void delReminder(ReminderDB reminder) {
        if (reminder != null) {
            LitePal.delete(ReminderDB.class, reminder.getId());
        }
    }

    @Override
    public void delAllReminder() {
        LitePal.deleteAll(ReminderDB.class);
    }

    // Workouts

    /**
     * Workouts already stored (same account, device and end time) are left as they are.
     */
    @Override
    public void addRealTimeSportList(List<RealTimeSportDB> list) {
        if (list != null && !list.isEmpty()) {
            new RealTimeSportDBService().addRealTimeSportList(list);
        }
    }

    @Override
    public List<RealTimeSportDB> getRealTimeSportDBList(String accountId, String deviceId, long startTime, long endTime) {
        return LitePal.where("accountId = ? and deviceId = ? and startTimeStamp >= ? and startTimeStamp <= ?",
                        "" + accountId, "" + deviceId, String.valueOf(startTime), String.valueOf(endTime))
                .order("startTimeStamp")
                .find(RealTimeSportDB.class);
    }

    @Override
    public List<RealTimeSportDB> getNoUploadRealTimeSportList(String accountId, String deviceId) {
        return LitePal.where("isUpdateIng = ? and accountId = ? and deviceId = ?",
                        String.valueOf(NOT_UPLOADED), "" + accountId, "" + deviceId)
                .order("startTimeStamp")
                .find(RealTimeSportDB.class);
    }

    /**
     * The workout that started at this time (seconds), or null.
     */
    @Override
    public RealTimeSportDB getRealTimeSport(long startTimeStamp) {
        return LitePal.where("startTimeStamp = ?", String.valueOf(startTimeStamp)).findFirst(RealTimeSportDB.class);
    }

    // Workout GPS points

    @Override
    public void addLocationDB(LocationDB location) {
        location.save();
    }

    /**
     * The latest point, or null.
     */
    @Override
    public LocationDB getLastLocationDB() {
        return LitePal.where().order("timeStamp desc").findFirst(LocationDB.class);
    }

    /**
     * Points between two times (milliseconds, inclusive), oldest first.
     */
    @Override
    public List<LocationDB> getLocationDB(long startMillis, long endMillis) {
        return LitePal.where("timeStamp >= ? and timeStamp <= ?", String.valueOf(startMillis), String.valueOf(endMillis))
                .order("timeStamp")
                .find(LocationDB.class);
    }

    @Override
    public void deleteLocationDB(long startMillis, long endMillis) {
        LitePal.deleteAll(LocationDB.class, "timeStamp >= ? and timeStamp <= ?", String.valueOf(startMillis),
                String.valueOf(endMillis));
    }

    // Day totals

    /**
     * The signed-in account's and bound watch's totals, one per day of the calendar's month.
     */
    @Override
    public List<SportCacheDB> getMonthSportCacheList(Calendar month) {
        return new SportCacheDBService().getMonthSportCacheList(month, SharedPreferenceService.getAccountId(),
                SharedPreferenceService.getBindDeviceId());
    }
}
