/*
 * Reads upcoming reminders from the Android calendar provider and turns them into
 * CalendarRemindMode items plus a per-month bitmap of days. getAllCalendarRemindModeFromSystem
 * walks visible calendars whose account name equals the owner account and collects their events
 * through getCalendarEvent. getCalendarEvent keeps only events that have reminders, and expands
 * each event into its future instances or, if none are returned, its own future start. The
 * combined list is sorted and cut to max. getCalendarMonthView then places those timestamps into
 * slots relative to the current month.
 */
package cn.selnorex.messagepush.repository.helper;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import cn.selnorex.commonmodel.model.CalendarEventInstanceMode;
import cn.selnorex.commonmodel.model.CalendarRemindMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/*
 * Calendar helper class: read the calendar and so on.
 */
public class CalendarPresenterHelper {
    /**
     * These indexes must match the column order of CALENDAR_PROJECTION.
     */
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 2;

    /**
     * These index into REMINDER_PROJECTION. Column 1, EVENT_ID, is used only in the selection.
     */
    private static final int PROJECTION_REMINDER_ID_INDEX = 0;
    private static final int PROJECTION_REMINDER_MINUTES_INDEX = 2;
    private static final int PROJECTION_REMINDER_METHOD_INDEX = 3;

    /**
     * These must match the column order of INSTANCE_PROJECTION.
     */
    private static final int PROJECTION_INSTANCE_ID_INDEX = 0;
    private static final int PROJECTION_INSTANCE_BEGIN_INDEX = 1;
    private static final int PROJECTION_INSTANCE_END_INDEX = 2;

    /**
     * These must match the column order of EVENT_PROJECTION; reordering the array without them
     * would read the wrong columns.
     */
    private static final int PROJECTION_EVENT_ID_INDEX = 0;
    private static final int PROJECTION_EVENT_DTSTART_INDEX = 1;
    private static final int PROJECTION_EVENT_DTEND_INDEX = 2;
    private static final int PROJECTION_EVENT_TITLE_INDEX = 3;
    private static final int PROJECTION_EVENT_DESCRIPTION_INDEX = 4;
    private static final int PROJECTION_EVENT_LOCATION_INDEX = 5;

