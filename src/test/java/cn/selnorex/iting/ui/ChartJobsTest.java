/*
 * Robolectric tests of the day, week and month chart pages. setUp records four days of activity,
 * sleep, heart rate and HRV on a StandInWatch, connects PBluetooth to it and syncs those days into
 * the LitePal database. Each test then opens SportChartActivity or StepChartActivity and reads the
 * shown values. The pages load on the io scheduler, which is redirected to Schedulers.single(), so
 * tearDown can queue a marker behind pending reads and wait for it. The page helper polls the
 * nested RecyclerViews until a row's visible page carries its SportChartInfo tag and a date, and
 * pick drives CalendarActivity and hands its result back to the chart.
 */
package cn.selnorex.iting.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SportChartInfo;
import cn.selnorex.iting.ui.activity.CalendarActivity;
import cn.selnorex.iting.ui.activity.SportChartActivity;
import cn.selnorex.iting.ui.activity.StepChartActivity;
import cn.selnorex.iting.ui.fragment.CalendarFragment;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.view.ChartView;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.util.TimeUtil;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Jobs E8, E9, E11: day / week / month charts drawn from the watch's days synced into the DB. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // all three rows (day, week, month) laid out
public class ChartJobsTest {

    static final String MAC = "C4:7C:8D:6A:00:41";
    /**
     * Today plus three earlier days; meanSteps loops over the same count, so the recorded steps
     * and the expected means stay in step.
     */
    static final int DAYS = 4;
    private StandInWatch watch;

    @Before
    public void setUp() {
        // The pages read the DB on Schedulers.io(); on one thread here, so tearDown can wait for them
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        // The database and preferences must be ready before the sync at the end of setUp writes
        // days and reads the bound device.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.setAccountId("walker@example.com");
        SharedPreferenceService.saveUserInfo(user);
        bind("P03A_LEMOVT"); // a watch with HRV
        // The adapter is shadowed as enabled before the service starts and scans.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        watch = new StandInWatch("P03A_LEMOVT", "P3 01", MAC, "1.2.3");
        WatchLink.install(watch);
        // Today and the three days before: steps (today 1000 + 2000, before 3000 + 2000), calories
        // 700 kcal of which 200 resting, 1.5 km, 90 min, a night 23:00-05:00 (1.5 h awake, 3.5 h
        // light, 1 h deep), heart rate 70 and 90, HRV 30 today and one more each day before.
        for (int d = 0; d < DAYS; d++) {
            // t is in seconds, so the offsets below are seconds past that midnight: t + 3600 is
            // 01:00 and t - 3600 is 23:00 the evening before.
            long t = dayStart(d);
            // Day 0 records 1000 steps at 01:00 and the other days 3000, plus 2000 at 02:00 on
            // every day, giving 3000 for today and 5000 for each earlier day, the figures
            // meanSteps assumes.
            watch.recordActivity(t + 3600, d == 0 ? 1000 : 3000, 400000, 700, 60, 100000);
            watch.recordActivity(t + 7200, 2000, 300000, 800, 30, 100000);
            // The four sleep records fall at 23:00, 00:30, 04:00 and 05:00, the night the tests
            // read back as awake, light and deep hours.
            watch.recordSleep(t - 3600, 16);
            watch.recordSleep(t + 1800, 1);
            watch.recordSleep(t + 4 * 3600, 0);
            watch.recordSleep(t + 5 * 3600, 17);
            watch.recordHeartRate(t + 3600, 70);
            watch.recordHeartRate(t + 3700, 90);
            // HRV 30 today and 31 yesterday, which the HRV test reads back after picking
            // yesterday.
            watch.recordHrv(t + 3600, 30 + d);
        }
        // Order matters: the service starts, the scan connects to the installed watch, the looper
        // idles so the connection completes, the watch answers as bound, and only then does the
        // sync pull its days.
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        idle();
        watch.send("BIND"); // paired before
        // Uses the app's configured sync type and the same MAC; the idle after it lets the synced
        // days be stored before any test opens a chart.
        PBluetooth.INSTANCE.syncBluetoothData(null, ConfigUtils.getSyncType(), MAC);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // Reads still running end before the next test
        CountDownLatch drained = new CountDownLatch(1);
        // Queued behind any read on the single scheduler, the countdown runs only once those reads
        // have finished.
        Schedulers.single().scheduleDirect(drained::countDown);
        // The main looper is idled between 10 ms waits, since finished reads post to it; after
        // 1000 tries it stops waiting.
        for (int i = 0; i < 1000 && !drained.await(10, TimeUnit.MILLISECONDS); i++) {
            idle();
        }
        // A null handler restores RxJava's default io scheduler.
        RxJavaPlugins.setIoSchedulerHandler(null);
        PBluetooth.INSTANCE.endService();
    }

