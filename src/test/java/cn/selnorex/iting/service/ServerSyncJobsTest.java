/*
 * Drives the background work that GlobalNewService starts, against a StandInWatch installed
 * through WatchLink and the account server held by StandInServerRule. setUp registers an account
 * and stores its token, logs in, enables the adapter and installs the watch. Each test seeds the
 * local LitePal tables or the server, calls startApp, then posts an EventBusMsg or moves `clock`
 * and waits for the result. The RxJava computation scheduler is replaced by a TestScheduler, so
 * the minute timer fires only when a test advances `clock`. The other sync passes run on real
 * threads, which await polls with a bounded loop that also idles the main looper. Results are read
 * back from the server through ServerManager's URL service, using time windows formatted by
 * serverTime.
 */
package cn.selnorex.iting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.service.JPushMessageReceiver;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.db.mode.HeartRateNewDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.SleepNewDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.db.service.HeartRateNewDBService;
import cn.selnorex.db.service.SleepNewDBService;
import cn.selnorex.db.service.SportCacheDBService;
import cn.selnorex.fitnessstore.util.FitnessPermissionUtil;
import cn.selnorex.iting.LaunchApp;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.implement.StandInServerRule;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.server.ServerManager;
import cn.selnorex.server.mode.sport.GetHeartRateData;
import cn.selnorex.server.mode.sport.GetSleepData;
import cn.selnorex.server.mode.sport.GetSportData;
import cn.selnorex.server.mode.sport.SleepSER;
import cn.selnorex.server.mode.sport.SportSER;
import cn.selnorex.server.mode.sport.UploadSportData;
import cn.selnorex.server.mode.workout.GetWorkoutsData;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNet;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Scope;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import standin.server.AccountServer;

