/*
 * Robolectric tests that drive the app's heart-rate, reminder and alarm screens against a
 * StandInWatch and check what the watch stores, through send and getSetting, and what the lists
 * show. setUp initializes LitePal and SharedPreferenceService, saves a bound device whose MAC and
 * type match the watch, connects the watch through LaunchApp.connected and lets the main looper
 * run; tearDown stops the PBluetooth service. Each user action is followed by idle, so that
 * Bluetooth replies and UI work posted to the main looper run before the assertions. The
 * createP03, ok, dialog and row helpers run the multi-dialog reminder flow and read the reminder
 * list back from a freshly opened screen.
 */
package cn.selnorex.iting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.iting.R;
import cn.selnorex.iting.dialog.DateChoiceDialog;
import cn.selnorex.iting.dialog.DialogSingleChoice;
import cn.selnorex.iting.ui.activity.AlarmListActivity;
import cn.selnorex.iting.ui.activity.HeartRateActivity;
import cn.selnorex.iting.ui.activity.ReminderEditActivity;
import cn.selnorex.iting.ui.activity.ReminderListActivity;
import cn.selnorex.iting.ui.activity.SettingsCreateReminderP03Activity;
import cn.selnorex.iting.ui.activity.SettingsRemindersP03Activity;
import cn.selnorex.iting.ui.fragment.SettingsCreateReminderP03AFragment;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.iting.ui.fragment.AlarmListFragment;
import cn.selnorex.iting.ui.fragment.HeartRateFragment;
import cn.selnorex.iting.ui.fragment.ReminderEditFragment;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.iting.LaunchApp;

