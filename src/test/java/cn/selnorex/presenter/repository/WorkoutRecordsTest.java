/*
 * Checks workout records end to end. WorkoutDataSyncManager pulls a ride and its GPS points off a
 * StandInWatch into PDB and into the WorkoutLocationManager's track cache. WorkoutPresenter then
 * lists a week of records from PDB and reads a track from that cache, falling back to the server
 * of StandInServerRule when the cache has none. setUp signs in ACCOUNT, binds and connects a P03
 * watch and fixes t.
 */
package cn.selnorex.presenter.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.implement.RemoteControlSend;
import cn.selnorex.bluetooth.mode.GPSBT;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.commonmodel.model.LocationMode;
import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.presenter.BaseDataListener;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.implement.StandInServerRule;
import cn.selnorex.presenter.logic.WorkoutDataSyncManager;
import cn.selnorex.workout.data.RideDetailModel;
import cn.selnorex.workout.data.RidePolyLineMode;
import cn.selnorex.workout.platform.WorkoutLocationManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Workout records: pulled from the stand-in watch into the DB and the track cache, listed by week,
 * and a track read from the cache, else from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutRecordsTest {
    private static final String MAC = "C4:7C:8D:6A:00:01";
    private static final String ACCOUNT = "ride@example.com";

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private PowerContext power;
    private StandInWatch watch;
    /**
     * Start of the test workout in seconds. Workout times here are in seconds, while LocationDB
     * times below are in milliseconds.
     */
    private long t;

    @Before
    public void setUp() {
        UserInfo user = new UserInfo();
        user.setAccountId(ACCOUNT);
        SharedPreferenceService.saveUserInfo(user);
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("d1");
        device.setDeviceMac(MAC);
        // The bound type matches the type given to the StandInWatch below.
        device.setDeviceType("P03");
        SharedPreferenceService.saveBindDeviceInfo(device);
        watch = new StandInWatch("P03", "Vibe 01", MAC, "1.0.0");
        WatchLink.install(watch);
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        ShadowLooper.idleMainLooper();
        PresenterAppContext.INSTANCE.init(RuntimeEnvironment.getApplication());
        power = PresenterAppContext.INSTANCE.getPowerContext();
        // Calendar.set leaves the current milliseconds in place; dividing by 1000 drops them, so t
        // is a whole second.
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 13, 10, 0, 0);
        t = day.getTimeInMillis() / 1000;
    }

    @After
    public void tearDown() {
        PBluetooth.INSTANCE.endService();
        RemoteControlSend.INSTANCE.registerRemoteControl(null);
    }

    @Test
    public void syncPullsTheWatchsWorkoutsIntoTheDbAndTheirTracksIntoTheCache() throws Exception {
        RealTimeSportBT ride = new RealTimeSportBT();
        ride.startTimeStamp = t;
        ride.endTimeStamp = t + 1800;
        ride.type = 1;
        // The points at t+10, t+20 and t+40 have statuses 0, 1 and 0. The status-1 point at t+20
        // closes the first line, giving lines of two points (t+10, t+20) and one point (t+40).
        watch.recordWorkout(ride, Arrays.asList(gps(t + 10, 0, 0), gps(t + 20, 1, 1), gps(t + 40, 2, 0)));
        List<String> events = new ArrayList<>();
        WorkoutDataSyncManager sync = new WorkoutDataSyncManager(power);
        sync.setOnWorkoutDataSyncListener(new WorkoutDataSyncManager.OnWorkoutDataSyncListener() {
            public void onWorkoutSyncStart() { events.add("start"); }
            public void onWorkoutSyncComplete() { events.add("complete"); }
            public void onWorkoutGpsSyncProgress(int progress) { events.add(progress + "%"); }
            public void onWorkoutGpsSyncStart() { events.add("gps"); }
            public void onWorkoutSyncError(String errorInfo) { events.add("error"); }
        });
        // Asks the sync to pull tracks as well; without it the expected "gps" and "100%" events
        // would not be part of the run.
        sync.setNeedSyncGps(true);

        sync.sync();
        // Waits at most 200 rounds of 10 ms each, stopping early on completion or error.
        for (int i = 0; i < 200 && !events.contains("complete") && !events.contains("error"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        // The exact sequence is expected: one start, one GPS phase, a single progress report at
        // 100%, then completion.
        assertEquals(Arrays.asList("start", "gps", "100%", "complete"), events);
        // A range from t to t finds the synced record for ACCOUNT and device d1 by its exact start
        // time.
        assertEquals(1, PDB.INSTANCE.getRealTimeSportDBList(ACCOUNT, "d1", t, t).size());
        // The point marked as the pause ends the first line.
        RideDetailModel track = power.getWorkoutLocationManager().getRideDetailMode(t).getData();
        assertEquals(2, track.getLines().size());
        assertEquals(2, track.getLines().get(0).getLocationList().size());
        // The watch holds no GPS data after the sync, so the track was taken off it.
        assertTrue(((java.util.Map<?, ?>) watch.send("GET_GPS_DATA")[0]).isEmpty());
    }

    @Test
    public void presenterListsTheWeekAndReadsATrackFromTheCacheElseTheServer() throws Exception {
        WorkoutPresenter presenter = new WorkoutPresenter(power);
        WorkoutLocationManager manager = power.getWorkoutLocationManager();
        // The two records are eight days apart, so only one falls in the week that contains t.
        PDB.INSTANCE.addRealTimeSportList(Arrays.asList(record(t), record(t + 8 * 24 * 3600)));
        Calendar week = Calendar.getInstance();
        week.setTimeInMillis(t * 1000);
        AtomicReference<List<RealTimeSportDB>> list = new AtomicReference<>();
        presenter.getWorkoutViewModelWeek(week, listener(list));
        await(list);
        assertEquals(1, list.get().size());

        // Only the server holds the track of the workout at t.
        ServerUtils.updateAccessToken(server.call(cb -> PServer.INSTANCE.register(ACCOUNT, "secret1", 111, "", 0,
                "1990-01-01", 0, 0, 0, 0, cb)).response);
        // These three points, ten seconds apart with latitude rising 0.001 each step, exist only
        // for uploadWkDataNew to send with the record. They are deleted right after, so the
        // presenter can get them only from the server.
        for (int i = 0; i < 3; i++) {
            PDB.INSTANCE.addLocationDB(new LocationDB((t + 10 * i) * 1000, 22.5 + 0.001 * i, 114.0, 2, 1, 5, 0));
        }
        assertEquals(0, server.call(cb -> PServer.INSTANCE.uploadWkDataNew(0, ACCOUNT, "d1", "P03",
                Arrays.asList(record(t)), cb)).code);
        // Long.MAX_VALUE covers every stored millisecond time, so no local points remain.
        PDB.INSTANCE.deleteLocationDB(0, Long.MAX_VALUE);
        AtomicReference<RideDetailModel> fromServer = new AtomicReference<>();
        presenter.getWorkoutLocationInfo(t, manager, listener(fromServer));
        await(fromServer);
        // All three uploaded points come back in the first line.
        assertEquals(3, fromServer.get().getLines().get(0).getLocationList().size());
        // The track fetched from the server has been written to the cache.
        assertTrue(manager.hasPolylineData(t));

        // The cached track of another workout comes with its bounds over all its lines.
        RidePolyLineMode a = line(point(22.50, 114.02), point(22.52, 114.01));
        RidePolyLineMode b = line(point(22.49, 114.05));
        manager.saveRideInfo(t + 7200, Arrays.asList(a, b));
        AtomicReference<RideDetailModel> fromCache = new AtomicReference<>();
        presenter.getWorkoutLocationInfo(t + 7200, manager, listener(fromCache));
        await(fromCache);
        // The bounds are read by field name from the Gson tree of the model, so renaming those
        // fields breaks this test.
        JsonObject bounds = new Gson().toJsonTree(fromCache.get()).getAsJsonObject();
        assertEquals(22.49, bounds.get("minLatitude").getAsDouble(), 1e-9);
        assertEquals(22.52, bounds.get("maxLatitude").getAsDouble(), 1e-9);
        assertEquals(114.01, bounds.get("minLongitude").getAsDouble(), 1e-9);
        assertEquals(114.05, bounds.get("maxLongitude").getAsDouble(), 1e-9);
        assertEquals(114.05, bounds.getAsJsonObject("lastLocationMode").get("longitude").getAsDouble(), 1e-9);
    }

    /**
     * north moves the latitude in steps of 0.001 degrees; status is what the sync uses to split
     * lines.
     */
    private static GPSBT gps(long second, int north, int status) {
        GPSBT gps = new GPSBT();
        gps.timeStamp = second;
        gps.latitude = 22.5 + 0.001 * north;
        gps.longitude = 114.0;
        gps.status = status;
        return gps;
    }

    private static RealTimeSportDB record(long start) {
        // The end time is start + 1800 seconds; the other values are fixed.
        return new RealTimeSportDB(start, ACCOUNT, "d1", 100, 10, 300, 600, 90, start + 1800, 1, 5, 2, 0, 0);
    }

    private static LocationMode point(double latitude, double longitude) {
        return new LocationMode(0, latitude, longitude, 0, 0, 5);
    }

    private static RidePolyLineMode line(LocationMode... points) {
        RidePolyLineMode line = new RidePolyLineMode();
        line.setLocationList(new ArrayList<>(Arrays.asList(points)));
        return line;
    }

    /**
     * Only onNext is overridden, and it stores the value for await to pick up.
     */
    private static <T> BaseDataListener<T> listener(AtomicReference<T> result) {
        return new BaseDataListener<T>() {
            @Override
            public void onNext(T data) {
                result.set(data);
            }
        };
    }

    /**
     * Waits at most 500 rounds of 10 ms each, idling the main looper so posted results are
     * delivered.
     */
    private static void await(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", result.get() != null);
    }
}