/**
 * Jobs H2–H4 and H7 (and B4's copy to Google Fit): the running app's background sync with the
 * stand-in watch and its exchanges with the stand-in account server, started by GlobalNewService.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncJobsTest {

    /**
     * Shared by the login binding and the StandInWatch, so the scan in startApp finds the bound
     * watch.
     */
    static final String MAC = "C4:7C:8D:6A:00:51";
    /**
     * Every row saved and every server query in these tests uses this account id together with
     * "1", so all of them refer to the same user's data.
     */
    static final String ACCOUNT = "walker@example.com";

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Time on this scheduler moves only through advanceTimeBy, which makes the one-minute timer
     * deterministic.
     */
    private final TestScheduler clock = new TestScheduler();
    private StandInWatch watch;
    private ServiceController<GlobalNewService> service;
    /**
     * Start of the local day in seconds, as serverTime's seconds * 1000 shows; the tests place
     * rows at offsets such as today + 3600 for one hour into the day.
     */
    private long today;

    @Before
    public void setUp() throws Exception {
        // NetSyncService's minute timer runs on the computation scheduler
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // server.call waits for the register callback; its response token is stored so later
        // requests from the app are authenticated.
        ServerUtils.updateAccessToken(server.call(cb ->
                PServer.INSTANCE.register(ACCOUNT, "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb)).response);
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", MAC);
        SharedPreferenceService.setAutoStart(false);
        // The adapter is enabled before startApp begins any connection.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        watch = new StandInWatch("42AP", "Vibe+ 01", MAC, "1.2.3");
        WatchLink.install(watch);
        // Index 0 of the returned pair is the day's start.
        today = TimeUtil.returnDayStartAndEndTime(Calendar.getInstance())[0];
    }

    @After
    public void tearDown() throws Exception {
        // Waits until no thread is still in a download or upload pass, so none keeps writing the
        // tables or calling the server after the test has ended.
        await(ServerSyncJobsTest::syncThreadsDone);
        if (service != null) {
            service.destroy();
        }
        PBluetooth.INSTANCE.endService();
        // Puts back the default scheduler handlers that setUp replaced.
        RxJavaPlugins.reset();
    }

    /** The bound watch connected, and the global service as StartFragment starts it. */
    private void startApp() {
        PBluetooth.INSTANCE.startService();
        // Connects by scanning, which reaches the watch that setUp installed; idling lets the
        // connection complete before BIND is sent.
        PBluetooth.INSTANCE.connectByScan(false);
        idle();
        watch.send("BIND");
        // The service is started last, once the watch is connected and bound.
        service = Robolectric.buildService(GlobalNewService.class).create().startCommand(0, 1);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (bounded) for work the app does on other threads. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 1500 rounds of 10 ms sleep, about 15 s plus idle time; each round idles the main
        // looper because the worker threads post their results back to it.
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        // A final check after the loop, so a condition that never holds fails with "timed out".
        assertTrue("timed out", done.call());
    }

    /** True once no thread runs a DataSyncService pass (download or upload) any more. */
    private static boolean syncThreadsDone() {
        // Scans the stack of every live thread; a thread counts as busy if any frame's class is
        // exactly DataDownloadThread or DataUploadThread.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(DataDownloadThread.class.getName())
                        || frame.getClassName().equals(DataUploadThread.class.getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String serverTime(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The server's time text is in GMT+8 whatever the machine's zone is; for example
        // serverTime(0) is "1970-01-01 08:00:00".
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // seconds * 1000 turns the seconds the tests use into the milliseconds that format
        // expects.
        return format.format(seconds * 1000);
    }

    /** A Google account the user gave Fit's write access before, as Google Sign-In keeps it. */
    private static void googleAccountWithFitAccess() throws Exception {
        JSONArray scopes = new JSONArray();
        // The account is given every scope that FITNESS_OPTIONS implies, so the app finds a
        // sign-in that already has its Fit permissions.
        for (Scope scope : FitnessPermissionUtil.FITNESS_OPTIONS.getImpliedScopes()) {
            scopes.put(scope.getScopeUri());
        }
        JSONObject account = new JSONObject().put("id", "g1").put("email", "walker@gmail.com")
                .put("obfuscatedIdentifier", "g1").put("expirationTime", "4102444800").put("grantedScopes", scopes);
        // Saved as the default sign-in account in Google Sign-In's Storage, which is where the app
        // looks for an existing account.
        Storage.getInstance(RuntimeEnvironment.getApplication()).saveDefaultGoogleSignInAccount(
                GoogleSignInAccount.zab(account.toString()), GoogleSignInOptions.DEFAULT_SIGN_IN);
    }

    /** Months downloaded up to max, and the history back to 2016 (its walk takes long here). */
    private static void downloadedBefore(long max) throws Exception {
        SharedPreferenceService.setMaxDownloadTime(max);
        Calendar first = Calendar.getInstance();
        // The lenient parse accepts "2016-1-1" against "yyyy-MM-dd"; the stored minimum is the
        // start of that month.
        first.setTimeInMillis(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse("2016-1-1").getTime());
        SharedPreferenceService.setMinDownloadDataTime(TimeUtil.returnMonthStartAndEndTime(first)[0]);
    }

    private static SportSER sport(int step, long time) {
        // Start and end are both the given second; the remaining fields are the same for every row
        // these tests build.
        return new SportSER(step, 30000, 500, 400, 0, serverTime(time), serverTime(time), 0, 0, 9000);
    }

    private static int daySteps() {
        // Today's summed steps for this account and user "1", read from the local cache table.
        return new SportCacheDBService().getAllDaySumSportDB(Calendar.getInstance(), ACCOUNT, "1").getStep();
    }

    @Test
    public void backgroundSyncPullsTheWatchEveryMinuteWhileAutoSyncIsOn() {
        // 1500 steps one hour into the day, held on the watch until a sync pulls them.
        watch.recordActivity(today + 3600, 1500, 40000, 700, 600, 10000);
        startApp();

        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        idle();
        // A timer tick with auto sync off pulls nothing from the watch.
        assertEquals(0, daySteps());

        SharedPreferenceService.setAutoSync(true);
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        idle();
        // With auto sync on, the next tick pulls the 1500 steps and records a sync time.
        assertEquals(1500, daySteps());
        assertTrue(SharedPreferenceService.getLastSyncTime() > 0);

        // The timer ends with the service
        watch.recordActivity(today + 7200, 500, 20000, 300, 300, 5000);
        SharedPreferenceService.setLastSyncTime(0);
        // After destroy, the next tick pulls nothing, so the 500 steps recorded above stay on the
        // watch and the total stays 1500.
        service.destroy();
        service = null;
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        idle();
        assertEquals(1500, daySteps());
    }

    @Test
    public void syncDownloadsTheServersMonthsAndDayAndUploadsUnsentRowsAlsoToGoogleFit() throws Exception {
        // Synced before up to a day last month
        Calendar lastMonth = Calendar.getInstance();
        // One calendar month back from now; `before` is the start of that day.
        lastMonth.add(Calendar.MONTH, -1);
        long before = TimeUtil.returnDayStartAndEndTime(lastMonth)[0];
        // Marks everything up to `before` as already downloaded, so the sync has to fetch the
        // months after it.
        downloadedBefore(before);
        // Sent from another phone since: that day last month, and today
        assertEquals(0, ServerManager.INSTANCE.getUrlService().uploadSportData(new UploadSportData(ACCOUNT, "1", "42AP", 8,
                Arrays.asList(sport(700, before + 3600), sport(800, today + 3600)))).blockingFirst().code);
        // Recorded here and not sent yet
        new SportCacheDBService().saveAll(Collections.singletonList(
                new SportCacheDB(today + 7200, 1200, 40000, 900, 600, 10000, ACCOUNT, "1", -1)));
        // A heart rate of 72 two hours into today, stored with the same -1 as the sport row.
        new HeartRateNewDBService().saveAll(Collections.singletonList(new HeartRateNewDB(72, today + 7200, ACCOUNT, "1", -1)));
        googleAccountWithFitAccess();
        // Fit is turned on here; the expired-token test below leaves it off and expects no Fit
        // copy.
        SharedPreferenceService.setOpenGoogleFit(true);
        UserInfo user = SharedPreferenceService.getUserInfo();
        user.setUserName("Walker");
        SharedPreferenceService.saveUserInfo(user);
        startApp();

        EventBus.getDefault().post(new EventBusMsg(0)); // as after a login or a sync from the watch
        // Done when the download mark reaches today, today's steps are 2000 (the 1200 recorded
        // here plus the 800 downloaded; the 700 belongs to last month), the heart rate is sent and
        // five Fit copies are logged.
        await(() -> SharedPreferenceService.getMaxDownloadTime() == today && daySteps() == 2000
                && new HeartRateNewDBService().getNoUploadHeartRateNewDBs(ACCOUNT, "1").isEmpty()
                && ShadowLog.getLogsForTag("HistoryClient").size() == 5);
        for (ShadowLog.LogItem copy : ShadowLog.getLogsForTag("HistoryClient")) {
            assertTrue(copy.msg, copy.msg.contains(":Walker for ")); // steps to heart rate, all in the user's streams
        }

        // Three rows: the local one plus the two downloaded ones.
        assertEquals(3, LitePal.findAll(SportCacheDB.class).size());
        assertTrue(new SportCacheDBService().getNoUploadSportCacheDBs(ACCOUNT, "1").isEmpty());
        // Today the server now holds the 800 from the other phone and the 1200 uploaded from here.
        assertEquals(2, ServerManager.INSTANCE.getUrlService().getSportData(new GetSportData(ACCOUNT, "1", 8,
                serverTime(today), serverTime(today + 86399))).blockingFirst().data.size());
        // The heart rate read back from the server is the one uploaded.
        assertEquals(72, ServerManager.INSTANCE.getUrlService().getHeartRateData(new GetHeartRateData(ACCOUNT, "1", 8,
                serverTime(today), serverTime(today + 86399))).blockingFirst().data.get(0).avg);
    }

    @Test
    public void uploadRefusedForAnExpiredTokenKeepsTheRowsForNextTimeAndFitOffGetsNoCopy() throws Exception {
        new SportCacheDBService().saveAll(Collections.singletonList(
                new SportCacheDB(today + 7200, 1200, 40000, 900, 600, 10000, ACCOUNT, "1", -1)));
        googleAccountWithFitAccess();
        // Ages the stored tokens by two hours (2 * 3600_000 ms), after which the server refuses
        // them as expired.
        server.server.ageTokens(2 * 3600_000L);
        startApp();

        EventBus.getDefault().post(new EventBusMsg(0));
        // The day download, the month walk and the upload each meet the expired token and send to login
        Application app = RuntimeEnvironment.getApplication();
        // An array so the lambda below can update the count.
        int[] logins = {0};
        await(() -> {
            // Drains every activity started since the last poll and counts only the ones flagged
            // with is_token_error.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getBooleanExtra("is_token_error", false)) logins[0]++;
            }
            // Exactly three refusals, and no pass still running that could add a fourth.
            return logins[0] == 3 && syncThreadsDone();
        });

        // The refused row is still unsent, so a later pass will try it again.
        assertEquals(1, new SportCacheDBService().getNoUploadSportCacheDBs(ACCOUNT, "1").size());
        // The month walk never got an answer, so the minimum download time is still -1.
        assertEquals(-1, SharedPreferenceService.getMinDownloadDataTime());
        assertTrue(ShadowLog.getLogsForTag("HistoryClient").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("FitnessStore").isEmpty());
    }

    private static void sleepRows(long[][] rows) {
        SleepNewDB[] sleep = new SleepNewDB[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Each pair is {time, type}, while the SleepNewDB constructor takes the type first and
            // the time second.
            sleep[i] = new SleepNewDB((int) rows[i][1], rows[i][0], ACCOUNT, "1", -1);
        }
        new SleepNewDBService().saveAll(Arrays.asList(sleep));
    }

    @Test
    public void aNightReopenedWithoutACloseCountsOnlyItsSecondSession() throws Exception {
        downloadedBefore(today);
        // Two sessions: rows from today to today + 7200, then rows from today + 10800 to today +
        // 18000.
        sleepRows(new long[][]{{today, 16}, {today + 3600, 1}, {today + 7200, 0},
                {today + 10800, 16}, {today + 12600, 1}, {today + 14400, 0}, {today + 18000, 17}});
        startApp();

        EventBus.getDefault().post(new EventBusMsg(0));
        // Done once no sleep row is left unsent and every sync thread has ended.
        await(() -> new SleepNewDBService().getNoUploadSleepNewDBs(ACCOUNT, "1").isEmpty() && syncThreadsDone());

        // The window runs from the start of yesterday to the last second of today, so it covers
        // both sessions.
        SleepSER night = ServerManager.INSTANCE.getUrlService().getSleepData(new GetSleepData(ACCOUNT, "1", 8,
                serverTime(today - 86400), serverTime(today + 86399))).blockingFirst().data.get(0);
        // The values match only the second session's gaps: 12600 - 10800 = 1800, 14400 - 12600 =
        // 1800, 18000 - 14400 = 3600, and 5400 in all; the first session adds nothing.
        assertEquals(Arrays.asList(1800, 1800, 3600, 5400),
                Arrays.asList(night.awake, night.lightSleep, night.deepSleep, night.totalSleep));
    }

    @Test
    public void aNightStillOpenStaysUnsentUntilItCloses() throws Exception {
        downloadedBefore(today);
        // Four rows from today - 7200 to today + 7h form one session; the two rows from today +
        // 13h begin a second one that has no closing row yet.
        sleepRows(new long[][]{{today - 7200, 16}, {today - 3600, 1}, {today + 3600, 0}, {today + 7 * 3600, 17},
                {today + 13 * 3600, 16}, {today + 14 * 3600, 1}});
        startApp();

        EventBus.getDefault().post(new EventBusMsg(0));
        // After the first pass the two rows of the open session stay unsent.
        await(() -> new SleepNewDBService().getNoUploadSleepNewDBs(ACCOUNT, "1").size() == 2 && syncThreadsDone());
        // Adds the closing row at today + 15h, so the next pass can send the second session.
        new SleepNewDBService().saveAll(Collections.singletonList(new SleepNewDB(17, today + 15 * 3600, ACCOUNT, "1", -1)));
        EventBus.getDefault().post(new EventBusMsg(0));
        await(() -> new SleepNewDBService().getNoUploadSleepNewDBs(ACCOUNT, "1").isEmpty() && syncThreadsDone());

        List<SleepSER> nights = ServerManager.INSTANCE.getUrlService().getSleepData(new GetSleepData(ACCOUNT, "1", 8,
                serverTime(today - 86400), serverTime(today + 86399))).blockingFirst().data;
        assertEquals(2, nights.size());
        assertEquals(4, nights.get(0).details.size());
        assertEquals(3, nights.get(1).details.size());
        // The second session runs from 13h to 15h: 7200 s.
        assertEquals(7200, nights.get(1).duration);
    }

    @Test
    public void workoutMessageUploadsTheUnsentWorkouts() throws Exception {
        long start = today + 3 * 3600;
        // A workout that starts three hours into today and ends 1200 s later.
        PDB.INSTANCE.addRealTimeSportList(Collections.singletonList(
                new RealTimeSportDB(start, ACCOUNT, "1", 3000, 200, 2500, 1200, 130, start + 1200, 1, 6.5f, 0f, 0, 0)));
        startApp();

        // Type 8 is the message this test posts to start the workout upload.
        EventBus.getDefault().post(new EventBusMsg(8));
        // Done once no workout is left unsent.
        await(() -> PDB.INSTANCE.getNoUploadRealTimeSportList(ACCOUNT, "1").isEmpty());

        List<GetWorkoutsDataNet.WorkoutSER> sent = ServerManager.INSTANCE.getUrlService().getWorkoutsData(
                new GetWorkoutsData(ACCOUNT, "1", 8, serverTime(today), serverTime(today + 86399))).blockingFirst().data;
        assertEquals(1, sent.size());
        assertEquals(3000, sent.get(0).step);
        // The end time reaches the server as stored: start + 1200.
        assertEquals(start + 1200, sent.get(0).endTimeStamp);
    }

    @Test
    public void jpushRegistrationIdReachesTheServer() throws Exception {
        startApp();
        Application app = RuntimeEnvironment.getApplication();

        // Sent to the app's own package, the way the push library announces a registration id.
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_REGISTRATION).setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_REGISTRATION_ID, "1a0018970a2b"));
        // Polls until the server has stored the id for the account.
        await(() -> "1a0018970a2b".equals(pushIdOnServer()));

        // The same id is also kept locally.
        assertEquals("1a0018970a2b", SharedPreferenceService.getPushRegisterId());
    }

    /** The registration id the stand-in server keeps for the account. */
    private String pushIdOnServer() throws Exception {
        // Reads the server's private `accounts` map by reflection.
        Field accounts = AccountServer.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        // The read happens while holding the server's monitor, so it does not interleave with
        // server code that locks the same object.
        synchronized (server.server) {
            for (Object account : ((Map<?, ?>) accounts.get(server.server)).values()) {
                Field pushId = account.getClass().getDeclaredField("pushId");
                pushId.setAccessible(true);
                // Returns the first account's id; only one account is registered here, so that is
                // the test's account.
                return (String) pushId.get(account);
            }
        }
        // Null when the server holds no account yet.
        return null;
    }
}
