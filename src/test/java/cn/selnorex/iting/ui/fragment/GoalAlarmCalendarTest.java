/*
 * Drives the goal, goal-setting, alarm list, alarm editor and calendar screens under Robolectric
 * against a StandInWatch. After each action it reads back what the watch holds through the watch's
 * send queries, and compares that with what the app stored locally. setUp saves a bound device
 * with the same MAC and type as the watch passed to LaunchApp.connected. tearDown ends the
 * PBluetooth singleton's service so no connection carries into the next test. Work the screens
 * post to the main looper runs only when idle() is called, so each test idles before it asserts.
 */
package cn.selnorex.iting.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.OptionDateInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.mode.ReminderExBT;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.GoalAdapter;
import cn.selnorex.iting.bean.SportChartInfo;
import cn.selnorex.iting.ui.activity.AlarmEditActivity;
import cn.selnorex.iting.ui.activity.AlarmListActivity;
import cn.selnorex.iting.ui.activity.CalendarActivity;
import cn.selnorex.iting.ui.activity.GoalActivity;
import cn.selnorex.iting.ui.activity.GoalSettingActivity;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.iting.LaunchApp;

@RunWith(RobolectricTestRunner.class)
public class GoalAlarmCalendarTest {

    /**
     * Shared by the saved BindDeviceInfo and every StandInWatch built here; the older-model test
     * keeps it when it swaps the watch.
     */
    private static final String MAC = "C4:7C:8D:6A:00:21";
    /**
     * Reassigned by the older-model test, so send queries made after that point reach the new
     * watch.
     */
    private StandInWatch watch;

    @Before
    public void setUp() {
        // Both stores are initialised before the bound device is saved, because saveBindDeviceInfo
        // writes through SharedPreferenceService.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("d1");
        device.setDeviceMac(MAC);
        device.setDeviceType("S21");
        SharedPreferenceService.saveBindDeviceInfo(device);
        // The returned watch is kept so that later send queries can read goals and reminders back
        // from it.
        watch = LaunchApp.connected(new StandInWatch("S21", "S21 01", MAC, "1.0.0"));
    }

    @After
    public void tearDown() {
        // PBluetooth.INSTANCE is a singleton, so its service is ended here rather than left
        // running into the next setUp.
        PBluetooth.INSTANCE.endService();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so callbacks from the watch link have
        // finished before an assertion reads results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView laidOutList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_reminder);
        // The list is measured and laid out by hand at 1080 x 4000 px so its rows are bound and
        // findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static <T> T fragmentOf(AppCompatActivity activity) {
        // The screen fragment is read from android.R.id.content. The cast to T is unchecked, so a
        // wrong target type fails only at the caller's assignment.
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment;
    }

    @Test
    public void goalPickedOnTheWheelGoesToTheWatchAndIsKeptForTheActivityScreen() {
        // Item 0 is picked, and the wheel ends on 12000. The value must then reach index 0 of the
        // watch's goal reply, the saved step goal and the adapter row, while the saved active time
        // reads 30.
        GoalActivity activity = Robolectric.buildActivity(GoalActivity.class).setup().get();
        GoalFragment goals = fragmentOf(activity);
        GoalAdapter adapter = (GoalAdapter) ((RecyclerView) activity.findViewById(R.id.rv_goal)).getAdapter();

        // The position and item passed here choose which goal the following onEndSelect updates.
        goals.onItemClickListener(null, 0, adapter.getItems().get(0));
        goals.onEndSelect("12000", null, null);
        idle();

        assertEquals(12000, ((Number) watch.send("GET_GOAL")[0]).intValue());
        assertEquals(12000, SharedPreferenceService.getDeviceGoalInfo().getStep());
        assertEquals(30, SharedPreferenceService.getDeviceGoalInfo().getActiveTime());
        assertEquals(12000, adapter.getItems().get(0).getTarget());
    }

