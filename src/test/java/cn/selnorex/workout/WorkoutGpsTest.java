package cn.selnorex.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import cn.selnorex.architecture.model.ILocalStore;
import cn.selnorex.architecture.model.IRemoteStore;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.commonmodel.model.RealTimeSportBTModel;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.store.LocalStore;
import cn.selnorex.presenter.store.db.BluetoothDeviceDBStore;
import cn.selnorex.workout.data.RideDetailModel;
import cn.selnorex.workout.model.WorkoutBluetoothDevice;
import cn.selnorex.workout.model.WorkoutBluetoothStore;
import cn.selnorex.workout.model.WorkoutDBStore;
import cn.selnorex.workout.platform.WorkoutLocationManager;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * A workout started on the watch: the phone follows Android's GPS (Robolectric's location shadow),
 * answers status and distance, cuts the distance at pauses and saves the track on stop.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutGpsTest {

    /** About 111 m of latitude. */
    private static final double STEP = 0.001;

    private final BlockingQueue<String> sent = new LinkedBlockingQueue<>();
    private WorkoutBluetoothDevice.IRemoteWorkoutLocationControl control;
    private ShadowLocationManager gps;
    private long start;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        SharedPreferenceService.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        start = System.currentTimeMillis() / 1000 - 3600;
    }

    @Test
    public void rideFollowsGpsCutsPausesAndSavesTrackOnStop() throws Exception {
        WorkoutLocationManager manager = WorkoutLocationManager.getSystemLocationInstance(new TestContext());

        control.prepare();
        assertEquals("status true", next());
        control.start(start);
        assertEquals("distance 0 paused=false", next());

        fix(10, 0);
        fix(20, STEP);
        fix(30, 2 * STEP);
        control.getDistance(start, 0, 0);
        assertEquals(222, distanceOf(next()), 2);

        control.pause(start, start + 40);
        assertEquals(222, distanceOf(next()), 2);
        fix(50, 9 * STEP); // not followed while paused
        control.resume(start, start + 40, start + 60);
        next();
        fix(70, 5 * STEP); // the walk during the pause is no part of the ride
        fix(80, 6 * STEP);
        control.getDistance(start, start + 40, start + 60);
        assertEquals(333, distanceOf(next()), 3);

        control.stop(start, start + 90);
        assertEquals(333, distanceOf(next()), 3);
        control.prepare(); // answered once the stop's work, queued before it, is done
        next();
        RideDetailModel track = manager.getRideDetailMode(start).getData();
        assertEquals(2, track.getLines().size());
        assertEquals(3, track.getLines().get(0).getLocationList().size());
        assertEquals(2, track.getLines().get(1).getLocationList().size());
        assertTrue(manager.hasPolylineData(start));
        assertEquals(0, PDB.INSTANCE.getLocationDB(0, Long.MAX_VALUE).size());
    }

    private void fix(long second, double north) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(22.5 + north);
        location.setLongitude(114.0);
        location.setAccuracy(5);
        location.setTime((start + second) * 1000);
        location.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(second));
        gps.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String next() throws InterruptedException {
        String message = sent.poll(5, TimeUnit.SECONDS);
        assertTrue("no answer to the watch", message != null);
        return message;
    }

    private static int distanceOf(String message) {
        return Integer.parseInt(message.split(" ")[1]);
    }

    /** The workout context as the watch side sees it: what reaches the watch is recorded. */
    private class TestContext implements WorkOutContext {
        private final LocalStore localStore;
        private final WorkoutDBStore dbStore = new BluetoothDeviceDBStore(PDB.INSTANCE);

        TestContext() throws Exception {
            localStore = new LocalStore(getContext());
        }

        @Override
        public WorkoutBluetoothDevice getBlueToothDevice() {
            return new WorkoutBluetoothDevice() {
                @Override
                public void registerWorkoutLocationControl(IRemoteWorkoutLocationControl c) {
                    control = c;
                }

                @Override
                public String getDeviceId() {
                    return "AA:BB";
                }

                @Override
                public String getDeviceType() {
                    return "P03";
                }
            };
        }

        @Override
        public WorkoutBluetoothStore getBlueToothStore() {
            return new WorkoutBluetoothStore() {
                @Override
                public Object sendWorkoutGPSStatus(boolean enable) {
                    sent.add("status " + enable);
                    return null;
                }

                @Override
                public Object sendWorkoutGPSLocation(long s, long lat, long lon, long speed, long accuracy) {
                    return null;
                }

                @Override
                public Object sendWorkoutGPSDistance(boolean hasGPS, int distance, int speed, boolean isRunning,
                                                     boolean isPaused, boolean isStable, boolean isLow) {
                    sent.add("distance " + distance + " paused=" + isPaused);
                    return null;
                }

                @Override
                public List<RealTimeSportBTModel> getRealTimeSportBTList(int day) {
                    return null;
                }
            };
        }

        @Override
        public WorkoutDBStore getDataBaseStore() {
            return dbStore;
        }

        @Override
        public ILocalStore getLocalStore() {
            return localStore;
        }

        @Override
        public IRemoteStore getRemoteStore() {
            return null;
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }
    }
}
