/*
 * Robolectric tests of the main screen's activity dashboard and what it starts. setUp binds a
 * device, records three days on a StandInWatch, connects PBluetooth and starts GlobalNewService,
 * while StandInServerRule supplies the server the app calls. Tests open MainActivity and drive the
 * sync icon, card dragging, the auto-start prompt, server binding, the medal dialog and the
 * firmware and A-GPS tips, then check the DB, preferences and started intents. Work runs on the
 * main looper, on Schedulers.single() and on the sync service's executors, so the helpers idle the
 * looper, poll conditions and queue a marker on the single scheduler. tearDown drains each of
 * these before destroying the service and resetting global values.
 */
package cn.selnorex.iting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.MedalInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.db.service.SportCacheDBService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.ActivityDataAdapter;
import cn.selnorex.iting.bean.ActivityItemInfo;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.service.GlobalNewService;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.OTAReadyActivity;
import cn.selnorex.iting.ui.activity.SportChartActivity;
import cn.selnorex.iting.ui.fragment.ActivityFragment;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.view.MedalDialogFragment;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.implement.StandInServerRule;
import cn.selnorex.presenter.mode.AGPSInfo;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.server.ServerManager;
import cn.selnorex.server.mode.device.GetPairDeviceNet;
import cn.selnorex.server.mode.sport.SportSER;
import cn.selnorex.server.mode.sport.UploadSportData;
import io.reactivex.schedulers.Schedulers;

/** Jobs E: the activity dashboard, sync from the watch, charts and heart-rate settings. */
@RunWith(RobolectricTestRunner.class)
public class DataChartJobsTest {