/** Jobs E10 and F: heart-rate settings, reminders and alarms against the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReminderJobsTest {

    /**
     * The same MAC goes to the saved bound device and to the connected watch, so the app's bound
     * device and the connected watch agree.
     */
    private static final String MAC = "C4:7C:8D:6A:00:41";
    private StandInWatch watch;

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
        // The bound device is saved before the watch connects, and its device type equals the type
        // the watch is built with.
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("d1");
        device.setDeviceMac(MAC);
        device.setDeviceType("42AP");
        SharedPreferenceService.saveBindDeviceInfo(device);
        // The returned watch is kept so the tests can query its reminders and settings.
        watch = LaunchApp.connected(new StandInWatch("42AP", "Vibe+ 01", MAC, "1.2.3"));
        idle();
    }

    @After
    public void tearDown() {
        PBluetooth.INSTANCE.endService();
    }

    private static void idle() {
        // Only runs main-looper tasks due within 500 ms of the paused clock, so work posted later
        // than that would not have run when an assertion follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static <T> T fragmentOf(AppCompatActivity activity) {
        // The caller's target type decides T, so a mismatch fails with ClassCastException at the
        // assignment; this works only for activities that host their fragment in
        // android.R.id.content.
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment;
    }

    private int reminders(String list) {
        // Asks the watch for the count of the named list and reads the first element of its reply
        // as a Number.
        return ((Number) watch.send("GET_REMINDER_COUNT", list)[0]).intValue();
    }

    @Test
    public void heartRateAlarmLowLimitMustStayBelowTheHighOneTheWatchHas() {
        HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        idle();
        HeartRateFragment fragment = fragmentOf(activity);

        // Selects the low-limit row before the picker result is delivered through onEndSelect.
        fragment.clickView(activity.findViewById(R.id.ssv_low_hr));
        fragment.onEndSelect("160", null, null);
        idle();
        // A low limit of 160 is refused, so index 1 of the watch's threshold setting is still 40.
        assertEquals(40, watch.getSetting("HEART_RATE_ALARM_THRESHOLD")[1]);

        // 50 is accepted and reaches both the watch and the saved device config.
        fragment.onEndSelect("50", null, null);
        idle();
        assertEquals(50, watch.getSetting("HEART_RATE_ALARM_THRESHOLD")[1]);
        assertEquals(50, SharedPreferenceService.getDeviceConfigInfo().getLowHRLimit());
    }

    @Test
    public void reminderNeedsAWeekDayGoesToTheWatchAndListAndTheSameTimeTwiceIsRefused() {
        ReminderEditActivity activity = Robolectric.buildActivity(ReminderEditActivity.class).setup().get();
        ReminderEditFragment editor = fragmentOf(activity);
        ViewGroup weekDays = activity.findViewById(R.id.ll_week_day);

        // Saving with no week day chosen sends nothing to the watch.
        editor.clickView(activity.findViewById(R.id.btn_save));
        idle();
        assertEquals(0, reminders("reminder"));

        // The first child of the week-day row's second child is the day toggle that gets clicked.
        editor.clickView(((ViewGroup) weekDays.getChildAt(1)).getChildAt(0));
        editor.clickView(activity.findViewById(R.id.btn_save));
        idle();
        assertEquals(1, reminders("reminder"));
        // A successful save finishes the editor with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The list reads the watch's reminders into the DB and shows them
        ReminderListActivity list = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
        idle();
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_reminder)).getAdapter().getItemCount());

        // A second editor picks the same day and keeps the default time; the count staying at 1
        // shows that the duplicate was refused.
        ReminderEditActivity again = Robolectric.buildActivity(ReminderEditActivity.class).setup().get();
        ReminderEditFragment second = fragmentOf(again);
        weekDays = again.findViewById(R.id.ll_week_day);
        second.clickView(((ViewGroup) weekDays.getChildAt(1)).getChildAt(0));
        second.clickView(again.findViewById(R.id.btn_save));
        idle();
        assertEquals(1, reminders("reminder"));
    }

    private static void ok(AppCompatActivity activity, int button) {
        idle();
        // Clicks the button in every dialog fragment whose view contains that id; idling before
        // lets the dialog appear, and idling after lets its result apply.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && f.getView() != null
                    && f.getView().findViewById(button) != null) {
                f.getView().findViewById(button).performClick();
            }
        }
        idle();
    }

    /** A P03 reminder made with its dialogs: the date days ahead of today, the repeat at its list position. */
    private static void createP03(String title, int daysAhead, int repeat) {
        SettingsCreateReminderP03Activity create = Robolectric.buildActivity(SettingsCreateReminderP03Activity.class).setup().get();
        SettingsCreateReminderP03AFragment editor = fragmentOf(create);
        ((EditText) create.findViewById(R.id.et_settingsCreateReminder_title)).setText(title);
        editor.clickView(create.findViewById(R.id.tv_settingsCreateReminder_date));
        // The date is chosen by the time in milliseconds, for example a daysAhead of 9 gives now
        // plus 777,600,000 ms.
        dialog(create, DateChoiceDialog.class).onCalendarItemClick(System.currentTimeMillis() + daysAhead * 86_400_000L);
        ok(create, R.id.tv_dialog_ok);
        editor.clickView(create.findViewById(R.id.tv_settingsCreateReminder_time));
        // The time dialog is confirmed unchanged, so the reminder keeps the default time.
        ok(create, R.id.tv_dialog_ok);
        editor.clickView(create.findViewById(R.id.tv_settingsCreateReminder_repeat));
        // The repeat position is passed as the clicked item; the assertions show 0 as never, 1 as
        // every day and 3 as every month.
        dialog(create, DialogSingleChoice.class).onItemClick(null, 0, repeat);
        ok(create, R.id.tv_dialogSingleChoice_ok);
        // The title bar's right icon saves, and the finishing activity shows that the save was
        // accepted.
        editor.clickView(create.findViewById(R.id.iv_title_right_first));
        idle();
        assertTrue(create.isFinishing());
    }

    private static <T> T dialog(AppCompatActivity activity, Class<T> type) {
        idle();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // The AssertionError names the missing dialog class when no fragment of that type is
        // attached.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String day(int daysAhead) {
        // Formats now plus the given days as yyyy-MM-dd in the default time zone, the form the
        // list's date text is compared with.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + daysAhead * 86_400_000L));
    }

    /** The reopened list's row: its date and repeat as read back from the watch. */
    private static String row(int position) {
        // A new list activity is opened on each call, so the rows reflect what was read back from
        // the watch.
        RecyclerView list = Robolectric.buildActivity(SettingsRemindersP03Activity.class).setup().get().findViewById(R.id.rv_settingReminders_list);
        idle();
        list.measure(0, 0);
        // Lays the list out at 1080 by 4000 so its rows exist as children; getChildAt by position
        // relies on every row fitting and none being recycled.
        list.layout(0, 0, 1080, 4000);
        android.view.View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.tv_settingReminders_date)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_settingReminders_repeat)).getText();
    }

    @Test
    public void p03RemindersKeepTheirDatesAndRepeatsOnTheWatchAndAreEditedAndDeleted() {
        createP03("Visa office", 9, 3);
        createP03("Water plants", 0, 1);
        assertEquals(2, reminders("reminder"));
        String everyMonth = RuntimeEnvironment.getApplication().getString(R.string.s_every_month);
        // The reminder nine days ahead is row 0 and today's is row 1, each shown with its date and
        // repeat text.
        assertEquals(day(9) + " " + everyMonth, row(0));
        assertEquals(day(0) + " " + RuntimeEnvironment.getApplication().getString(R.string.s_everyday), row(1));

        Intent edit = new Intent(RuntimeEnvironment.getApplication(), SettingsCreateReminderP03Activity.class);
        // The first reminder in the database is opened for editing through the reminder_id extra.
        edit.putExtra("reminder_id", PDB.INSTANCE.getReminderList().get(0).getId());
        SettingsCreateReminderP03Activity change = Robolectric.buildActivity(SettingsCreateReminderP03Activity.class, edit).setup().get();
        SettingsCreateReminderP03AFragment editor = fragmentOf(change);
        editor.clickView(change.findViewById(R.id.tv_settingsCreateReminder_date));
        dialog(change, DateChoiceDialog.class).onCalendarItemClick(System.currentTimeMillis() + 12 * 86_400_000L);
        ok(change, R.id.tv_dialog_ok);
        editor.clickView(change.findViewById(R.id.iv_title_right_first));
        idle();
        assertEquals(day(12) + " " + everyMonth, row(0));

        // The first reminder's id is read again after the edit, before the delete screen is
        // opened.
        edit.putExtra("reminder_id", PDB.INSTANCE.getReminderList().get(0).getId());
        SettingsCreateReminderP03Activity delete = Robolectric.buildActivity(SettingsCreateReminderP03Activity.class, edit).setup().get();
        ((SettingsCreateReminderP03AFragment) fragmentOf(delete)).clickView(delete.findViewById(R.id.btn_createReminder));
        idle();
        assertEquals(1, reminders("reminder"));
    }

    private static int daysToFirstOf(int monthsAhead) {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.MONTH, monthsAhead);
        // Calendar.getInstance keeps the current time of day, so the difference is close to whole
        // days and rounding absorbs a daylight-saving hour; on the 20th of a 31-day month, a
        // monthsAhead of 1 gives 12.
        return (int) Math.round((first.getTimeInMillis() - System.currentTimeMillis()) / 86_400_000.0);
    }

    @Test
    public void p03SameReminderOnTheSameDayAMonthLaterIsNoDuplicate() {
        // Repeat position 0 shows the never text; two reminders with the same title and time a
        // month apart are both stored.
        createP03("Pay rent", daysToFirstOf(1), 0);
        String never = RuntimeEnvironment.getApplication().getString(R.string.s_never);
        assertEquals(day(daysToFirstOf(1)) + " " + never, row(0));
        createP03("Pay rent", daysToFirstOf(2), 0);
        assertEquals(2, reminders("reminder"));
    }

    @Test
    public void deletingAnAlarmOnAGoNoiseWatchClosesTheLoadingDialog() {
        // Stops the service and rewrites the bound device type before connecting a watch of the
        // new type.
        PBluetooth.INSTANCE.endService();
        BindDeviceInfo device = SharedPreferenceService.getBindDeviceInfo();
        device.setDeviceType("W007GA_GoNoise");
        SharedPreferenceService.saveBindDeviceInfo(device);
        watch = LaunchApp.connected(new StandInWatch("W007GA_GoNoise", "W007 01", MAC, "1.2.3"));
        // One reminder is put on the watch directly, before the alarm list opens and reads it.
        watch.send("NEW_REMINDER", "reminder", new ReminderBT(0, 4, 0, 0, 0, 7, 0, 1, (byte) 0x1F, true, ""));
        AlarmListActivity activity = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        idle();
        ((AlarmListFragment) fragmentOf(activity)).clickView(activity.findViewById(R.id.iv_title_right_first)); // edit mode
        RecyclerView list = activity.findViewById(R.id.rv_reminder);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        idle();
        assertEquals(0, reminders("reminder"));
        // After the delete completes, the most recent dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