    /**
     * Tests call this again with another type before opening a chart, so the newly opened pages
     * see the changed device type.
     */
    private static void bind(String type) {
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("1");
        device.setDeviceMac(MAC);
        device.setDeviceType(type);
        SharedPreferenceService.saveBindDeviceInfo(device);
    }

    /** Start of the day d days ago, in seconds. */
    private static long dayStart(int d) {
        // Calendar.add rolls across month and year boundaries, so going d days back stays correct
        // on the first days of a month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -d);
        return TimeUtil.returnDayStartAndEndTime(day)[0];
    }

    /** Mean steps a day over the recorded days from periodStart on (days with data only). */
    private static String meanSteps(long periodStart) {
        // Mirrors the recorded steps, 3000 today and 5000 before. Example: if the period began
        // yesterday, days 0 and 1 count and the result is (3000 + 5000) / 2 = 4000. days is at
        // least 1 whenever periodStart is no later than today's start.
        int sum = 0;
        int days = 0;
        for (int d = 0; d < DAYS; d++) {
            if (dayStart(d) >= periodStart) {
                sum += d == 0 ? 3000 : 5000;
                days++;
            }
        }
        // Integer division, so a fraction is dropped, e.g. 13000 / 3 gives 4333, the same form the
        // page shows.
        return "" + sum / days;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Thirty rounds of a 10 ms real sleep and 20 ms of looper time let background reads finish and
     * their posted results and delayed UI work run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static AppCompatActivity open(Class<? extends AppCompatActivity> type, int dataType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // A negative dataType leaves the extra out, as StepChartActivity is opened without one.
        if (dataType >= 0) {
            intent.putExtra("chart_data_type", dataType);
        }
        // setup runs create, start and resume, so the lists are laid out before page is called.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The page shown in a row (0 day, 1 week, 2 month) of a list, once its data has loaded (a page
     * bound again shows no date until then).
     */
    private static View page(Activity activity, int list, int row) throws InterruptedException {
        // Up to 1000 rounds, each waiting 10 ms of real time and advancing the looper by 20 ms.
        for (int i = 0; i < 1000; i++) {
            // The holder is null until the row is laid out, hence the retry.
            RecyclerView.ViewHolder rowHolder = ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(row);
            if (rowHolder != null) {
                RecyclerView pages = rowHolder.itemView.findViewById(R.id.rv_content);
                for (int c = 0; c < pages.getChildCount(); c++) {
                    View page = pages.getChildAt(c);
                    // Left 0 picks the page on screen rather than its off-screen neighbours in the
                    // row's horizontal list.
                    if (page.getLeft() == 0 && page.findViewById(R.id.chart).getTag() instanceof SportChartInfo
                            && text(page, R.id.tv_date).length() > 0) {
                        return page;
                    }
                }
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("row " + row + " never loaded");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static SportChartInfo shown(View page) {
        return (SportChartInfo) page.findViewById(R.id.chart).getTag();
    }

    private static String[] values(Activity activity, int list) throws InterruptedException {
        // Reads rows 0, 1 and 2 (day, week, month) in that order, waiting for each to load.
        return new String[]{text(page(activity, list, 0), R.id.tv_value), text(page(activity, list, 1), R.id.tv_value),
                text(page(activity, list, 2), R.id.tv_value)};
    }

    @Test
    public void eachDataTypeShowsTodayThisWeekAndThisMonthFromTheSyncedDays() throws Exception {
        Calendar now = Calendar.getInstance();
        // The expected means use the same week and month starts the app uses, so the test holds on
        // any day: early in a month fewer recorded days fall inside it.
        String week = meanSteps(TimeUtil.returnWeekStartAndEndTime(now)[0]);
        String month = meanSteps(TimeUtil.returnMonthStartAndEndTime(now)[0]);
        Activity steps = open(SportChartActivity.class, 0);
        assertArrayEquals(new String[]{"3000", week, month}, values(steps, R.id.rv_group_chart));
        SportChartInfo today = shown(page(steps, R.id.rv_group_chart, 0));
        // The axis runs in 1k steps up to 4k, the scale the bar heights below are fractions of.
        assertArrayEquals(new String[]{"1k", "2k", "3k", "4k"}, today.getRightDatas());
        assertEquals(0.25f, today.getContentAspects()[1], 0.001f); // 1000 steps at 01:00 on a 4000 scale
        // 02:00 holds 2000 steps, so 2000 / 4000 = 0.5.
        assertEquals(0.5f, today.getContentAspects()[2], 0.001f);
        // The day page hides the average label while the week page shows it.
        assertEquals(View.GONE, page(steps, R.id.rv_group_chart, 0).findViewById(R.id.tv_avg).getVisibility());
        assertEquals(steps.getString(R.string.chart_avg), text(page(steps, R.id.rv_group_chart, 1), R.id.tv_avg));

        // calories without the resting part, minutes, km, beats a minute: the same each day
        String[][] expected = {{"1", "500"}, {"2", "90"}, {"3", "1.5"}, {"5", "80"}};
        // Each pair is a data type and its expected value; every day records the same figures, so
        // the day value and the weekly and monthly means are equal.
        for (String[] type : expected) {
            Activity chart = open(SportChartActivity.class, Integer.parseInt(type[0]));
            // type[0] is the assertion message, naming the data type that failed.
            assertArrayEquals(type[0], new String[]{type[1], type[1], type[1]}, values(chart, R.id.rv_group_chart));
        }
    }

    @Test
    public void sleepShowsTheNightsStagesAndTheTitleIconSwitchesWeeksFromBedtimesToDurations() throws Exception {
        // Type 4 opens the sleep chart.
        Activity activity = open(SportChartActivity.class, 4);
        View night = page(activity, R.id.rv_group_chart, 0);
        // 4.5 h is light plus deep, 3.5 + 1.0; the 1.5 h awake is shown but not counted for this
        // watch type.
        assertEquals("4.5", text(night, R.id.tv_value));
        assertEquals("1.5", text(night, R.id.tv_sleep_awake));
        assertEquals("3.5", text(night, R.id.tv_sleep_light));
        assertEquals("1.0", text(night, R.id.tv_sleep_deep));
        // by bedtime: the axis runs from 21:00 (two hours before 23:00) in three-hour steps
        assertArrayEquals(new String[]{"6", "3", "0", "21"}, shown(page(activity, R.id.rv_group_chart, 1)).getRightDatas());

        activity.findViewById(R.id.iv_title_right_first).performClick();
        // settle lets the pages reload before the week row is polled again.
        settle();

        View week = page(activity, R.id.rv_group_chart, 1);
        assertArrayEquals(new String[]{"2", "4", "6", "8"}, shown(week).getRightDatas()); // 4.5 h nights
        // The week still shows 4.5, since every night is alike.
        assertEquals("4.5", text(week, R.id.tv_value));
    }

    @Test
    public void aWatchOfTheOldSleepKindCountsTheWholeNightAwakeTimeIncluded() throws Exception {
        // With this type bound, the page counts the whole 23:00 to 05:00 night: 1.5 + 3.5 + 1.0 =
        // 6.0 h.
        bind("W007GA_GoNoise");
        Activity activity = open(SportChartActivity.class, 4);
        View night = page(activity, R.id.rv_group_chart, 0);
        assertEquals("6.0", text(night, R.id.tv_value));
        assertEquals("1.5", text(night, R.id.tv_sleep_awake));
        // The week mean is the same 6.0, as all four nights are alike.
        assertEquals("6.0", text(page(activity, R.id.rv_group_chart, 1), R.id.tv_value));
    }

    @Test
    public void tappingAnHourWithStepsShowsItsTipAndAnEmptyHourShowsNone() throws Exception {
        Activity activity = open(SportChartActivity.class, 0);
        ChartView chart = page(activity, R.id.rv_group_chart, 0).findViewById(R.id.chart);
        // Drawing once fills the chart's per-hour x positions, which are read by reflection below.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        List<?> xs = (List<?>) field(chart, "mXList");
        // One x position per hour of the day.
        assertEquals(24, xs.size());

        tap(chart, (Float) xs.get(5)); // 05:00, no steps
        // mTipPosition stays -1 when the tapped hour has no steps.
        assertEquals(-1, field(chart, "mTipPosition"));
        tap(chart, (Float) xs.get(1));
        // The tip index is the hour tapped: 1 for 01:00, which holds 1000 steps.
        assertEquals(1, field(chart, "mTipPosition"));
        chart.draw(canvas); // the tip box reads that hour
    }

    private static void tap(View view, float x) {
        // A down and an up at the same point, 10 ms apart and at mid height, so the view treats
        // them as a tap.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // Only fields declared on ChartView itself are found; a field of a superclass would throw.
        Field field = ChartView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void heartRateHasAnHrvTabWithTheLastValueOnlyForAWatchThatMeasuresIt() throws Exception {
        // Type 5 opens heart rate.
        Activity activity = open(SportChartActivity.class, 5);
        activity.findViewById(R.id.ll_hrv).performClick();
        settle();

        assertEquals(View.GONE, activity.findViewById(R.id.rv_group_chart).getVisibility());
        // 30 is today's HRV, the latest recorded.
        assertEquals("30", ((TextView) activity.findViewById(R.id.tv_hrv_value)).getText().toString());
        assertEquals("30", text(page(activity, R.id.rv_hrv_chart, 0), R.id.tv_value));
        assertEquals("ms", text(page(activity, R.id.rv_hrv_chart, 0), R.id.tv_unit));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pick(activity, R.id.rv_hrv_chart, 0, yesterday); // the HRV list turns, not the heart-rate one
        assertEquals("31", text(page(activity, R.id.rv_hrv_chart, 0), R.id.tv_value));

        // After the bound type changes, a newly opened heart-rate chart hides the heart-rate title
        // row.
        bind("42AP");
        activity = open(SportChartActivity.class, 5);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_hr_title).getVisibility());
    }

    /** Taps the page's calendar icon, picks the day in CalendarActivity and hands its result back. */
    private static void pick(Activity chart, int list, int row, Calendar day) throws InterruptedException {
        page(chart, list, row).findViewById(R.id.iv_calendar).performClick();
        // The chart started CalendarActivity for a result; the request is taken back from the
        // shadow to answer it.
        ShadowActivity.IntentForResult request = shadowOf(chart).getNextStartedActivityForResult();
        Parcel parcel = Parcel.obtain(); // passed on as the system does
        request.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The copy passed through a Parcel carries only what survives marshalling, as a real start
        // would.
        Intent passed = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, passed).setup().get();
        ((CalendarFragment) calendar.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .onSelectedDayChange(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The result is delivered against the original request, so the chart's result handling
        // sees its own request code.
        shadowOf(chart).receiveResult(request.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        settle();
    }

    @Test
    public void dayPickedInTheCalendarTurnsTheDayChartToThatDay() throws Exception {
        Activity chart = open(SportChartActivity.class, 0);
        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.DAY_OF_MONTH, -2);
        pick(chart, R.id.rv_group_chart, 0, picked);

        View day = page(chart, R.id.rv_group_chart, 0);
        // Both sides are reduced to their day start, so only the chosen day is compared.
        assertEquals(TimeUtil.returnDayStartAndEndTime(picked)[0], TimeUtil.returnDayStartAndEndTime(shown(day).getCalendar())[0]);
        // Two days back is an earlier day: 3000 + 2000 steps.
        assertEquals("5000", text(day, R.id.tv_value));
    }

    @Test
    public void weekPickedBeforeAClockChangeTurnsTheWeekChartToThatWeek() throws Exception {
        // Where clocks went forward between the picked week and now, that week is an hour short
        TimeZone zone = TimeZone.getTimeZone("Europe/Berlin");
        // A zone currently in daylight time is needed, so the other hemisphere's zone is used when
        // the first is not.
        if (!zone.inDaylightTime(new Date())) {
            zone = TimeZone.getTimeZone("Australia/Sydney");
        }
        TimeZone.setDefault(zone);
        try {
            Calendar picked = Calendar.getInstance();
            // Steps back a week at a time until outside daylight time, so a clock change lies
            // between the picked week and now.
            while (zone.inDaylightTime(picked.getTime())) {
                picked.add(Calendar.WEEK_OF_YEAR, -1);
            }
            Activity chart = open(SportChartActivity.class, 0);
            pick(chart, R.id.rv_group_chart, 1, picked);

            assertEquals(TimeUtil.returnWeekStartAndEndTime(picked)[0],
                    TimeUtil.returnWeekStartAndEndTime(shown(page(chart, R.id.rv_group_chart, 1)).getCalendar())[0]);
        } finally {
            // null makes the JVM rebuild its default zone for later tests.
            TimeZone.setDefault(null);
        }
    }

    @Test
    public void stepChartOpenedByIntentShowsTheStepCharts() throws Exception {
        // -1 opens it without a chart_data_type extra.
        Activity activity = open(StepChartActivity.class, -1);
        assertEquals(activity.getString(R.string.steps), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("3000", text(page(activity, R.id.rv_group_chart, 0), R.id.tv_value));
        // The month page carries the DB rows it was drawn from.
        assertNotNull(shown(page(activity, R.id.rv_group_chart, 2)).getSportCacheDBList());
    }
}
