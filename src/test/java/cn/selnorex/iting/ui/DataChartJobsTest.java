package cn.selnorex.iting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.db.service.SportCacheDBService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.ActivityDataAdapter;
import cn.selnorex.iting.bean.ActivityItemInfo;
import cn.selnorex.iting.service.GlobalNewService;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.fragment.ActivityFragment;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.StandInServerRule;
import io.reactivex.schedulers.Schedulers;

/** Jobs E: the activity dashboard, sync from the watch, charts and heart-rate settings. */
@RunWith(RobolectricTestRunner.class)
public class DataChartJobsTest {

    static final String MAC = "C4:7C:8D:6A:00:31";
    static final String ACCOUNT = "walker@example.com";
    private StandInWatch watch;
    private ServiceController<GlobalNewService> service;

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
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
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        for (int d = 0; d < 3; d++) {
            long t = day.getTimeInMillis() / 1000 - d * 86400L;
            watch.recordActivity(t + 3600, 1000 + d, 40000, 700, 600, 10000);
            watch.recordActivity(t + 7200, 2000, 30000, 800, 300, 10000);
            watch.recordSleep(t - 7200, 16);
            watch.recordHeartRate(t + 3600, 70 + d);
            watch.recordHrv(t + 3600, 30 + d);
        }
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        idle();
        watch.send("BIND"); // paired before
        // As StartFragment does: the global service
        service = Robolectric.buildService(GlobalNewService.class).create().startCommand(0, 1);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // The dashboard reads the DB on Schedulers.single(); a read left running into the next
        // test's reset would hold that thread, so it ends here first.
        CountDownLatch drained = new CountDownLatch(1);
        Schedulers.single().scheduleDirect(drained::countDown);
        for (int i = 0; i < 3000 && !drained.await(10, TimeUnit.MILLISECONDS); i++) {
            idle();
        }
        service.destroy();
        PBluetooth.INSTANCE.endService();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static ActivityItemInfo shownOn(MainActivity main) throws Exception {
        RecyclerView cards = main.findViewById(R.id.rv_activity);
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
        return null;
    }

    @Test
    public void syncByIconStoresTheWatchDaysOnceAndTheDashboardShowsTodayAgainstTheGoal() throws Exception {
        watch.send("SET_GOAL", 6000, 30, 5, 300, 8);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(3);
        ActivityFragment fragment = dashboard(main);
        assertNotNull(fragment);

        fragment.clickView(main.findViewById(R.id.iv_title_right_second));
        idleFor(3);
        SharedPreferenceService.setLastSyncTime(0); // a while later
        fragment.clickView(main.findViewById(R.id.iv_title_right_second));
        idleFor(3);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(3001, new SportCacheDBService().getAllDaySumSportDB(yesterday, ACCOUNT, "1").getStep());
        // The dashboard reads the DB on a background thread
        ActivityItemInfo shown = shownOn(main);
        for (int i = 0; i < 1000 && (shown == null || shown.getStepCount() == 0); i++) {
            Thread.sleep(10);
            idle();
            shown = shownOn(main);
        }
        assertEquals(3000, shown.getStepCount());
        assertEquals(50.0, shown.getStepProgress(), 0.001);
        assertEquals(70, shown.getAvgHeart());
    }

    @Test
    public void cardDraggedDownIsKeptInThatOrder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(3);
        RecyclerView cards = main.findViewById(R.id.rv_activity);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        ItemTouchHelper helper = (ItemTouchHelper) cards.getItemDecorationAt(0);
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder steps = cards.findViewHolderForAdapterPosition(1);

        assertFalse(drag.onMove(cards, steps, cards.findViewHolderForAdapterPosition(0)));
        assertTrue(drag.onMove(cards, steps, cards.findViewHolderForAdapterPosition(2)));
        drag.clearView(cards, steps);

        assertEquals(Arrays.asList(1, 0, 2, 3, 4, 5, 6),
                SharedPreferenceService.getAllDisplayStateInfo().getDisplayTypes());
        assertEquals(Arrays.asList(-1, 1, 0, 2, 3, 4, 5, 6), ConfigUtils.getIndexDisplayOrders());
    }

    @Test
    public void autoStartPromptOpensTheSettingsAndIsNotShownAgainOnceClosed() {
        SharedPreferenceService.setAutoStart(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(3);
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AutoStart");

        prompt.getDialog().findViewById(R.id.tv_go_battery).performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity());
        prompt.getDialog().findViewById(R.id.img_close).performClick();
        idle();

        assertFalse(SharedPreferenceService.isAutoStart());
    }
}