    private static String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
            CalendarContract.Calendars.OWNER_ACCOUNT                  // 2
    };

    private static String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Events._ID,                           // 0
            CalendarContract.Events.DTSTART,                       // 1
            CalendarContract.Events.DTEND,                         // 2
            CalendarContract.Events.TITLE,                         // 3
            CalendarContract.Events.DESCRIPTION,                   // 4
            CalendarContract.Events.EVENT_LOCATION                 // 5
    };


    private static String[] INSTANCE_PROJECTION = new String[]{
            CalendarContract.Instances._ID,                           // 0
            CalendarContract.Instances.BEGIN,                         // 1
            CalendarContract.Instances.END                            // 2
    };

    private static String[] REMINDER_PROJECTION = new String[]{
            CalendarContract.Reminders._ID,                           // 0
            CalendarContract.Reminders.EVENT_ID,                      // 1
            CalendarContract.Reminders.MINUTES,                       // 2
            CalendarContract.Reminders.METHOD,                        // 3
    };

    /*
     *  get all calendar reminder mode from system
     */
    public static List<CalendarRemindMode> getAllCalendarRemindModeFromSystem(Context context, long currentTime, int max) {
        List<CalendarRemindMode> remindModes = new ArrayList<>();
        // Only calendars flagged VISIBLE = 1 are read.
        Cursor cursor = context.getContentResolver().query(
                CalendarContract.Calendars.CONTENT_URI,
                CALENDAR_PROJECTION,
                CalendarContract.Calendars.VISIBLE + " = ? ",
                new String[]{"1"},
                null);

        // A null cursor from the provider yields an empty list.
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return remindModes;
        }

        try {
            while (cursor.moveToNext()) {
                long calID = cursor.getLong(PROJECTION_ID_INDEX);
                String accountName = cursor.getString(PROJECTION_ACCOUNT_NAME_INDEX);
                String ownerAccount = cursor.getString(PROJECTION_OWNER_ACCOUNT_INDEX);

                // Calendars with a null account name, or an account name that differs from the
                // owner account, are skipped.
                if ((accountName != null) && accountName.equals(ownerAccount)) {
                    remindModes.addAll(getCalendarEvent(context, currentTime, calID, max));
                }
            }
            // Sorting uses CalendarRemindMode's natural ordering across all calendars before
            // trimming. This ensures the trim keeps the first items overall, not just the first
            // calendar's items.
            Collections.sort(remindModes);
            // subList is a view backed by remindModes. For example, with 7 items and max 5 it
            // returns the first 5. With max 10 it returns all 7, and with max 0 it returns an
            // empty list.
            return remindModes.subList(0, Math.min(max, remindModes.size()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds one remind item per upcoming occurrence of each event in calendar calID. Each item
     * carries the event's reminder minutes.
     */
    private static List<CalendarRemindMode> getCalendarEvent(Context context, long currentTime, long calID, int max) {
        List<CalendarRemindMode> list = new ArrayList<>();

        final String selectionClause = CalendarContract.Events.CALENDAR_ID + " = ? ";
        final String[] selectionArgs = new String[]{String.valueOf(calID)};

        Cursor cursor = context.getContentResolver().query(
                CalendarContract.Events.CONTENT_URI,
                EVENT_PROJECTION,
                selectionClause,
                selectionArgs,
                null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(PROJECTION_EVENT_ID_INDEX);
                    long dtStart = cursor.getLong(PROJECTION_EVENT_DTSTART_INDEX);
                    String title = cursor.getString(PROJECTION_EVENT_TITLE_INDEX);
                    String desc = cursor.getString(PROJECTION_EVENT_DESCRIPTION_INDEX);
                    String location = cursor.getString(PROJECTION_EVENT_LOCATION_INDEX);

                    // Events without any reminder rows, including when the reminder query returns
                    // null, produce no items.
                    List<Integer> instances = getCalendarReminderInstance(context, eventId);

                    if ((instances == null) || (instances.size() <= 0)) {
                        continue;
                    }

                    // When no instances at or after currentTime come back, the event's own DTSTART
                    // is used, and only if it is not in the past. For example, a one-off event
                    // that has already started is dropped.
                    List<CalendarEventInstanceMode> topInstances = getCalendarEventInstance(context, currentTime, eventId, max);
                    if ((topInstances == null) || (topInstances.size() <= 0)) {
                        if (dtStart >= currentTime) {
                            list.add(createCalendarRemindMode(eventId, title, desc, location, dtStart, instances));
                        }
                        continue;
                    }

                    // Each instance becomes its own item, sharing the event id, text and reminder
                    // list but with that instance's begin time.
                    for (CalendarEventInstanceMode eventInstance : topInstances) {
                        list.add(createCalendarRemindMode(eventId, title, desc, location, eventInstance.getBegin(), instances));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static CalendarRemindMode createCalendarRemindMode(long eventId,
                                                               String title,
                                                               String desc,
                                                               String location,
                                                               long dtStart,
                                                               List<Integer> instances) {
        CalendarRemindMode remindMode = new CalendarRemindMode();
        // The content falls back to the description when the title is null or empty.
        String content = TextUtils.isEmpty(title) ? desc : title;

        remindMode.setId(eventId);
        remindMode.setContent(content);
        remindMode.setArea(location);
        remindMode.setTimeStamp(dtStart);
        remindMode.setReminderList(instances);
        return remindMode;
    }

    /**
     * Returns begin/end pairs for one event, or null when the provider gives no cursor. The URI
     * range starts at the real current time, while the selection filters by the caller's
     * currentTime.
     */
    private static List<CalendarEventInstanceMode> getCalendarEventInstance(Context context, long currentTime, long eventId, int max) {
        final long sTime = System.currentTimeMillis();
        // instances are looked up over a fixed range of 175680 days from now
        final long eTime = sTime + 15178752000000L;
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, sTime);
        ContentUris.appendId(builder, eTime);

        // BEGIN >= currentTime drops occurrences that have already started.
        final String selectionClause = CalendarContract.Instances.EVENT_ID + " = ? and " + CalendarContract.Instances.BEGIN + " >= ?";
        final String[] selectionArgs = new String[]{
                String.valueOf(eventId),
                String.valueOf(currentTime)
        };

        Cursor cursor = context.getContentResolver().query(
                builder.build(),
                INSTANCE_PROJECTION,
                selectionClause,
                selectionArgs,
                null);

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        try {
            List<CalendarEventInstanceMode> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                long eventBegin = cursor.getLong(PROJECTION_INSTANCE_BEGIN_INDEX);
                long eventEnd = cursor.getLong(PROJECTION_INSTANCE_END_INDEX);

                list.add(new CalendarEventInstanceMode(eventBegin, eventEnd));
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the reminder offsets in minutes for one event, one entry per reminder row. It
     * returns null when the provider gives no cursor.
     */
    private static List<Integer> getCalendarReminderInstance(Context context, long eventId) {
        final String selectionClause = CalendarContract.Reminders.EVENT_ID + " = ?";
        final String[] selectionArgs = new String[]{String.valueOf(eventId)};

        Cursor cursor = context.getContentResolver().query(
                CalendarContract.Reminders.CONTENT_URI,
                REMINDER_PROJECTION,
                selectionClause,
                selectionArgs,
                null);

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        try {
            List<Integer> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                int reminderMinutes = cursor.getInt(PROJECTION_REMINDER_MINUTES_INDEX);
                cursor.getInt(PROJECTION_REMINDER_METHOD_INDEX);

                list.add(reminderMinutes);
            }

            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * month is the array length, with one long per month slot. Each item's day of month is set as
     * a bit in its month's slot. A single Calendar is reused for all items.
     */
    public static long[] getCalendarMonthView(List<CalendarRemindMode> calendarRemindModes, int month) {
        Calendar calendar = Calendar.getInstance();
        long[] mv = new long[month];

        for (CalendarRemindMode mode : calendarRemindModes) {
            calendar.setTimeInMillis(mode.getTimeStamp());
            // The day must be read before getIndex, because getIndex resets the calendar to the
            // current time.
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int index = getIndex(calendar);
            setMonthDay(mv, index, day);
        }
        return mv;
    }

    /**
     * Counts the months from now to the calendar's month. For example, an event in February next
     * year, counted from November, gives 1*12 + (1 - 10) = 3, since MONTH is zero-based. This
     * method has the side effect of moving the calendar to the current time.
     */
    private static int getIndex(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        calendar.setTimeInMillis(System.currentTimeMillis());
        int cy = calendar.get(Calendar.YEAR);
        int cm = calendar.get(Calendar.MONTH);

        return (year - cy) * 12 + (month - cm);
    }

    private static void setMonthDay(long[] m, int index, int day) {
        // bit (day - 1) marks the day within the month slot
        int shift = day - 1;
        // Slots are shifted by one, so the current month lands in m[1] and the previous month in
        // m[0]. Months outside the array are ignored; with length 3 only index -1 to 1 is kept.
        // For example, day 5 sets bit 4, which adds 16.
        if ((index + 1 >= 0) && (index + 1 < m.length)) {
            m[index + 1] |= (1 << shift);
        }
    }
}
