package cn.selnorex.iting.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selnorex.baselib.bean.AllDisplayStateInfo;
import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.implement.RemoteControlSend;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.iting.R;
import cn.selnorex.iting.ui.activity.DisplayActivity;
import cn.selnorex.iting.ui.activity.InActivityAlertActivity;
import cn.selnorex.iting.ui.activity.NotificationActivity;
import cn.selnorex.iting.ui.activity.PersetSleepActivity;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PBluetooth;

/**
 * Jobs D11–D21: the watch's settings screens run against the stand-in watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFeatureJobsTest {
    private static final String MAC = "C4:7C:8D:6A:00:01";
    private Application app;
    private StandInWatch watch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        SharedPreferenceService.init(app);
        SharedPreferenceService.setFirstUseApp(false);
        UserInfo user = new UserInfo();
        user.setUserInfoId(1);
        user.setAccountId("walker@example.com");
        SharedPreferenceService.saveUserInfo(user);
    }

    @After
    public void tearDown() {
        PBluetooth.INSTANCE.endService();
        RemoteControlSend.INSTANCE.registerRemoteControl(null);
    }

    /** Binds the stand-in watch of this type and connects it. */
    private void connect(String deviceType) {
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("1");
        device.setDeviceName("Watch 01");
        device.setDeviceMac(MAC);
        device.setDeviceType(deviceType);
        SharedPreferenceService.saveBindDeviceInfo(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        watch = new StandInWatch(deviceType, "Watch 01", MAC, "1.0.0");
        WatchLink.install(watch);
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        settle();
    }

    /** Runs the main looper and lets the Bluetooth thread answer. */
    private static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    private <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    @Test
    public void inactivityAlertIsReadFromTheWatchAndSavedWithABadRangeRefused() {
        connect("42AP");
        watch.send("SET_INACTIVITY_ALERT", 1, 31, 60, 9, 0, 9, 30);
        Activity screen = open(InActivityAlertActivity.class);
        click(screen, R.id.iv_title_right_first);
        assertArrayEquals(new Object[]{1, 31, 60, 9, 0, 9, 30}, watch.getSetting("INACTIVITY_ALERT"));
        assertFalse(screen.isFinishing());

        watch.send("SET_INACTIVITY_ALERT", 1, 31, 60, 8, 30, 17, 45);
        screen = open(InActivityAlertActivity.class);
        ((Switch) screen.findViewById(R.id.switch_alert)).setChecked(false);
        click(screen, R.id.iv_title_right_first);
        assertArrayEquals(new Object[]{0, 31, 60, 8, 30, 17, 45}, watch.getSetting("INACTIVITY_ALERT"));
        assertTrue(screen.isFinishing());
        assertEquals("08:30", SharedPreferenceService.getInActivityAlertInfo().getStartTime());
        assertFalse(SharedPreferenceService.getInActivityAlertInfo().isOpen());
    }

    @Test
    public void displayCardsAreStoredForTheDashboard() {
        connect("42AP");
        Activity screen = open(DisplayActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_display);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        Switch sleep = list.getChildAt(4).findViewById(R.id.switch_setting);
        sleep.setChecked(!sleep.isChecked());
        AllDisplayStateInfo stored = SharedPreferenceService.getAllDisplayStateInfo();
        assertNotNull(stored);
        assertEquals(sleep.isChecked(), stored.isShowSleep());
        assertEquals(sleep.isChecked(), stored.getDisplayTypes().contains(4));
    }

    @Test
    public void presetSleepSwitchAndTimesGoToTheWatch() {
        connect("42AP");
        Activity screen = open(PersetSleepActivity.class);
        ((Switch) screen.findViewById(R.id.switch_auto_sleep)).setChecked(true);
        settle();
        assertEquals(1 << PSP.SWITCH_AUTO_SLEEP, watch.getSetting("SWITCH")[0]);
        assertArrayEquals(new Object[]{22, 0, 7, 0, 0x7f}, watch.getSetting("AUTO_SLEEP"));
        assertTrue(SharedPreferenceService.getPersetSleepInfo().isAutoSleep());
        assertEquals("22:00", SharedPreferenceService.getPersetSleepInfo().getBedTime());
    }

    private static void toggleRow(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        Switch s = list.getChildAt(row).findViewById(R.id.switch_setting);
        s.setPressed(true);
        s.setChecked(!s.isChecked());
        s.setPressed(false);
        settle();
    }

    @Test
    public void notificationSwitchesOneByOneAndAllAtOnce() {
        connect("42AP");
        Activity screen = open(NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_notification);
        toggleRow(list, 3);
        assertEquals(1 << PSP.SWITCH_SMS, watch.getSetting("SWITCH")[0]);
        assertTrue(PSP.INSTANCE.getSMSSwitch());

        toggleRow(list, 0);
        int all = 1 | 8 | 16 | 32 | 64 | 128 | 256 | 512 | 0x200000;
        assertEquals(all, watch.getSetting("SWITCH")[0]);
        assertTrue(PSP.INSTANCE.getCallSwitch() && PSP.INSTANCE.getCalendarSwitch());
        Switch master = list.getChildAt(0).findViewById(R.id.switch_setting);
        assertTrue(master.isChecked());
    }
}
