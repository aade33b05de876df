/*
 * Alarm list built on ReminderDBAdapter's rows; the only change here is that getTitle returns null
 * for every alarm instead of a title.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;

import java.util.List;

import cn.selnorex.db.mode.ReminderDB;

/**
 * 闹钟列表：时间、重复的星期、开关
 */
public class AlarmListAdapter extends ReminderDBAdapter {

    public AlarmListAdapter(Context context, List<ReminderDB> reminders) {
        super(context, reminders);
    }

    @Override
    protected String getTitle(ReminderDB reminderDB) {
        return null;
    }
}
