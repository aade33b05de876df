/*
 * Supplies row titles for the reminder list: a custom reminder with text shows that text, and
 * every other record shows the title string of the ReminderInfo that ConfigUtils maps it to.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.iting.utils.ConfigUtils;

/**
 * 提醒列表：提醒类型（自定义提醒显示其内容）、时间、重复的星期、开关
 */
public class ReminderListAdapter extends ReminderDBAdapter {

    /**
     * 数据库中自定义提醒的类型
     */
    private static final int TYPE_CUSTOM = 7;

    public ReminderListAdapter(Context context, List<ReminderDB> reminders) {
        super(context, reminders);
    }

    @Override
    protected String getTitle(ReminderDB reminderDB) {
        // A custom reminder with empty content falls back to the configured type title, like any
        // other type.
        if (reminderDB.getType() == TYPE_CUSTOM && !TextUtils.isEmpty(reminderDB.getContent())) {
            return reminderDB.getContent();
        }
        return mContext.getString(ConfigUtils.getReminderInfo(reminderDB, false).getTitle());
    }
}
