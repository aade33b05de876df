/*
 * Checks how GlobalNewService behaves once it is started: its foreground notification, that
 * notification's open and stop actions, and its handling of Bluetooth state, time zone and locale
 * broadcasts. setUp logs a user in, connects a StandInWatch and starts the service, and only then
 * registers the test on the EventBus, so `events` holds only the messages posted during the test,
 * in arrival order. Every broadcast or pending intent is followed by idling the main looper so its
 * effects are in place before the assertions. tearDown unregisters first, then destroys the
 * service and ends PBluetooth, so the next test starts with no connection.
 */
package cn.selnorex.iting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.iting.LaunchApp;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.ui.activity.StartActivity;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;

/**
 * Job H1: GlobalNewService as the app starts it, its notification and stop action, and what it
 * does when Bluetooth, the language or the clock change.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalServiceJobsTest {

    /**
     * The same MAC goes to loggedInWith and to the StandInWatch, so the watch connected in setUp
     * is the bound one.
     */
    private static final String MAC = "C4:7C:8D:6A:00:61";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both onEvent methods append here, so a test can compare the exact sequence of messages with
     * assertEquals.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Kept so tearDown can destroy the very service instance setUp created.
     */
    private ServiceController<GlobalNewService> service;

    @Subscribe
    public void onEvent(UIModuleCallBackInfo info) {
        // Only msgType is kept, so entries compare directly against the UIModuleCallBackInfo
        // constants.
        events.add(info.msgType);
    }

    @Subscribe
    public void onEvent(EventBusMsg msg) {
        // The prefix keeps these entries apart from UIModuleCallBackInfo types in the same list; a
        // message of type 3 is stored as "EventBusMsg 3".
        events.add("EventBusMsg " + msg.getMsgType());
    }

    /** A user logged in with the stand-in watch bound and connected, and the service started as StartFragment does. */
    @Before
    public void setUp() {
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", MAC);
        StandInWatch watch = LaunchApp.connected(new StandInWatch("42AP", "Vibe+ 01", MAC, "1.2.3"));
        watch.send("BIND");
        // startCommand(0, 1) passes flags 0 and start id 1 after onCreate, as a normal
        // startService would.
        service = Robolectric.buildService(GlobalNewService.class).create().startCommand(0, 1);
        idle();
        // Guards the later tests: each of them assumes the watch is connected when it begins.
        assertTrue(PBluetooth.INSTANCE.isConnect());
        // Registering last keeps the messages caused by setUp itself out of `events`, so every
        // list starts empty.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering before destroy keeps messages posted during shutdown out of a test that
        // has already finished.
        EventBus.getDefault().unregister(this);
        service.destroy();
        PBluetooth.INSTANCE.endService();
    }

    private static void idle() {
        // Robolectric's main looper runs posted work only when told to; idle() runs everything due
        // now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper, so the idle is what runs the
        // receivers.
        idle();
    }

    /** The phone's Bluetooth switched off or on, and the system's announcement of it. */
    private void bluetooth(int state) {
        // The adapter's enabled flag is made to agree with the broadcast: enabled only for
        // STATE_ON, disabled for any other state, so code that queries the adapter sees the same
        // state as the extra.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(state == BluetoothAdapter.STATE_ON);
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    /** The app was ended as AppUtils.killProcess does: watch let go, service stopped, process killed. */
    private void assertAppEnded() {
        assertFalse(PBluetooth.INSTANCE.isConnect());
        // getNextStoppedService consumes the queue, so only the first stop request is checked
        // here.
        assertEquals(GlobalNewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void runningNoticeOpensTheAppAndItsStopActionEndsIt() throws Exception {
        // The notification last handed to startForeground, which is the one the user sees.
        Notification notice = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("com.kjtech.app.N1", notice.getChannelId());
        // The ongoing flag is tested as a bit, because other flags may be set alongside it.
        assertTrue((notice.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The expected title is built with the same AppUtils call on the same string, so it
        // follows whatever name formatting that helper applies.
        assertEquals(AppUtils.updateAppName(R.string.stop_app_capital, app), notice.actions[0].title.toString());

        notice.contentIntent.send();
        idle();
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opening the app from the notice must not kill the process; only the stop action may.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        notice.actions[0].actionIntent.send();
        idle();
        // The stop action first posts the close message, then ends the app.
        assertTrue(events.contains(UIModuleCallBackInfo.MSG_TYPE_CLOSE_FOREGROUND_SERVER));
        assertAppEnded();
    }

    @Test
    public void bluetoothOffDropsTheWatchAndOnReconnectsItWhenGpsIsOn() {
        // Set beforehand so the assertion below proves Bluetooth off clears it.
        GlobalValue.isSyncBluetoothData = true; // a sync from the watch under way
        bluetooth(BluetoothAdapter.STATE_OFF);
        assertFalse(PBluetooth.INSTANCE.isConnect());
        assertFalse(GlobalValue.isSyncBluetoothData);

        // Without location access no scan for the watch follows.
        bluetooth(BluetoothAdapter.STATE_ON);
        // Moving the looper clock 2 s lets any delayed reconnect run; without location access none
        // happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(PBluetooth.INSTANCE.isConnect());
        // The exact list shows that only the off and on notices were posted, with no connection
        // message in between.
        assertEquals(Arrays.asList(UIModuleCallBackInfo.MSG_TYPE_BLUETOOTH_OFF, UIModuleCallBackInfo.MSG_TYPE_BLUETOOTH_ON), events);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The off/on cycle is repeated now that location permission and the GPS provider are
        // available.
        bluetooth(BluetoothAdapter.STATE_OFF);
        bluetooth(BluetoothAdapter.STATE_ON);
        // Right after the on broadcast the watch is not yet connected; the reconnect is delayed on
        // the looper.
        assertFalse(PBluetooth.INSTANCE.isConnect());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        // After advancing the looper clock 1 s and idling, the connection is back.
        assertTrue(PBluetooth.INSTANCE.isConnect());
    }

    @Test
    public void clockChangeRefreshesTheDayAndLanguageChangeEndsTheApp() {
        broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // A time zone change posts exactly one EventBusMsg, of type 3, and leaves the watch
        // connected.
        assertEquals(Arrays.asList("EventBusMsg 3"), events);
        assertTrue(PBluetooth.INSTANCE.isConnect());

        broadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // A locale change ends the app the same way the notice's stop action does.
        assertAppEnded();
    }
}