    @Test
    public void newAlarmGoesToTheWatchAndBackToTheListWithItsLabel() {
        // The first save has no week day chosen, and the watch's alarm count must stay 0. After
        // one day is picked, saving sends one alarm, finishes the editor with RESULT_OK and stores
        // the label Gym.
        AlarmEditActivity activity = Robolectric.buildActivity(AlarmEditActivity.class).setup().get();
        AlarmEditFragment editor = fragmentOf(activity);
        ((EditText) activity.findViewById(R.id.et_alarm_label)).setText("Gym");
        LinearLayout weekDays = activity.findViewById(R.id.ll_week_day);

        editor.clickView(activity.findViewById(R.id.btn_save));
        idle();
        assertEquals(0, ((Number) watch.send("GET_REMINDER_COUNT", "alarm")[0]).intValue());

        // Child 1 of ll_week_day toggles a single day, which is what the refused first save
        // lacked.
        editor.clickView(weekDays.getChildAt(1));
        editor.clickView(activity.findViewById(R.id.btn_save));
        idle();

        assertEquals(1, ((Number) watch.send("GET_REMINDER_COUNT", "alarm")[0]).intValue());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(SharedPreferenceService.getAlarmLabels().containsValue("Gym"));
    }

    @Test
    public void chosenDayGoesBackToTheChartWithItsWeek() {
        // The chart info carries chart type 1 and today's calendar. Choosing 11 March 2026 must
        // return RESULT_OK with the chosen Calendar and an OptionDateInfo holding that chart type
        // and the start of the chosen day's week.
        Calendar shown = Calendar.getInstance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class);
        intent.putExtra("chart_info", new SportChartInfo(0, 1, shown));
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        CalendarFragment calendar = fragmentOf(activity);

