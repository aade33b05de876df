package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertArrayEquals;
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
import cn.selnorex.bluetooth.interfaces.IRemoteControlCommand;
import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.db.service.HeartRateNewDBService;
import cn.selnorex.db.service.MoodNewDBService;
import cn.selnorex.db.service.SleepNewDBService;
import cn.selnorex.db.service.SportCacheDBService;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback.BluetoothCommandType;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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

    private final PBluetooth bt = PBluetooth.INSTANCE;
    private final List<String> events = new ArrayList<>();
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindStoresWhatTheFlagsAskFor() {
        assertEquals(Arrays.asList(PBluetooth.CONNECTED), events);
        watch.send("SET_GOAL", 8000, 45, 6, 300, 7);

        bt.bindDevice(callback, PVBluetoothCall.BIND_TYPE_GET_WATCH_ID | PVBluetoothCall.BIND_TYPE_GET_DEVICE_TYPE
                | PVBluetoothCall.BIND_TYPE_SET_UNIT | PVBluetoothCall.BIND_TYPE_GET_GOAL, "42AP", MAC);
        bt.bindDevice(callback, PVBluetoothCall.BIND_TYPE_GET_WATCH_ID, "42AP", "00:00:00:00:00:09");
        idle();

        assertEquals(BluetoothCommandType.BIND_SUCCESS, answers.get(0));
        assertEquals("FAIL:BIND_FAIL", answers.get(2));
        assertEquals("C47C8D6A0001", PSP.INSTANCE.getWatchID());
        assertEquals("42AP", PSP.INSTANCE.getDeviceType());
        assertEquals("", PSP.INSTANCE.getDeviceVersion());
        assertEquals(1, watch.getSetting("UNIT")[0]);
        assertEquals(8000, SharedPreferenceService.getDeviceGoalInfo().getStep());
    }

    @Test
    public void syncStoresTheWatchRecordsOnceAndSetAnswersCountAsSuccess() {
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 13, 10, 0, 0);
        long t = day.getTimeInMillis() / 1000;
        watch.recordActivity(t, 1200, 50000, 900, 600, 10000);
        watch.recordSleep(t - 30000, 16);
        watch.recordHeartRate(t, 72);
        watch.recordHrv(t, 35);
        RealTimeSportBT run = new RealTimeSportBT();
        run.startTimeStamp = t;
        run.endTimeStamp = t + 1800;
        run.step = 3000;
        watch.recordWorkout(run, null);
        int syncType = PVBluetoothCall.SYNC_TYPE_GET_HEART_RATE | PVBluetoothCall.SYNC_TYPE_GET_REAL_TIME_SPORT;

        bt.syncBluetoothData(callback, syncType, MAC);
        assertTrue(bt.checkContainSyncCommand());
        idle();
        assertFalse(bt.checkContainSyncCommand());
        watch.recordActivity(t + 3600, 800, 30000, 500, 300, 10000);
        bt.syncBluetoothData(callback, syncType, MAC);
        idle();

        assertEquals(BluetoothCommandType.SYNC_SUCCESS, answers.get(0));
        assertEquals(BluetoothCommandType.SYNC_SUCCESS, answers.get(2));
        assertEquals(2000, new SportCacheDBService().getAllDaySumSportDB(day, "a1", "d1").getStep());
        assertEquals(1, new SleepNewDBService().getNoUploadSleepNewDBs("a1", "d1").size());
        assertEquals(72, new HeartRateNewDBService().getHeartRateNewDBsByTime(t, t, "a1", "d1").get(0).getAvg());
        assertEquals(1, new MoodNewDBService().getMoodDBsByTime(t, t, "a1", "d1").size());
        assertEquals(1, PDB.INSTANCE.getRealTimeSportDBList("a1", "d1", t - 1, t + 3600).size());

        // A SET answers with a result, and its value is read back from the watch and PSP.
        answers.clear();
        bt.setSwitchSetting(callback, 3, true);
        bt.getSwitchSetting(callback);
        idle();
        assertEquals(BluetoothCommandType.SET_SWITCH, answers.get(0));
        assertEquals(1, ((int[]) ((Object[]) answers.get(3))[0])[3]);
        assertTrue(PSP.INSTANCE.getAutoSleepSwitch());
    }

    @Test
    public void commandsFailWhenTheWatchRefusesOrIsGone() {
        watch.workoutGPS(0, 0, 0, 0, 0);
        bt.setUnit(callback, 0);
        idle();
        assertEquals(50, bt.getBluetoothVarByMAC(MAC).blueResultCode);
        watch.setInRange(false);
        bt.setIsAutoReconnect(MAC, false);
        bt.setUnit(callback, 0);
        bt.syncBluetoothData(callback, 0, MAC);
        idle();

        assertEquals(Arrays.asList(PBluetooth.CONNECTED, PBluetooth.DISCONNECTED), events);
        assertFalse(bt.isConnect());
        assertEquals(Arrays.asList("FAIL:SET_UNIT", "FAIL:SET_UNIT", "FAIL:SYNC_FAIL"), answers);
    }

    @Test
    public void aDroppedWatchIsReconnectedUnlessTheScanIsStopped() {
        watch.setInRange(false);
        watch.setInRange(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(bt.isConnect());
        watch.setInRange(false);
        PBluetoothScan.INSTANCE.stopScan();
        watch.setInRange(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(bt.isConnect());
        assertEquals(Arrays.asList(PBluetooth.CONNECTED, PBluetooth.DISCONNECTED, PBluetooth.CONNECTED,
                PBluetooth.DISCONNECTED), events);
    }

    @Test
    public void watchCommandsReachTheRegisteredListener() {
        final List<String> heard = new ArrayList<>();
        RemoteControlSend.INSTANCE.registerRemoteControl((IRemoteControlCommand) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IRemoteControlCommand.class},
                (proxy, method, args) -> heard.add(method.getName() + (args == null ? "" : Arrays.toString(args)))));

        assertTrue(watch.findPhone(true));
        assertTrue(watch.answerCall(1));
        bt.disConnect();
        assertFalse(watch.findPhone(false));

        assertEquals(Arrays.asList("startFindPhone", "setIncomeCallResponse[1]"), heard);
    }

    @Test
    public void imageTransferReportsProgressAndResult() {
        final List<String> progress = new ArrayList<>();
        IUpdateProgressCallBack listener = new IUpdateProgressCallBack() {
            @Override
            public void curUpdateProgress(int value) {
                progress.add("" + value);
            }

            @Override
            public void curUpdateMax(int max) {
                progress.add("max " + max);
            }

            @Override
            public void updateResult(boolean isSuccess) {
                progress.add("result " + isSuccess);
            }
        };
        byte[] image = new byte[600];
        image[599] = 7;

        bt.updateImage(new byte[]{0, 0, 16, 0}, image, new byte[]{1, 2}, listener);
        idle();
        bt.disConnect();
        POta.INSTANCE.updateImage("dfu", new byte[4], image, new byte[8], listener);
        idle();

        assertEquals(Arrays.asList("max 3", "1", "2", "3", "result true", "result false"), progress);
        assertArrayEquals(image, watch.getFile("image"));
    }
}
