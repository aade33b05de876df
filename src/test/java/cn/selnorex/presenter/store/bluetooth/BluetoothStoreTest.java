/*
 * Makes blocking BluetoothStore calls from a single worker thread against a StandInWatch connected
 * through LaunchApp. A command the watch answers returns its result. The unanswered sendResponse
 * is expected to block until the watch dog's TIMEOUT passes on the Robolectric clock, or until a
 * Bluetooth STATE_OFF broadcast arrives, and then fail with a PresenterException. startUnanswered
 * waits until the watch has the command, so the timing starts from a sent request.
 */
package cn.selnorex.presenter.store.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.commonmodel.exception.PresenterException;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.iting.LaunchApp;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Blocking BluetoothStore calls, as the repositories make them from a worker thread, against the
 * stand-in watch. sendResponse is a command PBluetooth never answers, so only the watch dog (or a
 * Bluetooth close) can end it.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothStoreTest {
    private static final String MAC = "C4:7C:8D:6A:00:01";

    /**
     * One worker thread keeps the blocking calls off the main thread and runs them one at a time.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private StandInWatch watch;
    private BluetoothStore store;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        SharedPreferenceService.init(app);
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("d1");
        device.setDeviceMac(MAC);
        device.setDeviceType("42AP");
        SharedPreferenceService.saveBindDeviceInfo(device);
        watch = LaunchApp.connected(new StandInWatch("42AP", "Vibe+ 01", MAC, "A1.0"));
        // Takes the store from a fresh PowerContext built on the test application.
        store = new PowerContext(app).getBlueToothStore();
    }

    @After
    public void tearDown() {
        PBluetooth.INSTANCE.endService();
        // shutdownNow interrupts any call still blocked in the worker.
        worker.shutdownNow();
    }

    @Test
    public void answersWithTheWatchsResultOrFailsByTheTimeout() throws Exception {
        // Two customised replies are stored on the watch, so the count the store returns should be
        // 2.
        watch.send("SET_CUSTOMIZE_REPLY", 0, 0, 11, "On my way");
        watch.send("SET_CUSTOMIZE_REPLY", 0, 0, 12, "Call you later");
        // Capped at five seconds so a missing answer fails instead of hanging.
        assertEquals(Integer.valueOf(2), worker.submit(() -> store.getCustomizeCountCRC()).get(5, TimeUnit.SECONDS));

        Future<Object> unanswered = startUnanswered();
        // ShadowSystemClock moves the clock without real waiting. At TIMEOUT - 100 ms the call
        // must still block; 200 ms more puts it at TIMEOUT + 100 ms, and the call must fail.
        ShadowSystemClock.advanceBy(Duration.ofMillis(BluetoothWatchDog.TIMEOUT - 100));
        assertStillWaiting(unanswered);
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        assertFails(unanswered);
    }

    @Test
    public void failsAtOnceWhenBluetoothCloses() throws Exception {
        Future<Object> unanswered = startUnanswered();
        // The broadcast is only delivered once the main looper idles on the next line; no clock
        // advance is involved.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFails(unanswered);
    }

    /** Starts the blocking call and returns once the watch has received it. */
    private Future<Object> startUnanswered() throws InterruptedException {
        // The cast picks the Callable overload of submit, so the Future carries sendResponse's
        // result or exception.
        Future<Object> future = worker.submit((Callable<Object>) () -> store.sendResponse(1, -34));
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds of real time until the watch has recorded a command.
        while (watch.getShown().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // The last command the watch shows must be "RESPONSE", so the pending call is the one just
        // sent.
        assertEquals("RESPONSE", watch.getShown().get(watch.getShown().size() - 1)[0]);
        return future;
    }

    private static void assertStillWaiting(Future<Object> future) throws Exception {
        try {
            // A TimeoutException after 300 ms of real time means the call is still blocked; any
            // return fails the test.
            future.get(300, TimeUnit.MILLISECONDS);
            throw new AssertionError("ended before the timeout");
        } catch (TimeoutException expected) {
            // still blocked
        }
    }

    /**
     * Expects an ExecutionException caused by a PresenterException within two seconds. A normal
     * return fails with "no failure", and a TimeoutException propagates and fails the test.
     */
    private static void assertFails(Future<Object> future) throws Exception {
        try {
            future.get(2, TimeUnit.SECONDS);
            throw new AssertionError("no failure");
        } catch (java.util.concurrent.ExecutionException e) {
            assertTrue(e.getCause() instanceof PresenterException);
        }
    }
}