        // The result is read with no idle() after this call, so the fragment must set it within
        // the call itself.
        calendar.onSelectedDayChange(null, 2026, Calendar.MARCH, 11);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Calendar day = (Calendar) result.getSerializableExtra("sel_calendar_date");
        assertEquals(11, day.get(Calendar.DAY_OF_MONTH));
        OptionDateInfo info = (OptionDateInfo) result.getSerializableExtra("sel_date_info");
        assertEquals(1, info.getChartType());
        // selTime must equal element 0 of TimeUtil's week pair for the returned day.
        assertEquals(TimeUtil.returnWeekStartAndEndTime(day)[0], info.getSelTime());
    }

    private List<?> alarmsOnTheWatch() {
        // The first element of the GET_REMINDER reply is the watch's alarm list.
        return (List<?>) watch.send("GET_REMINDER", "alarm")[0];
    }

    @Test
    public void alarmsFromTheWatchAreSwitchedAndDeletedThereAndTenLeaveNoRoomToAdd() {
        // Ten alarms, 6:30 through 15:30 with one per hour, are put on the watch before the list
        // opens, so the screen loads them from there.
        for (int hour = 6; hour < 16; hour++) {
            ArrayList<ReminderExBT.Time> time = new ArrayList<>();
            time.add(new ReminderExBT.Time(hour, 30));
            watch.send("NEW_REMINDER", "alarm", new ReminderExBT.Builder().type(4).timeList(time).cycle(0x1F).enable(true).build());
        }
        AlarmListActivity activity = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        idle();
        AlarmListFragment alarms = fragmentOf(activity);
        RecyclerView list = laidOutList(activity);
        assertEquals(10, list.getAdapter().getItemCount());
        // With ten alarms held, both the button and the icon for adding are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_add_reminder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_add_reminder).getVisibility());

        // Child 2 of a row is its Switch. It is pressed before being unchecked, as a touch would
        // be, and then the first alarm must be off on the watch and in the first ConfigUtils row.
        Switch first = (Switch) ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(2);
        first.setPressed(true);
        first.setChecked(false);
        idle();
        assertFalse(((ReminderExBT) alarmsOnTheWatch().get(0)).enable);
        assertFalse(ConfigUtils.getAlarmDBs().get(0).getIsCheck());

        alarms.clickView(activity.findViewById(R.id.iv_title_right_first)); // edit mode
        // After edit mode is switched on, the list is laid out again before row 1 is reached, so
        // the row views match the new mode. Child 0 of that row is then clicked to delete it.
        list.layout(0, 0, 1080, 4000);
        ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        idle();
        // Row 1 held 7:30, so after it goes the watch and the list both count 9, and the watch's
        // index 1 becomes the 8:30 alarm.
        assertEquals(9, alarmsOnTheWatch().size());
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(8, ((ReminderExBT) alarmsOnTheWatch().get(1)).timeList.get(0).hour); // 7:30 is gone
    }

    @Test
    public void goalSettingPageSendsNothingWhileTheWatchIsAwayAndKeepsWhatTheWatchTook() {
        // Goal 4 is picked, and the watch is then moved out of range, so choosing 9 must save
        // nothing. Once the watch is back in range, the same choice must reach index 4 of the
        // watch's goal reply, the saved sleep goal and the row.
        GoalSettingActivity activity = Robolectric.buildActivity(GoalSettingActivity.class).setup().get();
        GoalSettingFragment page = fragmentOf(activity);
        GoalAdapter adapter = (GoalAdapter) ((RecyclerView) activity.findViewById(R.id.rv_goal)).getAdapter();
        page.onItemClickListener(null, 4, adapter.getItems().get(4)); // sleep
        watch.setInRange(false);
        page.onEndSelect("9", null, null);
        idle();
        // A null goal info shows the value is kept only after the watch took it, not when the
        // wheel stopped.
        assertNull(SharedPreferenceService.getDeviceGoalInfo());

        watch.setInRange(true);
        // Advances the main-looper clock by three seconds, so tasks delayed while the watch was
        // away run before the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page.onEndSelect("9", null, null);
        idle();

        assertEquals(9, ((Number) watch.send("GET_GOAL")[4]).intValue());
        assertEquals(9, SharedPreferenceService.getDeviceGoalInfo().getSleep());
        assertEquals(9, adapter.getItems().get(4).getTarget());
    }

    @Test
    public void alarmsOfAnOlderModelAreSwitchedEditedAndDeletedOnTheWatchEachTimeTheListIsOpened() {
        // The S21 link from setUp is ended, and the bound type becomes 42AP. A watch of that model
        // is then installed and connected by scan, so the alarms are ReminderBT records under the
        // reminder key.
        PBluetooth.INSTANCE.endService();
        BindDeviceInfo device = SharedPreferenceService.getBindDeviceInfo();
        device.setDeviceType("42AP");
        SharedPreferenceService.saveBindDeviceInfo(device);
        watch = new StandInWatch("42AP", "Vibe+ 01", MAC, "1.2.3");
        WatchLink.install(watch);
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        idle();
        watch.send("NEW_REMINDER", "reminder", new ReminderBT(0, 4, 0, 0, 0, 7, 0, 1, (byte) 0x1F, true, ""));
        watch.send("NEW_REMINDER", "reminder", new ReminderBT(0, 4, 0, 0, 0, 8, 0, 1, (byte) 0x1F, true, ""));
        // This first list screen is only opened and then left. All checks use the second one, so
        // they cover a repeated opening of the list.
        Robolectric.buildActivity(AlarmListActivity.class).setup();
        idle();
        AlarmListActivity activity = Robolectric.buildActivity(AlarmListActivity.class).setup().get(); // opened again
        idle();
        AlarmListFragment alarms = fragmentOf(activity);
        RecyclerView list = laidOutList(activity);

        // As in the ten-alarm test, child 2 is the row's Switch, pressed before it is unchecked.
        Switch first = (Switch) ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(2);
        first.setPressed(true);
        first.setChecked(false);
        idle();
        assertFalse(((ReminderBT) ((List<?>) watch.send("GET_REMINDER", "reminder")[0]).get(0)).isOpen);
        assertFalse(ConfigUtils.getAlarmDBs().get(0).getIsCheck());

        // Tapping row 1 starts the editor. Its intent is taken from the list activity to build
        // AlarmEditActivity, where the time is set to 9:15 and saved.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        AlarmEditActivity editor = Robolectric.buildActivity(AlarmEditActivity.class, edit).setup().get();
        AlarmEditFragment page = fragmentOf(editor);
        page.clickView(editor.findViewById(R.id.tv_alarm_time));
        // onEndSelect receives hour and minute as strings, and the third value is passed as null.
        page.onEndSelect("9", "15", null);
        page.clickView(editor.findViewById(R.id.btn_save));
        idle();
        assertTrue(editor.isFinishing());

        alarms.clickView(activity.findViewById(R.id.iv_title_right_first)); // edit mode
        list.layout(0, 0, 1080, 4000);
        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        idle();
        List<?> held = (List<?>) watch.send("GET_REMINDER", "reminder")[0];
        assertEquals(1, held.size());
        assertEquals(9, ((ReminderBT) held.get(0)).hour);
        assertEquals(15, ((ReminderBT) held.get(0)).minute);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
