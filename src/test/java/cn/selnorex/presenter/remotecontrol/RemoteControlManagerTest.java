/*
 * Checks that commands started on a StandInWatch reach listeners registered the way the app
 * registers them. Find-phone goes through POther; music and call commands go through the
 * BlueToothDevice of the PresenterAppContext's PowerContext. Each listener is a dynamic proxy that
 * appends the name of the called method to one shared list, so a single assertEquals checks which
 * callbacks ran and in what order. Call commands are tried once without the phone permissions and
 * once after granting them.
 */
package cn.selnorex.presenter.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.messagepush.model.MPBluetoothDevice;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.device.BlueToothDevice;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.POther;
import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Commands the stand-in watch starts reach the listeners registered the app's way: find phone
 * through POther, music and calls through the PowerContext's device.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlManagerTest {
    private static final String MAC = "C4:7C:8D:6A:00:01";

    /**
     * Shared by all recorders, so the order of calls across different listeners is kept.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        PBluetooth.INSTANCE.endService();
        // Clears the singleton's listeners so they do not carry over to another test.
        RemoteControlManager.INSTANCE.unregister();
    }

    /** A listener of the given type that records each method called on it. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Arguments would be added in brackets after the name, so the bare names expected
            // below show each of these callbacks ran without arguments.
            calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            // Returning null suits void and object-returning methods; a method returning a
            // primitive would throw when the null is unboxed.
            return null;
        }));
    }

    @Test
    public void routesFindPhoneMusicAndCallCommands() {
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        SharedPreferenceService.init(app);
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("d1");
        device.setDeviceMac(MAC);
        device.setDeviceType("42AP");
        SharedPreferenceService.saveBindDeviceInfo(device);
        StandInWatch watch = new StandInWatch("42AP", "Vibe+ 01", MAC, "A1.0");
        WatchLink.install(watch);
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        // Runs the queued connection work before the listeners are registered.
        shadowOf(Looper.getMainLooper()).idle();

        PresenterAppContext.INSTANCE.setContext(app);
        PresenterAppContext.INSTANCE.init(app);
        // Message push is set up before the device's listeners are registered below.
        PresenterAppContext.INSTANCE.initMessagePush();
        // Music and call listeners are registered on this device rather than through POther.
        BlueToothDevice bluetoothDevice = PresenterAppContext.INSTANCE.getPowerContext().getBlueToothDevice();
        POther.INSTANCE.registerRemoteFindPhone(recorder(IRemoteFindPhotoControl.class));
        bluetoothDevice.registerMusicControlListener(recorder(MPBluetoothDevice.IRemoteMusicControl.class));
        bluetoothDevice.registerPhoneListener(recorder(MPBluetoothDevice.IRemotePhoneControl.class));

        // The watch reports that the find-phone command was sent.
        assertTrue(watch.findPhone(true));
        watch.findPhone(false);
        watch.pressMusicKey("next");
        watch.pressMusicKey("pause");
        // The three music keys map, in order, to setPhoneNextSong, setPhonePause and
        // setPhoneVolumesIncrease.
        watch.pressMusicKey("volume+");
        // Without the phone permissions a call command is dropped.
        watch.answerCall(0);
        assertEquals(Arrays.asList("startFindPhone", "endFindPhone", "setPhoneNextSong", "setPhonePause",
                "setPhoneVolumesIncrease"), calls);

        calls.clear();
        // With both permissions granted, answerCall(0) reaches acceptCall and answerCall(1)
        // reaches rejectCall.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        watch.answerCall(0);
        watch.answerCall(1);
        assertEquals(Arrays.asList("acceptCall", "rejectCall"), calls);
    }
}
