/*
 * Checks two update paths between a StandInWatch reporting as a 42AP and the AccountServer of
 * StandInServerRule. NetOTA should post an EventBus UIModuleCallBackInfo of type
 * MSG_TYPE_NEW_VERSION only when the server's firmware is newer than the version the watch
 * reports. AGPSOtaManager should download an A-GPS package only when the watch's stamp falls
 * outside the window of the kind of check made. connect binds and connects a watch, initialises
 * PresenterAppContext and registers this test for events. waitFor pumps the main looper until a
 * condition holds.
 */
package cn.selnorex.presenter.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.StandInServerRule;
import cn.selnorex.presenter.mode.AGPSInfo;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Firmware and A-GPS checks between the stand-in watch (a 42AP) and the stand-in server, whose
 * data folder holds apollo firmware 3.0 build 2 and one A-GPS package.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaCheckTest {
    /**
     * The bound device record and the watch share this MAC, so the scan in connect reaches the
     * bound watch.
     */
    private static final String MAC = "C4:7C:8D:6A:00:01";

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    /**
     * Filled by onEvent from the EventBus; announced scans it for a new-version message.
     */
    private final List<UIModuleCallBackInfo> events = new ArrayList<>();
    /**
     * Holds AGPSInfo objects or the strings "latest" and "fail", in the order the listener was
     * called.
     */
    private final List<Object> agps = new ArrayList<>();

    @Subscribe
    public void onEvent(UIModuleCallBackInfo event) {
        events.add(event);
    }

    private StandInWatch connect(String version) {
        Application app = RuntimeEnvironment.getApplication();
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("d1");
        device.setDeviceMac(MAC);
        device.setDeviceType("42AP");
        SharedPreferenceService.saveBindDeviceInfo(device);
        // Drops any earlier link, so a second connect in the same test reaches the new watch and
        // its new version.
        PBluetooth.INSTANCE.disConnect();
        StandInWatch watch = new StandInWatch("42AP", "Vibe+ 01", MAC, version);
        // Installed before the service starts and scans, so the scan meets this watch.
        WatchLink.install(watch);
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        // Runs the connection work queued on the main looper.
        ShadowLooper.idleMainLooper();
        PresenterAppContext.INSTANCE.setContext(app);
        PresenterAppContext.INSTANCE.init(app);
        // connect can run twice in one test, and EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return watch;
    }

    @After
    public void tearDown() {
        // Stops the OTA checker before the Bluetooth service, then removes the subscriber so later
        // tests do not feed this list.
        NetOTA.INSTANCE.onDestroy();
        PBluetooth.INSTANCE.endService();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Waits up to ten seconds of real time, idling the main looper each round, then fails with
     * "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private boolean announced() {
        for (UIModuleCallBackInfo event : events) {
            if (UIModuleCallBackInfo.MSG_TYPE_NEW_VERSION.equals(event.msgType)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void netOtaAnnouncesFirmwareOnlyWhenTheServersIsNewer() throws Exception {
        connect("A3.0B0.2");
        NetOTA.INSTANCE.init();
        // Cleared so the wait below can tell when the check has finished even if nothing is
        // announced.
        NetOTA.INSTANCE.serverOTAPathVersion = null;
        NetOTA.INSTANCE.checkUpdateNow("42AP");
        waitFor(() -> NetOTA.INSTANCE.serverOTAPathVersion != null);
        ShadowLooper.idleMainLooper();
        // The watch reports A3.0B0.2, and the server holds 3.0 build 2, so no new version is
        // announced.
        assertTrue(!announced());

        // A watch reporting A2.0B0.1 is older than the server's firmware, so this check should
        // announce.
        connect("A2.0B0.1");
        NetOTA.INSTANCE.init();
        NetOTA.INSTANCE.checkUpdateNow("42AP");
        waitFor(this::announced);
        // The server's version is kept in the form "3.0 build2".
        assertEquals("3.0 build2", NetOTA.INSTANCE.curServerVersion);
        // The announced firmware has been downloaded to a non-empty file at apolloPath.
        assertTrue(new File(NetOTA.INSTANCE.serverOTAPathVersion.apolloPath).length() > 0);
    }

    @Test
    public void agpsDownloadsOnlyWhenTheWatchsStampIsOlderThanTheWindow() throws Exception {
        StandInWatch watch = connect("A3.0B0.2");
        // Two days old: outside the one-day window of a check the user asks for, inside the
        // seven-day window of the background check.
        watch.send("SET_AGPS_UPDATE_TIMESTAMP", System.currentTimeMillis() / 1000 - 2 * 24 * 3600);
        // Built on the PowerContext that connect set up through PresenterAppContext.
        AGPSOtaManager manager = new AGPSOtaManager(PresenterAppContext.INSTANCE.getPowerContext());
        AGPSOtaManager.OnAGPSCheckDownloadListener listener = new AGPSOtaManager.OnAGPSCheckDownloadListener() {
            @Override
            public void success(AGPSInfo agpsInfo) {
                agps.add(agpsInfo);
            }

            @Override
            public void latestDataUpdate() {
                agps.add("latest");
            }

            @Override
            public void commonFail() {
                agps.add("fail");
            }
        };

        // With false, the two-day-old stamp is inside the seven-day window, so the listener
        // reports latestDataUpdate and nothing is downloaded.
        manager.checkAndDownloadAGpsPackage(false, listener);
        waitFor(() -> !agps.isEmpty());
        assertEquals("latest", agps.get(0));

        // With true, the same stamp is outside the one-day window, so the package is downloaded
        // and success delivers its AGPSInfo.
        manager.checkAndDownloadAGpsPackage(true, listener);
        waitFor(() -> agps.size() > 1);
        // Index 1, because entry 0 is the "latest" from the first check.
        AGPSInfo info = (AGPSInfo) agps.get(1);
        assertTrue(new File(info.getPath()).length() > 0);
    }
}
