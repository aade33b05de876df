/*
 * Reminder row callbacks that pass the ReminderDB, one for deleting the reminder and one for
 * toggling its switch.
 */
package cn.selnorex.iting.listener;

import android.view.View;

import cn.selnorex.db.mode.ReminderDB;

public interface OnReminderChangeListener {
    void onReminderDelete(View view, ReminderDB reminderDB);

    void onReminderCheck(View switchView, ReminderDB reminderDB);
}