    static final String MAC = "C4:7C:8D:6A:00:31";
    /**
     * Account for the saved user, the registration and the uploaded sport data.
     */
    static final String ACCOUNT = "walker@example.com";
    private StandInWatch watch;
    /**
     * Kept so tearDown can reach its sync executors and destroy it.
     */
    private ServiceController<GlobalNewService> service;

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
        // Neither first use nor the auto-start prompt applies, so MainActivity opens straight to
        // the dashboard; the auto-start test turns the prompt back on.
        SharedPreferenceService.setFirstUseApp(false);
        UserInfo user = new UserInfo();
        user.setUserInfoId(1);
        user.setRefUserId(1);
        user.setAccountId(ACCOUNT);
        SharedPreferenceService.saveUserInfo(user);
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("1");
        device.setDeviceName("Vibe+ 01");
        device.setDeviceMac(MAC);
        device.setDeviceType("42AP");
        SharedPreferenceService.saveBindDeviceInfo(device);
        SharedPreferenceService.setAutoStart(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        watch = new StandInWatch("42AP", "Vibe+ 01", MAC, "1.2.3");
        WatchLink.install(watch);
        // Three days of activity, sleep, heart rate and HRV on the watch
        Calendar day = Calendar.getInstance();
        // Midnight today; the milliseconds left unset are dropped by the division by 1000 below.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        for (int d = 0; d < 3; d++) {
            // d days back in seconds, at 86400 a day.
            long t = day.getTimeInMillis() / 1000 - d * 86400L;
            // 1000 + d steps at 01:00 plus 2000 at 02:00: today 3000 and yesterday 3001, the
            // figure the sync test reads from the DB.
            watch.recordActivity(t + 3600, 1000 + d, 40000, 700, 600, 10000);
            watch.recordActivity(t + 7200, 2000, 30000, 800, 300, 10000);
            watch.recordSleep(t - 7200, 16);
            // Heart rate 70 today and 71 and 72 before; the dashboard is expected to show today's
            // 70.
            watch.recordHeartRate(t + 3600, 70 + d);
            watch.recordHrv(t + 3600, 30 + d);
        }
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        idle();
        watch.send("BIND"); // paired before
        // As StartFragment does: the global service
        service = Robolectric.buildService(GlobalNewService.class).create().startCommand(0, 1);
        // Lets the service's start-up work on the main looper run before any test begins.
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // The dashboard reads the DB on Schedulers.single(); a read left running into the next
        // test's reset would hold that thread, so it ends here first.
        dbReadsDone();
        // So do the downloads and uploads a sync starts (DataSyncService's three executors)
        Object sync = ReflectionHelpers.getField(service.get(), "mDataSynService");
        // Each executor is shut down and awaited for up to 30 s, so no download or upload outlives
        // the test.
        for (String pool : new String[]{"mUploadThreadService", "mDownloadThreadService", "mMonthDownloadThreadService"}) {
            ExecutorService executor = ReflectionHelpers.getField(sync, pool);
            executor.shutdown();
            executor.awaitTermination(30, TimeUnit.SECONDS);
        }
        // The service and Bluetooth are torn down only after the executors stop.
        service.destroy();
        PBluetooth.INSTANCE.endService();
        ToolUtils.INSTANCE.resetGlobalValue(true);
    }

    /** Lets the dashboard's DB reads on Schedulers.single() end and their results reach the screen. */
    static void dbReadsDone() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        // The countdown queued on the single scheduler runs only after the reads queued before it.
        Schedulers.single().scheduleDirect(drained::countDown);
        // Up to 3000 waits of 10 ms, idling between them so posted results run; the last idle
        // delivers anything posted as the latch fell.
        for (int i = 0; i < 3000 && !drained.await(10, TimeUnit.MILLISECONDS); i++) {
            idle();
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Idles the main looper until done (the app's server calls answer there), at most 15 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1500 rounds of 10 ms give the 15 s bound; the assert after the loop fails if the
        // condition never held.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The account on the stand-in server, its token kept as the login keeps it. */
    void registered() throws Exception {
        // The registration's response is stored as the access token, so the app's later server
        // calls carry it.
        ServerUtils.updateAccessToken(server.call(cb ->
                PServer.INSTANCE.register(ACCOUNT, "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb)).response);
    }

    static ActivityItemInfo shownOn(MainActivity main) throws Exception {
        RecyclerView cards = main.findViewById(R.id.rv_activity);
        // The adapter's item info is private and read by reflection; it can be null before the
        // first DB read returns.
        Field info = ActivityDataAdapter.class.getDeclaredField("mActivityItemInfo");
        info.setAccessible(true);
        return (ActivityItemInfo) info.get(cards.getAdapter());
    }

    static ActivityFragment dashboard(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityFragment) {
                return (ActivityFragment) f;
            }
        }
        // null when no dashboard fragment is attached.
        return null;
    }

    @Test
    public void syncByIconStoresTheWatchDaysOnceAndTheDashboardShowsTodayAgainstTheGoal() throws Exception {
        registered(); // else the server sync after it meets no token and sends the user to login
        // 6000 steps is the goal that the 50 percent progress below is measured against.
        watch.send("SET_GOAL", 6000, 30, 5, 300, 8);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(3);
        ActivityFragment fragment = dashboard(main);
        assertNotNull(fragment);

        fragment.clickView(main.findViewById(R.id.iv_title_right_second));
        idleFor(3);
        SharedPreferenceService.setLastSyncTime(0); // a while later
        // The second sync must not store the days again: yesterday's total stays 1000 + 1 + 2000 =
        // 3001.
        fragment.clickView(main.findViewById(R.id.iv_title_right_second));
        idleFor(3);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(3001, new SportCacheDBService().getAllDaySumSportDB(yesterday, ACCOUNT, "1").getStep());
        // The dashboard reads the DB on a background thread
        ActivityItemInfo shown = shownOn(main);
        // Polls for up to 1000 rounds until the card shows a non-zero step count.
        for (int i = 0; i < 1000 && (shown == null || shown.getStepCount() == 0); i++) {
            Thread.sleep(10);
            idle();
            shown = shownOn(main);
        }
        assertEquals(3000, shown.getStepCount());
        // 3000 of the 6000-step goal is 50 percent.
        assertEquals(50.0, shown.getStepProgress(), 0.001);
        assertEquals(70, shown.getAvgHeart());
    }

    @Test
    public void cardDraggedDownIsKeptInThatOrderAndEachCardOpensItsOwnChart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(3);
        RecyclerView cards = main.findViewById(R.id.rv_activity);
        // Measured and laid out at 1080 by 4000 so the first holders exist to drag.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        // The list's first item decoration is taken as its ItemTouchHelper, whose callback is
        // private and read by reflection.
        ItemTouchHelper helper = (ItemTouchHelper) cards.getItemDecorationAt(0);
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder steps = cards.findViewHolderForAdapterPosition(1);

        // Moving the card at position 1 onto position 0, the head ring, is refused; moving it onto
        // position 2 is accepted.
        assertFalse(drag.onMove(cards, steps, cards.findViewHolderForAdapterPosition(0)));
        assertTrue(drag.onMove(cards, steps, cards.findViewHolderForAdapterPosition(2)));
        // clearView ends the drag, after which the new order is found in preferences.
        drag.clearView(cards, steps);

        // The first two saved display types swap; the index orders also put -1 first, for the head
        // ring at position 0.
        assertEquals(Arrays.asList(1, 0, 2, 3, 4, 5, 6),
                SharedPreferenceService.getAllDisplayStateInfo().getDisplayTypes());
        assertEquals(Arrays.asList(-1, 1, 0, 2, 3, 4, 5, 6), ConfigUtils.getIndexDisplayOrders());

        // Each card opens its own chart (0 steps, 1 calories, 2 active time, 3 distance), in the new order
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // A much taller layout so every card clicked below has a holder.
        cards.layout(0, 0, 1080, 20000);
        // charts[i] is the chart type expected from position i + 1 in the order after the swap.
        int[] charts = {2, 0, 3, 1, 4, 5};
        for (int position = 1; position <= charts.length; position++) {
            cards.findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent chart = shadowOf(main).getNextStartedActivity();
            assertEquals(SportChartActivity.class.getName(), chart.getComponent().getClassName());
            assertEquals(charts[position - 1], chart.getIntExtra("chart_data_type", -1));
        }
        cards.findViewHolderForAdapterPosition(0).itemView.performClick(); // the head ring opens none
        // Drains every started intent; none may be a chart page.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(SportChartActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void autoStartPromptOpensTheSettingsAndIsNotShownAgainOnceClosed() {
        SharedPreferenceService.setAutoStart(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(3);
        // The prompt is found by its tag once 3 s of looper time have passed.
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AutoStart");

        prompt.getDialog().findViewById(R.id.tv_go_battery).performClick();
        // The battery button must start some activity; which one is not checked.
        assertNotNull(shadowOf(main).getNextStartedActivity());
        prompt.getDialog().findViewById(R.id.img_close).performClick();
        idle();

        // Closing clears the flag, so the prompt is not shown again.
        assertFalse(SharedPreferenceService.isAutoStart());
    }

    @Test
    public void serverBindingRefusedBeforeIsRetriedOnResumeUntilTheServerTakesIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(3);
        // Resuming retries the server bind; with no account on the server yet it is refused and
        // the flag stays false.
        controller.pause().resume(); // not yet on the server: the bind is refused
        // A real pause for the server's answer, then a second of looper time for its callback.
        Thread.sleep(300);
        idleFor(1);
        assertFalse(SharedPreferenceService.getDeviceIsServerBind());

        registered();
        // After registration the next resume retries, and waitFor polls until the flag is set.
        controller.pause().resume();
        waitFor(SharedPreferenceService::getDeviceIsServerBind);

        // The server now returns the pairing for this type and user with the bound MAC.
        GetPairDeviceNet paired = (GetPairDeviceNet) server.call(cb -> PServer.INSTANCE.getPairDevice("42AP", 1, cb)).response;
        assertEquals(MAC, paired.deviceMac);
    }

    @Test
    public void medalForADayTheServerHoldsPopsUpOnceAfterTheServerDataArrived() throws Exception {
        registered();
        // Yesterday's morning on another phone: 11,000 steps beside the watch's 3,001 (bronze)
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        long dayStart = TimeUtil.returnDayStartAndEndTime(yesterday)[0];
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The server is fed local times formatted in GMT+8, so yesterday's 05:00 is converted to
        // that zone before formatting.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String time = format.format((dayStart + 5 * 3600) * 1000);
        // Uploaded directly and blocked on, so the data is on the server before the app starts.
        ServerManager.INSTANCE.getUrlService().uploadSportData(new UploadSportData(ACCOUNT, "1", "42AP", 8,
                Collections.singletonList(new SportSER(11000, 440000, 7700, 6000, 0, time, time, 0, 0, 110000))))
                .blockingFirst();
        // Months fetched before up to yesterday, the history down to 2016 too
        SharedPreferenceService.setMaxDownloadTime(dayStart);
        Calendar first = Calendar.getInstance();
        first.set(2016, Calendar.JANUARY, 1);
        SharedPreferenceService.setMinDownloadDataTime(TimeUtil.returnMonthStartAndEndTime(first)[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(3);
        // Waits until the app has stored a non-zero leader id from its start-up server calls.
        waitFor(() -> SharedPreferenceService.getLeaderDDId() != 0);

        dashboard(main).clickView(main.findViewById(R.id.iv_title_right_second));
        // The sync started by the icon is what raises the medal dialog.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Medal") != null);

        MedalInfo medal = SharedPreferenceService.getMedalInfo();
        assertEquals(0, medal.getType());
        // 14001 is the watch's 3001 plus the other phone's 11000.
        assertEquals(14001, medal.getSteps());
        ((MedalDialogFragment) main.getSupportFragmentManager().findFragmentByTag("Medal")).dismiss();
        idle();
        EventBus.getDefault().post(new EventBusMsg(2)); // the next month download
        idle();
        dbReadsDone();
        // After dismissal and another month download the dialog stays closed, so it shows only
        // once.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Medal"));
    }

    @Test
    public void firmwareTipHidesTheAgpsTipAndEachOpensItsUpdate() throws Exception {
        // The watch's version is older than the server's firmware and its A-GPS data has expired
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView otaTip = main.findViewById(R.id.tv_ota_upgrade_tip);
        TextView agpsTip = main.findViewById(R.id.tv_a_gps_upgrade_tip);
        assertEquals(main.getString(R.string.ota_upgrade_tip), otaTip.getText().toString());
        assertEquals(main.getString(R.string.a_gps_upgrade_tip), agpsTip.getText().toString());
        // Both tips wait on server and watch answers, so waitFor idles until the firmware tip
        // shows and the A-GPS data reads as ready; even then the A-GPS tip stays hidden.
        waitFor(() -> otaTip.getVisibility() == View.VISIBLE && ToolUtils.INSTANCE.checkAgpsInfoReady());
        assertEquals(View.GONE, agpsTip.getVisibility());

        otaTip.performClick();
        // Tapping the firmware tip opens OTAReadyActivity.
        assertEquals(OTAReadyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        GlobalValue.existNewVersion = false; // the firmware updated, as OTAUpdateingFragment records it
        // Pausing and resuming updates the tips; with no new version the A-GPS tip shows instead.
        controller.pause().resume();
        assertEquals(View.GONE, otaTip.getVisibility());
        assertEquals(View.VISIBLE, agpsTip.getVisibility());
        agpsTip.performClick();
        Intent update = shadowOf(main).getNextStartedActivity();
        // The A-GPS intent carries an AGPSInfo whose path is the package path held in GlobalValue.
        assertEquals(GlobalValue.agpsPackagePath, ((AGPSInfo) update.getSerializableExtra("a_gps_info")).getPath());
    }
}
