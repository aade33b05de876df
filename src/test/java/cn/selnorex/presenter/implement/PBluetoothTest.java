/*
 * Runs the PBluetooth singleton against a StandInWatch installed through WatchLink, with user a1
 * (unit type 1) and a bound 42AP device d1 sharing the watch's MAC. setUp registers for EventBus
 * string events, starts the service and connects by scan, then idles the main looper so the
 * connection completes. The callback collects each command's answer, and events collects the
 * connection events. tearDown restores auto-reconnect, which the test switches off, before ending
 * the service, and unregisters so later tests get no events.
 */
package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.implement.RemoteControlSend;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback.BluetoothCommandType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PBluetooth against the stand-in watch (a 42AP), bound to account "a1" and device "d1".
 */
@RunWith(RobolectricTestRunner.class)
public class PBluetoothTest {
    private static final String MAC = "C4:7C:8D:6A:00:01";

    /**
     * bt is the shared singleton, so its state carries across tests unless tearDown resets it.
     */
    private final PBluetooth bt = PBluetooth.INSTANCE;
    private final List<String> events = new ArrayList<>();
    /**
     * Holds each success as its type followed by its results array, and each failure as one
     * "FAIL:" string.
     */
    private final List<Object> answers = new ArrayList<>();
    private StandInWatch watch;

    /** Each answer as its type, then its results (FAIL:type for a failure). */
    private final PVBluetoothCallback callback = new PVBluetoothCallback() {
        @Override
        public void onSuccess(Object[] results, int count, int dataType, String mac, BluetoothCommandType type) {
            // AppBaseFragment's rule: a success needs count > 0 and count == results.length.
            assertTrue(count > 0 && count == results.length);
            answers.add(type);
            answers.add(results);
        }

        @Override
        public void onFail(String mac, BluetoothCommandType type) {
            answers.add("FAIL:" + type);
        }
    };

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.setAccountId("a1");
        user.setUnitType(1);
        SharedPreferenceService.saveUserInfo(user);
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("d1");
        device.setDeviceMac(MAC);
        device.setDeviceType("42AP");
        SharedPreferenceService.saveBindDeviceInfo(device);
        // Registering before the connect lets the CONNECTED event be caught.
        EventBus.getDefault().register(this);

        watch = new StandInWatch("42AP", "Vibe+ 01", MAC, "1.2.3");
        WatchLink.install(watch);
        bt.startService();
        bt.connectByScan(false);
        idle();
    }

    @After
    public void tearDown() {
        bt.setIsAutoReconnect(MAC, true);
        bt.endService();
        EventBus.getDefault().unregister(this);
        RemoteControlSend.INSTANCE.registerRemoteControl(null);
    }

    private static void idle() {
        // Runs every task already queued on the main looper, which is where the answers and events
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commandsFailWhenTheWatchRefusesOrIsGone() {
        // With this workout state on the watch, the first setUnit ends as FAIL:SET_UNIT, and its
        // result code reads 50.
        watch.workoutGPS(0, 0, 0, 0, 0);
        bt.setUnit(callback, 0);
        idle();
        assertEquals(50, bt.getBluetoothVarByMAC(MAC).blueResultCode);
        // The watch goes out of range with auto-reconnect off, so the link drops and stays down,
        // and both commands that follow fail.
        watch.setInRange(false);
        bt.setIsAutoReconnect(MAC, false);
        bt.setUnit(callback, 0);
        bt.syncBluetoothData(callback, 0, MAC);
        idle();

        // Exactly one connect and one disconnect event are posted.
        assertEquals(Arrays.asList(PBluetooth.CONNECTED, PBluetooth.DISCONNECTED), events);
        assertFalse(bt.isConnect());
        // The sync failure is reported with the type SYNC_FAIL.
        assertEquals(Arrays.asList("FAIL:SET_UNIT", "FAIL:SET_UNIT", "FAIL:SYNC_FAIL"), answers);
    }
}
