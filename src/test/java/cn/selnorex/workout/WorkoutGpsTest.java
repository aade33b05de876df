/*
 * setUp saves a signed-in account and a bound watch, grants location permissions and enables GPS
 * in Robolectric's LocationManager shadow. It then links a StandInWatch of the same type and MAC
 * and starts the Bluetooth presenter and the app context, and tearDown stops them and unregisters
 * the command handler. Each test sends watch commands through remote, feeds fixes with fix and
 * reads the watch's answers with next. next keeps its place in answered, so each command must be
 * followed by exactly one next call, or later answers are matched to the wrong command.
 */
package cn.selnorex.workout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.implement.RemoteControlSend;
import cn.selnorex.bluetooth.interfaces.IRemoteControlCommand;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.workout.data.RideDetailModel;
import cn.selnorex.workout.platform.WorkoutLocationManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * A workout started on the watch: the phone follows Android's GPS (Robolectric's location shadow),
 * answers status, distance and the current location, cuts the distance at pauses and saves the
 * track on stop. The watch's commands go in through RemoteControlManager (as the watch's workout GPS packet:
 * state, start, pause/request stamps, resume stamp, stop stamp) and the answers reach the stand-in
 * watch through PowerContext's stores and PBluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutGpsTest {

    /** About 111 m of latitude. */
    private static final double STEP = 0.001;

    private StandInWatch watch;
    /**
     * The count of watch answers already read by next; JUnit resets it with each new test
     * instance.
     */
    private int answered;
    private IRemoteControlCommand remote;
    private ShadowLocationManager gps;
    /**
     * The ride's start in epoch seconds, one hour in the past, so every fix time (start + second)
     * lies in the past.
     */
    private long start;
    /**
     * fix reads this field, so the second test switches it to the network provider before sending
     * fixes.
     */
    private String provider = android.location.LocationManager.GPS_PROVIDER;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // LitePal is initialized before any database use, such as the PDB query at the end of the
        // first test.
        LitePal.initialize(app);
        SharedPreferenceService.init(app);
        UserInfo user = new UserInfo();
        user.setAccountId("a1");
        SharedPreferenceService.saveUserInfo(user);
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("d1");
        // Type and MAC match the StandInWatch built below.
        device.setDeviceMac("C4:7C:8D:6A:00:02");
        device.setDeviceType("P03");
        SharedPreferenceService.saveBindDeviceInfo(device);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);

        watch = new StandInWatch("P03", "Vibe 01", "C4:7C:8D:6A:00:02", "1.0.0");
        WatchLink.install(watch);
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        // Idling the main looper runs work that connectByScan posted before the app context is set
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        PresenterAppContext.INSTANCE.setContext(app);
        PresenterAppContext.INSTANCE.init(app);
        PresenterAppContext.INSTANCE.initMessagePush();
        // The handler that the watch's workout commands reach; tearDown clears it with
        // registerRemoteControl(null).
        remote = RemoteControlSend.INSTANCE.getRemoteControl();
        start = System.currentTimeMillis() / 1000 - 3600;
    }

    @After
    public void tearDown() {
        PresenterAppContext.INSTANCE.onExitPush();
        PBluetooth.INSTANCE.endService();
        RemoteControlSend.INSTANCE.registerRemoteControl(null);
    }

    @Test
    public void rideFollowsGpsCutsPausesAndSavesTrackOnStop() throws Exception {
        WorkoutLocationManager manager = PresenterAppContext.INSTANCE.getPowerContext().getWorkoutLocationManager();
        // two current-location requests at two places, timed inside the ride: each reaches the watch, neither the ride
        currentLocation(5, 22.25, 114.5);
        currentLocation(8, 31.25, 121.5);

        // State 5 (prepare) takes no stamps and is answered with WORKOUT_GPS_STATUS.
        remote.workoutGetGPS(5, 0, 0, 0, 0); // prepare
        assertEquals("WORKOUT_GPS_STATUS", next()[0]);
        remote.workoutGetGPS(0, start, 0, 0, 0);
        assertEquals(0, distanceOf(next()));

        fix(10, 0);
        fix(20, STEP);
        fix(30, 2 * STEP);
        remote.workoutGetGPS(4, start, 0, 0, 0);
        // Steps of 0.001 degree of latitude are about 111 m, so the fixes at 0, 1 and 2 steps give
        // about 222 m, within 2 m.
        assertEquals(222, distanceOf(next()), 2);

        // A pause at start + 40 leaves the distance at 222.
        remote.workoutGetGPS(1, start, start + 40, 0, 0);
        assertEquals(222, distanceOf(next()), 2);
        fix(50, 9 * STEP); // not followed while paused
        remote.workoutGetGPS(2, start, start + 40, start + 60, 0);
        next();
        // After the resume, the jump from 2 to 5 steps is not counted. Only the move from 5 to 6
        // steps adds about 111 m: 222 + 111 = 333.
        fix(70, 5 * STEP); // the walk during the pause is no part of the ride
        fix(80, 6 * STEP);
        remote.workoutGetGPS(4, start, start + 40, start + 60, 0);
        assertEquals(333, distanceOf(next()), 3);

        // Stop takes its stamp in the last value, start + 90; the distance answer still reads 333.
        remote.workoutGetGPS(3, start, 0, 0, start + 90);
        assertEquals(333, distanceOf(next()), 3);
        remote.workoutGetGPS(5, 0, 0, 0, 0); // answered once the stop's work, queued before it, is done
        next();
        RideDetailModel track = manager.getRideDetailMode(start).getData();
        // The pause splits the track into two lines: the three fixes before it and the two after
        // the resume.
        assertEquals(2, track.getLines().size());
        assertEquals(3, track.getLines().get(0).getLocationList().size());
        assertEquals(2, track.getLines().get(1).getLocationList().size());
        // After the stop, the location table holds no rows at all.
        assertEquals(0, PDB.INSTANCE.getLocationDB(0, Long.MAX_VALUE).size());
    }

    @Test
    public void withGpsOffEachDistanceRequestTakesAnotherNetworkFix() throws Exception {
        WorkoutLocationManager manager = PresenterAppContext.INSTANCE.getPowerContext().getWorkoutLocationManager();
        // Only the network provider is enabled here. Each distance request takes the next network
        // fix, so the fix at 20 s, one step north of the one at 10 s, yields 111 m.
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        gps.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        provider = android.location.LocationManager.NETWORK_PROVIDER;

        remote.workoutGetGPS(0, start, 0, 0, 0);
        next();
        fix(10, 0);
        remote.workoutGetGPS(4, start, 0, 0, 0);
        next();
        fix(20, STEP);
        remote.workoutGetGPS(4, start, 0, 0, 0);
        assertEquals(111, distanceOf(next()), 2);
        remote.workoutGetGPS(3, start, 0, 0, start + 30);
        next();
        remote.workoutGetGPS(5, 0, 0, 0, 0);
        next();
        // Both network fixes end up in one line, because this ride has no pause.
        assertEquals(2, manager.getRideDetailMode(start).getData().getLines().get(0).getLocationList().size());
    }

    /** The watch asks for the current location; the phone's fix reaches it in 1e-7 degree, longitude first. */
    private void currentLocation(long second, double latitude, double longitude) throws InterruptedException {
        // State 6 with all values zero asks for the current location; the fix sent next is what
        // answers it.
        remote.workoutGetGPS(6, 0, 0, 0, 0);
        fix(second, latitude, longitude);
        Object[] answer = next();
        assertEquals("WORKOUT_GPS_LOCATION", answer[0]);
        // Degrees are scaled by 1e7 and truncated by the long cast, so 114.5 becomes 1145000000.
        assertEquals((long) (longitude * 1E07), answer[2]);
        assertEquals((long) (latitude * 1E07), answer[3]);
        // fix sets an altitude of 12.5 m and an accuracy of 3.7 m, which become 1250 and 370.
        assertEquals(Arrays.asList(1250L, 370L), Arrays.asList(answer[4], answer[5])); // altitude, accuracy in 1/100 m
    }

    private void fix(long second, double north) {
        // The north offset is in degrees, added to a base point at 22.5 N, 114.0 E.
        fix(second, 22.5 + north, 114.0);
    }

    private void fix(long second, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(3.7f);
        location.setAltitude(12.5);
        // Wall time is start + second in milliseconds, while elapsed realtime is second alone in
        // nanoseconds; both advance by the same amount from fix to fix.
        location.setTime((start + second) * 1000);
        location.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(second));
        gps.simulateLocation(location);
        // Idling the main looper delivers the simulated location to the app's listeners before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next answer the watch got. */
    private Object[] next() throws InterruptedException {
        // Answers may come from background work, so this polls up to 500 times, 10 ms apart (about
        // 5 s), idling the main looper each round before it gives up.
        for (int i = 0; i < 500; i++) {
            List<Object[]> shown = watch.getShown();
            if (shown.size() > answered) {
                // The post-increment returns each answer once, oldest first.
                return shown.get(answered++);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to the watch");
    }

    /** The distance (m) of a WORKOUT_GPS_DISTANCE answer. */
    private static int distanceOf(Object[] answer) {
        assertEquals("WORKOUT_GPS_DISTANCE", answer[0]);
        // The distance is the Integer at index 2; index 1 is not checked here.
        return (Integer) answer[2];
    }
}
