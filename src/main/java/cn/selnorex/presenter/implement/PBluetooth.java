/*
 * Singleton that owns the one open WatchLink to a watch and runs every watch command through a
 * single queue. Each command is a Step run against the current link; its results are first stored
 * in PSP, in the BluetoothVar for the address or in the database tables, and then given to the
 * callback. On the main thread, queue() posts work to a main-looper Handler and counts it per
 * kind; on other threads it runs the work at once under the enum's monitor. connect, onDrop and
 * the scan chain share mLink, mScan and mIsServiceStarted, so startService must come before any
 * connect or scan takes effect.
 */
package cn.selnorex.presenter.implement;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LongSparseArray;

import com.google.gson.Gson;

import cn.selnorex.baselib.bean.DeviceGoalInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.interfaces.IGPSDataCallback;
import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.bluetooth.mode.CityTimeZoneBT;
import cn.selnorex.bluetooth.mode.CustomizeButtonBT;
import cn.selnorex.bluetooth.mode.CustomizeWatchFaceBT;
import cn.selnorex.bluetooth.mode.GPSBT;
import cn.selnorex.bluetooth.mode.MessageBT;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.mode.ReminderExBT;
import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.db.mode.HeartRateNewDB;
import cn.selnorex.db.mode.MoodNewDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.db.mode.SleepNewDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.db.service.HeartRateNewDBService;
import cn.selnorex.db.service.MoodNewDBService;
import cn.selnorex.db.service.SleepNewDBService;
import cn.selnorex.db.service.SportCacheDBService;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback.BluetoothCommandType;
import cn.selnorex.presenter.interfaces.PVBluetoothResultCallback;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static cn.selnorex.presenter.interfaces.PVBluetoothCallback.BluetoothCommandType.*;

/**
 * The app's side of the watch: keeps the connection, queues the commands, sends them through the
 * installed {@link WatchLink} and answers each callback once. Answers are kept where the screens
 * read them back (PSP, BluetoothVar by address, the reminder and data tables) before the callback
 * runs. Every success carries at least one result, and count is results.length.
 * <p>
 * Commands given on the main thread are queued there and answered there in order; commands given
 * on another thread (the blocking stores) run and answer on that thread.
 */
public enum PBluetooth implements PVBluetoothCall {
    /**
     * The only instance; every field below is shared by all callers of the interface.
     */
    INSTANCE;

    /**
     * Log tag for the warnings and read errors logged below.
     */
    private static final String TAG = "PBluetooth";
    /**
     * Posted on the default EventBus, as a plain string, each time a link is opened and becomes
     * mLink.
     */
    public static final String CONNECTED = "cn.selnorex.bluetooth.connected";
    /**
     * Posted on the default EventBus when the current link is closed by disConnect or dropped,
     * never twice for one link.
     */
    public static final String DISCONNECTED = "cn.selnorex.bluetooth.disconnected";

    /**
     * Indices into mQueued, one per kind of queued work, so pending sync and hand-move commands
     * can be counted apart from the rest.
     */
    private static final int PLAIN = 0;
    /**
     * Used only by syncBluetoothData; checkContainSyncCommand reports whether such work is still
     * waiting.
     */
    private static final int SYNC = 1;
    /**
     * Used by the hand-move commands; checkContainPageCommand reports whether such work is still
     * waiting.
     */
    private static final int PAGE = 2;

    /**
     * Per-address state, keyed by the address string exactly as given, so case matters here,
     * unlike in mAutoReconnect; guarded by its own lock.
     */
    private final Map<String, BluetoothVar> mVars = new HashMap<>();
    /**
     * Auto-reconnect choice per address, keyed upper-case; an address with no entry is treated as
     * true by onDrop.
     */
    private final Map<String, Boolean> mAutoReconnect = new HashMap<>();
    /**
     * Pending main-thread work per kind; the array itself is also the Handler token, so
     * clearSendCommand can remove exactly the posts made by queue().
     */
    private final int[] mQueued = new int[3];
    /**
     * Created on first use by handler() and bound to the main looper.
     */
    private Handler mHandler;
    /**
     * Gate for connect and the scan chain: while false, connect logs and returns and a running
     * scan stops on its next tick.
     */
    private boolean mIsServiceStarted;
    /**
     * The open link, or null when none; commands read it once into a local so a drop mid-command
     * cannot swap the link under them.
     */
    private volatile WatchLink mLink;
    /**
     * Scan generation: each scanAndConnect chain remembers the value it started with and ends when
     * stopScan has changed it.
     */
    private volatile int mScan;

    /**
     * One step of a command: sends to the watch and gives the results for the callback, or null
     * when the watch refused.
     */
    private interface Step {
        /**
         * Returns the values for onSuccess; an empty array still counts as success (command turns
         * it into {TRUE}), and null means the watch refused or a step failed.
         */
        Object[] run(WatchLink link);
    }

    // Connection

    @Override
    public void startService() {
        // Only opens the gate; no connection is made until connect or connectByScan is called.
        mIsServiceStarted = true;
    }

    /**
     * Closes the link first, while mIsServiceStarted is still true, and then closes the gate so
     * pending scan ticks find it false and stop.
     */
    @Override
    public void endService() {
        disConnect();
        mIsServiceStarted = false;
    }

    /**
     * Queued as PLAIN work, so a connect never overlaps a running command on the same thread
     * discipline.
     */
    @Override
    public void connect(final String mac, final boolean isNeedSend03ToDevice) {
        queue(PLAIN, new Runnable() {
            @Override
            public void run() {
                // The link is fetched when the work runs, not when connect is called, so a link
                // installed in between is the one opened.
                final WatchLink link = WatchLink.installed();
                // The address must match the installed link's address ignoring case; otherwise
                // nothing is opened and no event is posted.
                if (!mIsServiceStarted || link == null || mac == null || !mac.equalsIgnoreCase(link.getAddress())) {
                    LogUtil.w(TAG, "no watch at " + mac);
                    return;
                }
                // Already connected to this very link: returns without reopening, which keeps each
                // 2 s scan tick from opening it again.
                if (mLink == link) {
                    return;
                }
                // open takes the drop handler; mLink is set only when open reports true, so a
                // failed open leaves the scan chain running.
                if (link.open(new Runnable() {
                    @Override
                    public void run() {
                        onDrop(link);
                    }
                })) {
                    mLink = link;
                    // The handshake goes out before CONNECTED is posted, so listeners see the
                    // event only after it was sent.
                    if (isNeedSend03ToDevice) {
                        link.send("HANDSHAKE_03");
                    }
                    // Listeners react to a successful open only; a refused address or a failed
                    // open posts nothing.
                    EventBus.getDefault().post(CONNECTED);
                }
            }
        });
    }

    /**
     * Looks for the bound watch and connects to it, unless the scan is stopped first.
     */
    @Override
    public void connectByScan(boolean isNeedSend03ToDevice) {
        // Starts at once (delay 0) with the bound address from preferences; later ticks come every
        // 2 s from scanAndConnect.
        scanAndConnect(SharedPreferenceService.getBindDeviceMac(), isNeedSend03ToDevice, 0);
    }

    /**
     * Keeps looking, every 2 s, until the watch is connected, the scan is stopped or the service
     * ends: the watch may be out of range or held by another link (an OTA controller's) for a while.
     */
    private void scanAndConnect(final String mac, final boolean isNeedSend03ToDevice, long delay) {
        // Captured now so the posted tick can tell whether stopScan ran since; for example, a
        // chain started at mScan 3 finds 4 after stopScan and ends.
        final int scan = mScan;
        // Always posted on the main Handler, so the connect it calls is queued there too, whatever
        // thread started the scan.
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // All three must hold for the chain to go on: same generation, still no link,
                // service still started.
                if (scan == mScan && mLink == null && mIsServiceStarted) {
                    // connect is itself queued, so its outcome shows in mLink only by the next
                    // tick 2 s later; a success there ends the chain.
                    connect(mac, isNeedSend03ToDevice);
                    scanAndConnect(mac, isNeedSend03ToDevice, 2000);
                }
            }
        }, delay);
    }

    /**
     * Drops every scan for a watch still running (connectByScan, auto-reconnect).
     */
    void stopScan() {
        // Bumping the generation is enough; every pending tick compares against it and stops, and
        // no post is removed.
        mScan++;
    }

    @Override
    public void disConnect() {
        // The link is taken and mLink cleared under the enum's monitor, the same one onDrop and
        // off-main commands use, so only one of them handles a given link.
        WatchLink link;
        synchronized (this) {
            link = mLink;
            mLink = null;
        }
        // Nothing happens and no event is posted when there was no link.
        if (link != null) {
            // If close fires the drop handler, onDrop finds mLink no longer equal to this link and
            // returns, so there is no second event and no auto-reconnect after a user disconnect.
            link.close();
            EventBus.getDefault().post(DISCONNECTED);
        }
    }

    /**
     * Drop handler given to open; it acts only for the link that is still current.
     */
    private void onDrop(final WatchLink link) {
        synchronized (this) {
            // A stale drop (link already replaced or disconnected) is ignored, which also
            // suppresses reconnecting after disConnect.
            if (mLink != link) {
                return;
            }
            mLink = null;
        }
        EventBus.getDefault().post(DISCONNECTED);
        // Looked up upper-case to match how setIsAutoReconnect stores keys.
        Boolean auto = mAutoReconnect.get(link.getAddress().toUpperCase(Locale.ROOT));
        // Reconnects when the choice is missing or true; the retry skips the handshake and starts
        // after 2 s.
        if (auto == null || auto) {
            scanAndConnect(link.getAddress(), false, 2000);
        }
    }

    @Override
    public boolean isConnect() {
        // True only while a link is open and not yet dropped or closed.
        return mLink != null;
    }

    @Override
    public void setIsAutoReconnect(String mac, boolean isAutoReconnect) {
        // A null address is ignored; other addresses are stored upper-case so lookups ignore case.
        if (mac != null) {
            mAutoReconnect.put(mac.toUpperCase(Locale.ROOT), isAutoReconnect);
        }
    }

    /**
     * Works only for main-thread work; off-main commands never enter the Handler.
     */
    @Override
    public void clearSendCommand() {
        synchronized (mQueued) {
            // Removes every post whose token is mQueued; those commands never run and their
            // callbacks are never answered, while work already running is unaffected.
            handler().removeCallbacksAndMessages(mQueued);
            // All three counters are reset together with the removal, under the same lock, so the
            // checks below read 0 at once.
            mQueued[PLAIN] = mQueued[SYNC] = mQueued[PAGE] = 0;
        }
    }

    @Override
    public boolean checkContainSyncCommand() {
        // True while at least one sync is posted and not yet started; a sync already running is no
        // longer counted.
        synchronized (mQueued) {
            return mQueued[SYNC] > 0;
        }
    }

    @Override
    public boolean checkContainPageCommand() {
        // Same count for hand-move work; it drops when a move starts running, not when it ends.
        synchronized (mQueued) {
            return mQueued[PAGE] > 0;
        }
    }

    @Override
    public BluetoothVar getBluetoothVarByMAC(String mac) {
        // Creates and stores an empty BluetoothVar on first ask, so callers never get null; "aa"
        // and "AA" are two entries.
        synchronized (mVars) {
            BluetoothVar var = mVars.get(mac);
            if (var == null) {
                var = new BluetoothVar();
                mVars.put(mac, var);
            }
            return var;
        }
    }

    // Command plumbing

    private Handler handler() {
        // Lazily created on first use; every post goes to the main looper.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Off the main thread the task runs synchronously under the enum's monitor, so blocking
     * callers run one at a time and also wait for disConnect and onDrop.
     */
    private void queue(final int kind, final Runnable task) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (this) {
                task.run();
            }
            return;
        }
        // On the main thread the count goes up before posting, so a check right after the call
        // already sees the command.
        synchronized (mQueued) {
            mQueued[kind]++;
        }
        // Posted at the current uptime with mQueued as token; posts with equal or rising times run
        // in the order they were made.
        handler().postAtTime(new Runnable() {
            @Override
            public void run() {
                synchronized (mQueued) {
                    // Counted down just before the task runs; Math.max keeps the count at 0 rather
                    // than below if it was reset meanwhile.
                    mQueued[kind] = Math.max(0, mQueued[kind] - 1);
                }
                task.run();
            }
        }, mQueued, SystemClock.uptimeMillis());
    }

    /**
     * Address for answers: the open link's, or the bound address from preferences when there is
     * none, so a failure after a drop still carries an address.
     */
    private String mac() {
        // Read once so a drop between the check and the call cannot make the link null.
        WatchLink link = mLink;
        return link != null ? link.getAddress() : SharedPreferenceService.getBindDeviceMac();
    }

    /**
     * Shorthand for commands that report success and failure with the same type.
     */
    private void command(PVBluetoothCallback callback, BluetoothCommandType type, int kind, Step step) {
        command(callback, type, type, kind, step);
    }

    /**
     * Runs one command in turn and answers it once. A refusal is answered to failType with the
     * watch's error code, which is also kept as the address's BluetoothVar.blueResultCode.
     */
    private void command(final PVBluetoothCallback callback, final BluetoothCommandType type,
                         final BluetoothCommandType failType, int kind, final Step step) {
        // Queued with the given kind; all of the body runs in turn with the other queued work.
        queue(kind, new Runnable() {
            @Override
            public void run() {
                // Read once; this same link is used for the step and for its error code.
                WatchLink link = mLink;
                // No link means no step runs and results stay null.
                Object[] results = link == null ? null : step.run(link);
                // A code is read only when a present link gave null; a success or a missing link
                // leaves code 0.
                int code = results != null || link == null ? 0 : link.getLastError();
                // Stored before the callback runs, so the screens can read the last code even for
                // commands with no callback; 0 after a success.
                getBluetoothVarByMAC(mac()).blueResultCode = code;
                // Commands without a callback stop here, after their results were stored by the
                // step.
                if (callback == null) {
                    return;
                }
                // Only a refusal with a non-zero code reaches the richer onFail, and only if the
                // callback implements PVBluetoothResultCallback.
                if (results == null && code != 0 && callback instanceof PVBluetoothResultCallback) {
                    ((PVBluetoothResultCallback) callback).onFail(mac(), failType, code);
                } else if (results == null) {
                    // A missing link, a zero code or a plain callback gets onFail without a code.
                    callback.onFail(mac(), failType);
                } else {
                    // An empty array becomes {TRUE}, so every success carries at least one result.
                    if (results.length == 0) {
                        results = new Object[]{Boolean.TRUE};
                    }
                    // count is always results.length, and the offset argument is always 0.
                    callback.onSuccess(results, results.length, 0, mac(), type);
                }
            }
        });
    }

    /**
     * A command whose answer goes to the callback as the watch gave it.
     */
    private void send(PVBluetoothCallback callback, BluetoothCommandType type, final String command,
                      final Object... values) {
        // The step passes the link's answer through as it is, so null from the watch becomes a
        // failure.
        command(callback, type, PLAIN, link -> link.send(command, values));
    }

    private void set(PVBluetoothCallback callback, BluetoothCommandType type, Object... values) {
        // The command name sent is the enum constant's name, for example SET_GOAL for SET_GOAL.
        send(callback, type, type.name(), values);
    }

    /**
     * Works for any Number the link gives (Integer, Long, Byte); a Boolean or String here throws
     * ClassCastException inside the step.
     */
    private static int i(Object[] values, int index) {
        return ((Number) values[index]).intValue();
    }

    /**
     * Turns a mixed answer into ints, Booleans as 1 or 0; for example {true, 5, false} becomes {1,
     * 5, 0}.
     */
    private static int[] ints(Object[] values) {
        int[] result = new int[values.length];
        for (int k = 0; k < values.length; k++) {
            result[k] = values[k] instanceof Boolean ? ((Boolean) values[k] ? 1 : 0) : i(values, k);
        }
        return result;
    }

    // Bind and sync

    @Override
    public void bindDevice(PVBluetoothCallback callback, final int bindType, final String deviceType, final String mac) {
        // Succeeds as BIND_SUCCESS and fails as BIND_FAIL; each bindType bit adds one step, and a
        // null from any step fails the whole bind.
        command(callback, BIND_SUCCESS, BIND_FAIL, PLAIN, link -> {
            // A null address or one that does not match the open link fails at once, without
            // sending BIND.
            if (mac == null || !mac.equalsIgnoreCase(link.getAddress()) || link.send("BIND", deviceType) == null) {
                return null;
            }
            // Bits not set give placeholders: no id (empty), the given deviceType as type, no
            // version (empty).
            Object[] id = (bindType & BIND_TYPE_GET_WATCH_ID) != 0 ? link.send("GET_WATCH_ID") : new Object[0];
            Object[] type = (bindType & BIND_TYPE_GET_DEVICE_TYPE) != 0 ? link.send("GET_DEVICE_TYPE") : new Object[]{deviceType};
            Object[] version = (bindType & BIND_TYPE_GET_BUILD_VERSION) != 0 ? link.send("GET_BUILD_VERSION") : new Object[0];
            // A failed read fails the bind before any settings are sent.
            if (id == null || type == null || version == null) {
                return null;
            }
            // Time format is 1 when the phone uses a 24-hour clock and 2 otherwise; every other
            // value is sent as 0xFF.
            if ((bindType & BIND_TYPE_SET_TIME_SURFACE_SETTING) != 0 && link.send(SET_TIME_SURFACE_SETTING.name(), 0xFF,
                    SharedPreferenceService.isUse24HourFormat() ? 1 : 2, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF) == null) {
                return null;
            }
            // The unit comes from preferences, not from the watch.
            if ((bindType & BIND_TYPE_SET_UNIT) != 0 && link.send(SET_UNIT.name(), SharedPreferenceService.getUnitType()) == null) {
                return null;
            }
            // Unit is never read during a bind; language, user info and goal follow their bits.
            if (!common(link, (bindType & BIND_TYPE_SET_LANGUAGE) != 0, (bindType & BIND_TYPE_SET_USER_INFO) != 0,
                    (bindType & BIND_TYPE_GET_GOAL) != 0, false)) {
                // Returning null here skips all of the PSP writes below, so a failed bind leaves
                // the stored device info unchanged.
                return null;
            }
            // The address is stored as the caller gave it, after every step has passed.
            PSP.INSTANCE.setMAC(mac);
            // The watch id is kept only when it was read; otherwise the stored one stays.
            if (id.length > 0) {
                PSP.INSTANCE.setWatchID((String) id[0]);
            }
            PSP.INSTANCE.setDeviceType((String) type[0]);
            if (version.length > 0) {
                PSP.INSTANCE.setDeviceVersion((String) version[0]);
            }
            // Answers the type read back from PSP, which is the watch's type or the given
            // deviceType.
            return new Object[]{PSP.INSTANCE.getDeviceType()};
        });
    }

    /**
     * The steps bind and sync share: language, user info, goal and unit.
     */
    private boolean common(WatchLink link, boolean language, boolean userInfo, boolean goal, boolean unit) {
        // Sends the default locale's language code, for example "en"; a refusal fails the calling
        // bind or sync.
        if (language && link.send("SET_LANGUAGE", Locale.getDefault().getLanguage()) == null) {
            return false;
        }
        if (userInfo) {
            // With no saved profile a default UserInfo is sent, so this step still runs.
            UserInfo info = SharedPreferenceService.getUserInfo();
            if (info == null) {
                info = new UserInfo();
            }
            String birthday = info.getBirthday();
            // The first four characters of the birthday are parsed as a year and subtracted from
            // the current year; a null or shorter birthday gives age 0, and non-digits there throw
            // NumberFormatException.
            int age = birthday == null || birthday.length() < 4 ? 0
                    : Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            if (link.send(SET_USER_INFO.name(), info.getSex(), age, info.getHeight(), info.getWeight()) == null) {
                return false;
            }
        }
        if (goal) {
            // The answer needs at least five values, read in the order of names below; fewer throw
            // ArrayIndexOutOfBoundsException.
            Object[] g = link.send("GET_GOAL");
            if (g == null) {
                return false;
            }
            // The five values are named, turned into JSON and read back with Gson into
            // DeviceGoalInfo, so the keys must match that class's field names.
            Map<String, Object> json = new HashMap<>();
            String[] names = {"step", "activeTime", "distance", "calorie", "sleep"};
            for (int k = 0; k < names.length; k++) {
                json.put(names[k], g[k]);
            }
            Gson gson = new Gson();
            SharedPreferenceService.saveDeviceGoalInfo(gson.fromJson(gson.toJson(json), DeviceGoalInfo.class));
        }
        if (unit) {
            // The watch's unit is stored in PSP; getUnit answers from there afterwards.
            Object[] u = link.send(GET_UNIT.name());
            if (u == null) {
                return false;
            }
            PSP.INSTANCE.setUnit(i(u, 0));
        }
        return true;
    }

    @Override
    public void checkInit(PVBluetoothCallback callback) {
        // Answer goes to the callback as the watch gave it.
        send(callback, CHECK_INIT, "CHECK_INIT");
    }

    @Override
    public void checkDeviceState(PVBluetoothCallback callback) {
        // The first two answer values must be Booleans; they are stored in PSP as the low-power
        // state before the callback runs.
        command(callback, CHECK_DEVICE_STATE, PLAIN, link -> {
            Object[] state = link.send("CHECK_DEVICE_STATE");
            if (state != null) {
                PSP.INSTANCE.setLowPowerState((Boolean) state[0], (Boolean) state[1]);
            }
            return state;
        });
    }

    /**
     * Reads the watch's records into the tables the dashboard and charts read. Rows already held
     * (same account, device and time) are skipped, so a second sync adds only what is new.
     */
    @Override
    public void syncBluetoothData(PVBluetoothCallback callback, final int syncType, final String mac) {
        // Queued as SYNC kind so checkContainSyncCommand sees it; succeeds as SYNC_SUCCESS and
        // fails as SYNC_FAIL.
        command(callback, SYNC_SUCCESS, SYNC_FAIL, SYNC, link -> {
            // A null address syncs whatever watch is open; any other address must match it,
            // ignoring case.
            if (mac != null && !mac.equalsIgnoreCase(link.getAddress())) {
                return null;
            }
            // The settings steps run before any data is read, so a refused setting fails the sync
            // with nothing saved.
            if (!common(link, (syncType & SYNC_TYPE_SET_LANGUAGE) != 0, (syncType & SYNC_TYPE_SET_USER_INFO) != 0,
                    (syncType & SYNC_TYPE_GET_GOAL) != 0, (syncType & SYNC_TYPE_GET_UNIT) != 0)) {
                return null;
            }
            // Activity, sleep and HRV are read on every sync; heart rate and workouts only when
            // their bits are set, else an empty list stands in so their loops add nothing.
            Object[] activity = link.send("GET_ACTIVITY_DATA");
            Object[] sleep = link.send("GET_SLEEP_DATA");
            Object[] heartRate = (syncType & SYNC_TYPE_GET_HEART_RATE) != 0 ? link.send("GET_HEART_RATE_DATA") : new Object[]{new ArrayList<>()};
            Object[] hrv = link.send("GET_HRV_DATA");
            Object[] sport = (syncType & SYNC_TYPE_GET_REAL_TIME_SPORT) != 0 ? link.send(GET_REAL_TIME_SPORT_DATA.name()) : new Object[]{new ArrayList<>()};
            // Any failed read fails the sync before any table is written, so a sync saves all or
            // none of these.
            if (activity == null || sleep == null || heartRate == null || hrv == null || sport == null) {
                return null;
            }
            // Every row is tagged with the current account and bound device from preferences.
            String account = SharedPreferenceService.getAccountId();
            String device = SharedPreferenceService.getBindDeviceId();
            List<SportCacheDB> sportRows = new ArrayList<>();
            // Each activity record is a long[] whose first value is its time and whose next five
            // are narrowed to int.
            for (long[] r : (List<long[]>) activity[0]) {
                // Each row gets -1 as its last argument.
                sportRows.add(new SportCacheDB(r[0], (int) r[1], (int) r[2], (int) r[3], (int) r[4], (int) r[5], account, device, -1));
            }
            new SportCacheDBService().saveAll(sportRows);
            List<SleepNewDB> sleepRows = new ArrayList<>();
            // Sleep, heart rate and HRV records are pairs: value r[1] and time r[0].
            for (long[] r : (List<long[]>) sleep[0]) {
                sleepRows.add(new SleepNewDB((int) r[1], r[0], account, device, -1));
            }
            new SleepNewDBService().saveAll(sleepRows);
            List<HeartRateNewDB> heartRows = new ArrayList<>();
            for (long[] r : (List<long[]>) heartRate[0]) {
                heartRows.add(new HeartRateNewDB((int) r[1], r[0], account, device, -1));
            }
            new HeartRateNewDBService().saveAll(heartRows);
            List<MoodNewDB> moodRows = new ArrayList<>();
            for (long[] r : (List<long[]>) hrv[0]) {
                moodRows.add(new MoodNewDB((int) r[1], r[0], account, device, -1));
            }
            new MoodNewDBService().saveAll(moodRows);
            List<RealTimeSportDB> sportList = new ArrayList<>();
            // Workouts come as RealTimeSportBT objects, copied field by field with 0 as the last
            // argument.
            for (RealTimeSportBT s : (List<RealTimeSportBT>) sport[0]) {
                sportList.add(new RealTimeSportDB(s.startTimeStamp, account, device, s.step, s.calories, s.distance,
                        s.sportTime, s.heartRateAvg, s.endTimeStamp, s.type, s.pace, s.speedShift, s.oneLapTimes, 0));
            }
            // The workout list goes to PDB only when the watch had workouts.
            if (!sportList.isEmpty()) {
                PDB.INSTANCE.addRealTimeSportList(sportList);
            }
            // The answer is the number of records read from the watch, including any that saveAll
            // skipped; for example 10 activity and 2 sleep records answer {12}.
            return new Object[]{sportRows.size() + sleepRows.size() + heartRows.size() + moodRows.size() + sportList.size()};
        });
    }

    // Device information and settings

    @Override
    public void getDeviceVersionEx(PVBluetoothCallback callback) {
        // Reads the build version; the first value must be a String and is stored in PSP before
        // the answer goes out.
        command(callback, GET_DEVICE_VERSION, PLAIN, link -> {
            Object[] version = link.send("GET_BUILD_VERSION");
            if (version != null) {
                PSP.INSTANCE.setDeviceVersion((String) version[0]);
            }
            return version;
        });
    }

    @Override
    public void getBatteryPower(PVBluetoothCallback callback) {
        // The first value is stored in PSP as the battery level.
        command(callback, GET_BATTERY_POWER, PLAIN, link -> {
            Object[] power = link.send(GET_BATTERY_POWER.name());
            if (power != null) {
                PSP.INSTANCE.setBatteryPower(i(power, 0));
            }
            return power;
        });
    }

    @Override
    public void getUnit(PVBluetoothCallback callback) {
        command(callback, GET_UNIT, PLAIN, link -> {
            // Runs only the unit step of common, so PSP is updated and then answered from.
            return common(link, false, false, false, true) ? new Object[]{PSP.INSTANCE.getUnit()} : null;
        });
    }

    @Override
    public void setGoal(PVBluetoothCallback callback, int step, int activeTime, int distance, int calorie, int sleep) {
        // The five goal values are sent in this order; the stored goal is not changed here.
        send(callback, SET_GOAL, "SET_GOAL", step, activeTime, distance, calorie, sleep);
    }

    @Override
    public void setUnit(PVBluetoothCallback callback, final int unitType) {
        // PSP keeps the requested unit only after the watch accepted it.
        command(callback, SET_UNIT, PLAIN, link -> {
            Object[] answer = link.send(SET_UNIT.name(), unitType);
            if (answer != null) {
                PSP.INSTANCE.setUnit(unitType);
            }
            return answer;
        });
    }

    /**
     * Sent with the enum name as command; the values go in the order given.
     */
    @Override
    public void setUserInfo(PVBluetoothCallback callback, int sex, int age, float height, float weight) {
        set(callback, SET_USER_INFO, sex, age, height, weight);
    }

    /**
     * All eleven values are passed through unchanged.
     */
    @Override
    public void setDateTime(PVBluetoothCallback callback, int year, int month, int day, int hour, int minute, int second,
                            int extra1, int extra2, int timeZone0, int timeZone1, int timeZone2) {
        set(callback, SET_DATE_TIME, year, month, day, hour, minute, second, extra1, extra2, timeZone0, timeZone1, timeZone2);
    }

    /**
     * Answers the switches as one array, element i being switch i (1 on, 0 off).
     */
    @Override
    public void getSwitchSetting(PVBluetoothCallback callback) {
        // Success answers {bits}, not the raw mask; PSP keeps the raw mask.
        command(callback, GET_SWITCH, PLAIN, link -> {
            Object[] mask = link.send(GET_SWITCH.name());
            if (mask == null) {
                return null;
            }
            PSP.INSTANCE.setSwitchMask(i(mask, 0));
            // Bit k of the mask becomes element k; for example mask 5 gives 1, 0, 1 and then 0 for
            // the remaining 29 entries.
            int[] bits = new int[32];
            for (int k = 0; k < bits.length; k++) {
                bits[k] = (i(mask, 0) >> k) & 1;
            }
            return new Object[]{bits};
        });
    }

    /**
     * Read-modify-write: reads the mask, changes one bit and sends it back, so the other switches
     * keep the watch's current values.
     */
    @Override
    public void setSwitchSetting(PVBluetoothCallback callback, final int switchIndex, final boolean isOpen) {
        command(callback, SET_SWITCH, PLAIN, link -> {
            Object[] mask = link.send(GET_SWITCH.name());
            // Sets or clears bit switchIndex; for example mask 5 with index 1 opened gives 7, and
            // mask 5 with index 0 closed gives 4.
            int value = mask == null ? 0 : (isOpen ? i(mask, 0) | (1 << switchIndex) : i(mask, 0) & ~(1 << switchIndex));
            // When the read fails nothing is sent, and the answer stays null so the command fails.
            Object[] answer = mask == null ? null : link.send(SET_SWITCH.name(), value);
            if (answer != null) {
                PSP.INSTANCE.setSwitchMask(value);
            }
            return answer;
        });
    }

    /**
     * Replaces the whole mask in one send, with no read first.
     */
    @Override
    public void setSwitchSetting(PVBluetoothCallback callback, final int switchBits) {
        command(callback, SET_ALL_SWITCH, PLAIN, link -> {
            Object[] answer = link.send(SET_SWITCH.name(), switchBits);
            if (answer != null) {
                PSP.INSTANCE.setSwitchMask(switchBits);
            }
            return answer;
        });
    }

    /**
     * GET and SET of a one-value setting kept in PSP.
     */
    private void value(PVBluetoothCallback callback, final BluetoothCommandType type, final String key, final Integer value) {
        // A null value means GET_key, otherwise SET_key with that value.
        command(callback, type, PLAIN, link -> {
            Object[] answer = value == null ? link.send("GET_" + key) : link.send("SET_" + key, value);
            if (answer != null) {
                // A GET stores the watch's value, a SET stores the requested one.
                int v = value == null ? i(answer, 0) : value;
                // Keys other than the two named here are stored as bright screen time.
                if ("SHOCK_STRENGTH".equals(key)) {
                    PSP.INSTANCE.setShockStrength(v);
                } else if ("SCREEN_BRIGHTNESS".equals(key)) {
                    PSP.INSTANCE.setScreenBrightness(v);
                } else {
                    PSP.INSTANCE.setBrightScreenTime(v);
                }
            }
            return answer;
        });
    }

    @Override
    public void getShockStrength(PVBluetoothCallback callback) {
        value(callback, GET_SHOCK_STRENGTH, "SHOCK_STRENGTH", null);
    }

    @Override
    public void setShockStrength(PVBluetoothCallback callback, int strength) {
        value(callback, SET_SHOCK_STRENGTH, "SHOCK_STRENGTH", strength);
    }

    @Override
    public void getScreenBrightness(PVBluetoothCallback callback) {
        value(callback, GET_SCREEN_BRIGHTNESS, "SCREEN_BRIGHTNESS", null);
    }

    @Override
    public void setScreenBrightness(PVBluetoothCallback callback, int percent) {
        value(callback, SET_SCREEN_BRIGHTNESS, "SCREEN_BRIGHTNESS", percent);
    }

    @Override
    public void getBrightScreenTime(PVBluetoothCallback callback) {
        value(callback, GET_BRIGHT_SCREEN_TIME, "BRIGHT_SCREEN_TIME", null);
    }

    @Override
    public void setBrightScreenTime(PVBluetoothCallback callback, int seconds) {
        value(callback, SET_BRIGHT_SCREEN_TIME, "BRIGHT_SCREEN_TIME", seconds);
    }

    @Override
    public void getTimeSurfaceSetting(PVBluetoothCallback callback) {
        // Success answers {ints(surface)}; values 0, 1 and 5 are stored in PSP in the same order
        // that setTimeSurfaceSetting takes dateFormat, timeFormat and backgroundStyle.
        command(callback, GET_TIME_SURFACE_SETTING, PLAIN, link -> {
            Object[] surface = link.send(GET_TIME_SURFACE_SETTING.name());
            if (surface == null) {
                return null;
            }
            PSP.INSTANCE.setTimeSurfaceSetting(i(surface, 0), i(surface, 1), i(surface, 5));
            return new Object[]{ints(surface)};
        });
    }

    /**
     * Sends an empty extra array.
     */
    @Override
    public void setTimeSurfaceSetting(PVBluetoothCallback callback, int dateFormat, int timeFormat, int value3,
                                      int value4, int value5, int backgroundStyle, int value7, int value8) {
        setTimeSurfaceSetting(callback, dateFormat, timeFormat, value3, value4, value5, backgroundStyle,
                value7, value8, new String[0]);
    }

    @Override
    public void setTimeSurfaceSetting(PVBluetoothCallback callback, final int dateFormat, final int timeFormat,
                                      final int value3, final int value4, final int value5,
                                      final int backgroundStyle, final int value7, final int value8,
                                      final String[] extra) {
        // All nine values are sent; PSP keeps only date format, time format and background style,
        // and only after the watch accepted them.
        command(callback, SET_TIME_SURFACE_SETTING, PLAIN, link -> {
            Object[] answer = link.send(SET_TIME_SURFACE_SETTING.name(), dateFormat, timeFormat, value3, value4,
                    value5, backgroundStyle, value7, value8, extra);
            if (answer != null) {
                PSP.INSTANCE.setTimeSurfaceSetting(dateFormat, timeFormat, backgroundStyle);
            }
            return answer;
        });
    }

    /**
     * Both time-zone reads report with the GET_TIME_ZONE type.
     */
    @Override
    public void getCityTimeZone(PVBluetoothCallback callback) {
        send(callback, GET_TIME_ZONE, "GET_CITY_TIME_ZONE");
    }

    @Override
    public void setCityTimeZone(PVBluetoothCallback callback, CityTimeZoneBT cityTimeZone) {
        set(callback, SET_CITY_TIME_ZONE, cityTimeZone);
    }

    @Override
    public void getTimeZone(PVBluetoothCallback callback) {
        // The answer needs at least four values; the fourth must be a String and is stored in PSP
        // as the city.
        command(callback, GET_TIME_ZONE, PLAIN, link -> {
            Object[] zone = link.send(GET_TIME_ZONE.name());
            if (zone != null) {
                PSP.INSTANCE.setCityCountry((String) zone[3]);
            }
            return zone;
        });
    }

    @Override
    public void setTimeZone(PVBluetoothCallback callback, final int timeZone0, final int timeZone1, final int timeZone2,
                            final String cityId) {
        command(callback, SET_TIME_ZONE, PLAIN, link -> {
            // PSP keeps the city id only after the watch accepted it.
            Object[] answer = link.send(SET_TIME_ZONE.name(), timeZone0, timeZone1, timeZone2, cityId);
            if (answer != null) {
                PSP.INSTANCE.setCityCountry(cityId);
            }
            return answer;
        });
    }

    /**
     * The crown functions go to BluetoothVar: click, long click, double click and long double
     * click as up, down, ots and ots-long button.
     */
    @Override
    public void getCustomizeButton(PVBluetoothCallback callback, byte index) {
        // The answer needs five values: four functions and a Boolean shared by all four buttons.
        command(callback, GET_COMMAND_CODE_APP_KEY_SETTING, PLAIN, link -> {
            Object[] keys = link.send(GET_COMMAND_CODE_APP_KEY_SETTING.name());
            if (keys == null) {
                return null;
            }
            // Stored on the BluetoothVar of the link's own address before the callback runs.
            BluetoothVar var = getBluetoothVarByMAC(link.getAddress());
            CustomizeButtonBT[] buttons = new CustomizeButtonBT[4];
            for (int k = 0; k < 4; k++) {
                buttons[k] = new CustomizeButtonBT();
                // Button ids run 1 to 4 in the answer's order.
                buttons[k].buttonID = k + 1;
                buttons[k].function = i(keys, k);
                buttons[k].isChecked = (Boolean) keys[4];
            }
            var.upButton = buttons[0];
            var.downButton = buttons[1];
            var.otsButton = buttons[2];
            var.otsLongButton = buttons[3];
            return new Object[]{buttons};
        });
    }

    /**
     * The four functions and isLeft are sent in this order.
     */
    @Override
    public void setCustomizeButton(PVBluetoothCallback callback, int click, int longClick, int doubleClick,
                                   int longTwoClick, boolean isLeft) {
        set(callback, SET_COMMAND_CODE_APP_KEY_SETTING, click, longClick, doubleClick, longTwoClick, isLeft);
    }

    /**
     * Answers {frequency, state}; a frequency of 0 means automatic measuring is off.
     */
    @Override
    public void getAutoHeartRateFrequency(PVBluetoothCallback callback) {
        command(callback, GET_HEART_RATE_FREQUENCY, PLAIN, link -> {
            Object[] minutes = link.send(GET_HEART_RATE_FREQUENCY.name());
            // For example 30 answers {30, 1} and 0 answers {0, 0}.
            return minutes == null ? null : new Object[]{new int[]{i(minutes, 0), i(minutes, 0) > 0 ? 1 : 0}};
        });
    }

    @Override
    public void setAutoHeartRateFrequency(PVBluetoothCallback callback, int minutes) {
        set(callback, SET_HEART_RATE_FREQUENCY, minutes);
    }

    /**
     * A GET of a setting that the watch keeps as a row of numbers, answered as one int array.
     */
    private void row(PVBluetoothCallback callback, final BluetoothCommandType type) {
        // Success answers {ints(values)}, with Booleans turned into 1 or 0.
        command(callback, type, PLAIN, link -> {
            Object[] values = link.send(type.name());
            return values == null ? null : new Object[]{ints(values)};
        });
    }

    @Override
    public void getHeartRateAlarmThreshold(PVBluetoothCallback callback) {
        // Answered as one int array through row.
        row(callback, GET_HEART_RATE_ALARM_THRESHOLD);
    }

    @Override
    public void setHeartRateAlarmThreshold(PVBluetoothCallback callback, int state, int low, int high) {
        set(callback, SET_HEART_RATE_ALARM_THRESHOLD, state, low, high);
    }

    @Override
    public void getInactivityAlert(PVBluetoothCallback callback) {
        // Answered as one int array through row.
        row(callback, GET_INACTIVITY_ALERT);
    }

    @Override
    public void setInactivityAlert(PVBluetoothCallback callback, int open, int cycle, int interval, int startHour,
                                   int startMinute, int endHour, int endMinute) {
        set(callback, SET_INACTIVITY_ALERT, open, cycle, interval, startHour, startMinute, endHour, endMinute);
    }

    @Override
    public void getAutoSleep(PVBluetoothCallback callback) {
        // Answered as one int array through row.
        row(callback, GET_AUTO_SLEEP);
    }

    @Override
    public void setAutoSleep(PVBluetoothCallback callback, int bedHour, int bedMinute, int awakeHour, int awakeMinute,
                             int weekCycle) {
        set(callback, SET_AUTO_SLEEP, bedHour, bedMinute, awakeHour, awakeMinute, weekCycle);
    }

    /**
     * Answers {enable, tempType}; tempType 0 is Celsius.
     */
    @Override
    public void getWeatherSetting(PVBluetoothCallback callback) {
        command(callback, GET_WEATHER_SETTING, PLAIN, link -> {
            // The second value must be a Number; 0 stores Celsius as true in PSP.
            Object[] setting = link.send(GET_WEATHER_SETTING.name());
            if (setting != null) {
                PSP.INSTANCE.setTemperatureUnit(i(setting, 1) == 0);
            }
            return setting;
        });
    }

    @Override
    public void setWeatherSetting(PVBluetoothCallback callback, final int enable, final int tempType) {
        // PSP follows the requested tempType only after the watch accepted it.
        command(callback, SET_WEATHER_SETTING, PLAIN, link -> {
            Object[] answer = link.send(SET_WEATHER_SETTING.name(), enable, tempType);
            if (answer != null) {
                PSP.INSTANCE.setTemperatureUnit(tempType == 0);
            }
            return answer;
        });
    }

    /**
     * Sends the whole forecast list with the city and unit flag.
     */
    @Override
    public void sendWeather(PVBluetoothCallback callback, String city, boolean isCelsius, List<WeatherBT> weatherList) {
        send(callback, SEND_WEATHER, SEND_WEATHER.name(), city, isCelsius, weatherList);
    }

    /**
     * The unit flag comes from PSP, as set by the weather-setting commands.
     */
    @Override
    public void sendWeatherEx(PVBluetoothCallback callback, WeatherBT weather) {
        send(callback, SEND_WEATHER, SEND_WEATHER.name(), weather.city, PSP.INSTANCE.getTemperatureUnit(), weather);
    }

    @Override
    public void restartDevice(PVBluetoothCallback callback) {
        set(callback, RESTART_DEVICE);
    }

    @Override
    public void restoreFactory(PVBluetoothCallback callback) {
        set(callback, RESTORE_FACTORY);
    }

    @Override
    public void controlDevice(PVBluetoothCallback callback, int controlCode) {
        // A null type is passed through, so both onSuccess and onFail receive a null command type.
        send(callback, null, "CONTROL_DEVICE", controlCode);
    }

    /**
     * No callback: the error code is still stored in BluetoothVar, and nothing is answered.
     */
    @Override
    public void sendFindPhoneResponse(int value) {
        send(null, null, "FIND_PHONE_RESPONSE", value);
    }

    // Reminders and alarms (the watch's list is cached in the reminder table)

    @Override
    public void getReminderCount(PVBluetoothCallback callback) {
        // Counts the reminder list; the alarm list is counted by getAlarmCountEx.
        send(callback, GET_REMINDER_COUNT, "GET_REMINDER_COUNT", "reminder");
    }

    /**
     * Reads the whole reminder list.
     */
    @Override
    public void getReminder(PVBluetoothCallback callback, int count) {
        reminders(callback, "reminder");
    }

    /**
     * Both lists report as GET_REMINDER and share one cache table.
     */
    private void reminders(PVBluetoothCallback callback, final String list) {
        command(callback, GET_REMINDER, PLAIN, link -> {
            // The first value must be a List of ReminderBT or ReminderExBT.
            Object[] answer = link.send("GET_REMINDER", list);
            if (answer == null) {
                return null;
            }
            List<ReminderDB> rows = new ArrayList<>();
            for (Object reminder : (List<?>) answer[0]) {
                rows.add(toReminderDB(new ReminderDB(), reminder));
            }
            // The cache is cleared only after the read succeeded, so a failed read keeps the old
            // rows; an alarm read replaces the reminder rows too.
            PDB.INSTANCE.delAllReminder();
            PDB.INSTANCE.addReminderList(rows);
            return new Object[]{rows};
        });
    }

    /**
     * Copies one reminder into a ReminderDB and returns the same object; anything that is not a
     * ReminderBT is cast to ReminderExBT.
     */
    private static ReminderDB toReminderDB(ReminderDB db, Object reminder) {
        if (reminder instanceof ReminderBT) {
            ReminderBT bt = (ReminderBT) reminder;
            db.setDeviceReminderId(bt.id);
            db.setType(bt.type);
            db.setYear(bt.year);
            db.setMonth(bt.month);
            db.setDay(bt.day);
            db.setHour(bt.hour);
            db.setMin(bt.minute);
            db.setShock(bt.shock);
            db.setCycle(bt.cycle);
            db.setCheck(bt.isOpen);
            db.setContent(bt.content);
        } else {
            ReminderExBT ex = (ReminderExBT) reminder;
            db.setDeviceReminderId(ex.id);
            db.setType(ex.type);
            // Only the first time of the list is kept; an empty list leaves the row's hour and
            // minute as they were.
            if (!ex.timeList.isEmpty()) {
                db.setHour(ex.timeList.get(0).hour);
                db.setMin(ex.timeList.get(0).minute);
            }
            db.setShock(ex.shockRingType);
            db.setCycle(ex.cycle);
            db.setCheck(ex.enable);
            // The custom type goes into the content column.
            db.setContent(ex.customType);
            db.setSnoozeTime(ex.snoozeTime);
            db.setYear(ex.year);
            db.setMonth(ex.month);
            db.setDay(ex.day);
            db.setRepeatType(ex.repeatType);
            db.setRepeatValue(ex.repeatValue);
        }
        return db;
    }

    /**
     * Always goes to the reminder list, with the reminder as it is.
     */
    @Override
    public void addReminder(PVBluetoothCallback callback, ReminderBT reminder) {
        send(callback, NEW_REMINDER, "NEW_REMINDER", "reminder", reminder);
    }

    @Override
    public void changeReminder(PVBluetoothCallback callback, ReminderBT oldReminder, ReminderBT newReminder) {
        // The watch id is resolved when the step runs, so it sees the cache as the queue left it.
        command(callback, CHANGE_REMINDER, PLAIN, link -> {
            int id = watchId(oldReminder);
            return cached(link.send("CHANGE_REMINDER", "reminder", id, newReminder), id, newReminder);
        });
    }

    @Override
    public void deleteReminder(PVBluetoothCallback callback, ReminderBT reminder) {
        // Deleted on the watch by its own id, then its cached rows are removed.
        command(callback, DELETE_A_REMINDER, PLAIN, link -> {
            int id = watchId(reminder);
            return cached(link.send("DELETE_A_REMINDER", "reminder", id), id, null);
        });
    }

    /**
     * The watch's own id of a reminder as the screens give it in this protocol: with its cached
     * row's id (the lists) or with none (0, the editors), then the cached row of its kind and time.
     */
    private static int watchId(ReminderBT reminder) {
        // Looks up the cached row by id; if nothing is found it takes the first cached row of the
        // same type, hour and minute, and if there is still none it uses reminder.id as it is. For
        // example id 0 with a matching 7:30 row gives that row's watch id.
        ReminderDB found = reminder.id > 0 ? PDB.INSTANCE.getReminder(reminder.id) : null;
        if (found == null) {
            for (ReminderDB row : PDB.INSTANCE.getReminderList()) {
                if (row.getType() == reminder.type && row.getHour() == reminder.hour && row.getMin() == reminder.minute) {
                    found = row;
                    break;
                }
            }
        }
        return found == null ? reminder.id : found.getDeviceReminderId();
    }

    /**
     * Same command and list as getReminderCount.
     */
    @Override
    public void getReminderCountEx(PVBluetoothCallback callback) {
        send(callback, GET_REMINDER_COUNT, "GET_REMINDER_COUNT", "reminder");
    }

    @Override
    public void getReminderEx(PVBluetoothCallback callback) {
        reminders(callback, "reminder");
    }

    /**
     * Counts the alarm list.
     */
    @Override
    public void getAlarmCountEx(PVBluetoothCallback callback) {
        send(callback, GET_REMINDER_COUNT, "GET_REMINDER_COUNT", "alarm");
    }

    @Override
    public void getAlarmEx(PVBluetoothCallback callback) {
        // Replaces the shared cache with the alarm list.
        reminders(callback, "alarm");
    }

    /**
     * A new reminder without an id first asks the watch for a free one (GET_REMINDER_ID).
     */
    @Override
    public void addReminderEx(final PVBluetoothCallback callback, final ReminderExBT reminder) {
        // Both commands are queued in order, so the callback can receive two answers:
        // GET_REMINDER_ID first, then NEW_REMINDER.
        if (reminder.id <= 0) {
            send(callback, GET_REMINDER_ID, "GET_REMINDER_ID", list(reminder));
        }
        send(callback, NEW_REMINDER, "NEW_REMINDER", list(reminder), reminder);
    }

    /**
     * Alarms (type 4, see ConfigUtils.getAlarmExBT) are a list of their own on the watch.
     */
    private static String list(ReminderExBT reminder) {
        // The list name follows the reminder's type.
        return reminder.type == 4 ? "alarm" : "reminder";
    }

    @Override
    public void changeReminderEx(PVBluetoothCallback callback, ReminderExBT reminder) {
        // The watch id is the reminder's own id; no cache look-up is made.
        command(callback, CHANGE_REMINDER, PLAIN, link ->
                cached(link.send("CHANGE_REMINDER", list(reminder), reminder.id, reminder), reminder.id, reminder));
    }

    @Override
    public void deleteReminderEx(PVBluetoothCallback callback, ReminderExBT reminder) {
        // Deletes by the reminder's own id in its list, then drops the cached rows with that id.
        command(callback, DELETE_A_REMINDER, PLAIN, link ->
                cached(link.send("DELETE_A_REMINDER", list(reminder), reminder.id), reminder.id, null));
    }

    /**
     * Once the watch took a change (reminder) or a delete (null), the cached row of that watch id
     * follows it: the lists re-read the cache after the answer.
     */
    private static Object[] cached(Object[] answer, int deviceReminderId, Object reminder) {
        // A refusal leaves the cache untouched and is passed on as null.
        if (answer != null) {
            // Every cached row with this watch id is changed or deleted, not only the first.
            for (ReminderDB row : PDB.INSTANCE.getReminderList()) {
                if (row.getDeviceReminderId() != deviceReminderId) {
                    continue;
                }
                if (reminder == null) {
                    PDB.INSTANCE.delReminder(row);
                } else {
                    // The watch id is set again after the copy, because toReminderDB overwrites it
                    // with the reminder's own id, which for a ReminderBT can be the cached row id.
                    toReminderDB(row, reminder).setDeviceReminderId(deviceReminderId);
                    row.save();
                }
            }
        }
        return answer;
    }

    // Hands of a hybrid watch

    @Override
    public void setTranSpeed(PVBluetoothCallback callback, int speed) {
        // No type: the callback gets null as command type.
        send(callback, null, "SET_TRAN_SPEED", speed);
    }

    /**
     * code 0..3 moves the hand on until told to stop; the camera codes lock (WATCH_MOVE_KEEP_ON)
     * or free (WATCH_MOVE_UNLOCK) the hands.
     */
    @Override
    public void watchMoveKeep(PVBluetoothCallback callback, final int hand, final boolean isForward, final int code) {
        // Code 0 reports as WATCH_MOVE_UNLOCK, any other code as WATCH_MOVE_KEEP_ON; PAGE kind
        // lets checkContainPageCommand see pending moves.
        final BluetoothCommandType type = code == 0 ? WATCH_MOVE_UNLOCK : WATCH_MOVE_KEEP_ON;
        command(callback, type, PAGE, link -> link.send("WATCH_MOVE_KEEP", hand, isForward, code));
    }

    @Override
    public void watchMoveOne(PVBluetoothCallback callback, final int hand, final boolean isForward, final int steps) {
        // A step move also reports as WATCH_MOVE_KEEP_ON and is counted as PAGE work.
        command(callback, WATCH_MOVE_KEEP_ON, PAGE, link -> link.send("WATCH_MOVE_ONE", hand, isForward, steps));
    }

    /**
     * Sends the hand and time values and the mode with the enum name as command.
     */
    @Override
    public void machineTiming(PVBluetoothCallback callback, int handHour, int handMinute, int hour, int minute, int second,
                              int mode, String mac) {
        set(callback, MACHINE_TIME, handHour, handMinute, hour, minute, second, mode);
    }

    // Watch faces, A-GPS

    @Override
    public void getCustomizeWatchFace(PVBluetoothCallback callback, int index, byte[] crc) {
        // Index and crc are passed through as given.
        send(callback, GET_CUSTOMIZE_WATCH_FACE, GET_CUSTOMIZE_WATCH_FACE.name(), index, crc);
    }

    @Override
    public void setCustomizeWatchFace(PVBluetoothCallback callback, int index, boolean isAddressValid, byte[] crc,
                                      CustomizeWatchFaceBT watchFace) {
        set(callback, SET_CUSTOMIZE_WATCH_FACE, index, isAddressValid, crc, watchFace);
    }

    /**
     * The crc is the only argument sent.
     */
    @Override
    public void getCustomizeWatchFaceAddressEx(PVBluetoothCallback callback, byte[] crc) {
        send(callback, GET_CUSTOMIZE_WATCH_FACE_ADDRESS_EX, GET_CUSTOMIZE_WATCH_FACE_ADDRESS_EX.name(), crc);
    }

    @Override
    public void setCustomizeWatchFaceEx(PVBluetoothCallback callback, byte[] crcOrAddress, CustomizeWatchFaceBT watchFace) {
        set(callback, SET_CUSTOMIZE_WATCH_FACE_EX, crcOrAddress, watchFace);
    }

    /**
     * Sends one image whose header is the address bytes followed by the end bytes; for example 4
     * and 2 bytes give a 6-byte header.
     */
    @Override
    public void updateImage(byte[] address, byte[] image, byte[] end, IUpdateProgressCallBack callBack) {
        byte[] header = new byte[address.length + end.length];
        System.arraycopy(address, 0, header, 0, address.length);
        System.arraycopy(end, 0, header, address.length, end.length);
        transfer("image", new byte[][]{header}, new byte[][]{image}, callBack);
    }

    /**
     * Streams files, one after another, over the open link. The result is false when there is no
     * link, a file could not be read (null) or the watch refused one.
     */
    void transfer(final String kind, final byte[][] headers, final byte[][] files, final IUpdateProgressCallBack callBack) {
        // Queued as PLAIN, so a transfer waits for earlier commands and blocks later ones until it
        // ends.
        queue(PLAIN, new Runnable() {
            @Override
            public void run() {
                boolean ok = mLink != null;
                // Stops at the first failure; headers must be at least as long as files.
                for (int k = 0; ok && k < files.length; k++) {
                    // mLink is read again for each file, so a drop between files ends the loop
                    // with false.
                    ok = files[k] != null && mLink != null && mLink.transfer(kind, headers[k], files[k], callBack);
                }
                // The result is reported once through callBack, never through a
                // PVBluetoothCallback, so callBack must not be null.
                callBack.updateResult(ok);
            }
        });
    }

    @Override
    public void getAGPSUpdateTimeStamp(PVBluetoothCallback callback) {
        // The answer goes to the callback as the watch gave it.
        send(callback, GET_AGPS_UPDATE_TIMESTAMP, GET_AGPS_UPDATE_TIMESTAMP.name());
    }

    /**
     * The timestamp is sent as a long.
     */
    @Override
    public void setAGPSUpdateTimeStamp(PVBluetoothCallback callback, long timeStamp) {
        set(callback, SET_AGPS_UPDATE_TIMESTAMP, timeStamp);
    }

    @Override
    public void updateGPS(String agpsPath, IUpdateProgressCallBack callBack) {
        // A single file with an empty header; an unreadable path gives a null file and so the
        // result false.
        transfer("agps", new byte[][]{new byte[0]}, new byte[][]{read(agpsPath)}, callBack);
    }

    /**
     * Reads a whole file into memory; a null path or one that is not a regular file gives null.
     */
    static byte[] read(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            // Sized from the file's length when opened; if the stream ends early, the loop stops
            // and the bytes not read stay 0.
            byte[] data = new byte[(int) new File(path).length()];
            int off = 0;
            while (off < data.length) {
                // read may return fewer bytes than asked, so the loop continues from the new
                // offset until the array is full.
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (Exception e) {
            LogUtil.e(TAG, "read " + path + ": " + e);
            return null;
        }
    }

    // Workouts

    @Override
    public void getRealTimeSportDataCount(PVBluetoothCallback callback) {
        // Counts by fetching the full workout list; the count is also stored on the link address's
        // BluetoothVar.
        command(callback, GET_REAL_TIME_SPORT_DATA_COUNT, PLAIN, link -> {
            Object[] list = link.send(GET_REAL_TIME_SPORT_DATA.name());
            if (list == null) {
                return null;
            }
            int count = ((List<?>) list[0]).size();
            getBluetoothVarByMAC(link.getAddress()).realTimeSportCount = count;
            return new Object[]{count};
        });
    }

    @Override
    public void getRealTimeSportTime(PVBluetoothCallback callback, int count) {
        // The whole list is stored on the BluetoothVar and answered as the watch gave it; the
        // count argument is not used.
        command(callback, GET_REAL_TIME_SPORT_DATA, PLAIN, link -> {
            Object[] list = link.send(GET_REAL_TIME_SPORT_DATA.name());
            if (list != null) {
                getBluetoothVarByMAC(link.getAddress()).realTimeSportBTDataList = (List<RealTimeSportBT>) list[0];
            }
            return list;
        });
    }

    @Override
    public void deleteRealTimeSportTime(PVBluetoothCallback callback) {
        // No type is given for this answer.
        send(callback, null, "DELETE_REAL_TIME_SPORT_DATA");
    }

    @Override
    public void getGPSCount(PVBluetoothCallback callback, int type) {
        command(callback, GET_GPS_COUNT, PLAIN, link -> {
            // The first value must be a Map of tracks; the answer is how many tracks it holds.
            Object[] gps = link.send("GET_GPS_DATA");
            return gps == null ? null : new Object[]{((Map<?, ?>) gps[0]).size()};
        });
    }

    /**
     * Answers the tracks keyed by ride start time, reporting one progress step per track.
     */
    @Override
    public void getGPSDataEx(PVBluetoothCallback callback, final IGPSDataCallback progress, int type, int count) {
        // A failed read calls progress.onError(-1) and then also fails the command callback.
        command(callback, GET_GPS_DATA_EX, PLAIN, link -> {
            Object[] gps = link.send("GET_GPS_DATA");
            if (gps == null) {
                if (progress != null) {
                    progress.onError(-1);
                }
                return null;
            }
            // Each track is copied into a LinkedList under its start time.
            Map<Long, List<GPSBT>> tracks = (Map<Long, List<GPSBT>>) gps[0];
            LongSparseArray<LinkedList<GPSBT>> result = new LongSparseArray<>();
            int current = 0;
            for (Map.Entry<Long, List<GPSBT>> track : tracks.entrySet()) {
                result.put(track.getKey(), new LinkedList<>(track.getValue()));
                if (progress != null) {
                    // Reports (total, done) per track; for example three tracks give (3, 1), (3,
                    // 2), (3, 3) and then onComplete.
                    progress.onProgress(tracks.size(), ++current);
                }
            }
            if (progress != null) {
                progress.onComplete();
            }
            return new Object[]{result};
        });
    }

    @Override
    public void deleteAllGPSData(PVBluetoothCallback callback) {
        // Deletes every GPS track on the watch.
        send(callback, DELETE_GPS_DATA_EX, DELETE_GPS_DATA_EX.name());
    }

    /**
     * Fire-and-forget: no callback, only the stored error code.
     */
    @Override
    public void sendWorkoutGPSStatus(boolean isGPSReady) {
        send(null, null, "WORKOUT_GPS_STATUS", isGPSReady);
    }

    /**
     * All seven values are sent in this order, with no callback.
     */
    @Override
    public void sendWorkoutGPSDistance(boolean isGPSReady, int pace, int calories, boolean isPause, boolean isFinished,
                                       boolean isGet, boolean isNeedInit) {
        send(null, null, "WORKOUT_GPS_DISTANCE", isGPSReady, pace, calories, isPause, isFinished, isGet, isNeedInit);
    }

    /**
     * The location values are sent as longs, with no callback.
     */
    @Override
    public void sendWorkoutGPSLocation(long second, long longitude, long latitude, long altitude, long accuracy) {
        send(null, null, "WORKOUT_GPS_LOCATION", second, longitude, latitude, altitude, accuracy);
    }

    // Notifications, calls, music, calendar, quick replies (the watch shows them)

    @Override
    public void sendSocial(PVBluetoothCallback callback, String title, String content, Date date, byte appType, int extra1,
                           int extra2, boolean extraFlag) {
        send(callback, null, "SEND_SOCIAL", title, content, date, appType, extra1, extra2, extraFlag);
    }

    @Override
    public void sendW04DSocial(PVBluetoothCallback callback, byte iconIndex, byte notificationIndex, String title,
                               String content, Date date, int count) {
        // Same SEND_SOCIAL command as sendSocial, with icon, notification index and count after
        // the date.
        send(callback, null, "SEND_SOCIAL", title, content, date, iconIndex, notificationIndex, count);
    }

    @Override
    public void sendMessageCount(PVBluetoothCallback callback, int count, byte notificationIndex) {
        send(callback, null, "SEND_MESSAGE_COUNT", count, notificationIndex);
    }

    @Override
    public void sendNewMessage(PVBluetoothCallback callback, MessageBT message) {
        send(callback, null, "SEND_NEW_MESSAGE", message);
    }

    /**
     * The name or number is sent as given.
     */
    @Override
    public void sendIncomeCall(PVBluetoothCallback callback, String nameOrNumber) {
        send(callback, null, "SEND_INCOME_CALL", nameOrNumber);
    }

    @Override
    public void sendMissCall(PVBluetoothCallback callback, String nameOrNumber, Date date, int count) {
        send(callback, null, "SEND_MISS_CALL", nameOrNumber, date, count);
    }

    @Override
    public void sendOffCall(PVBluetoothCallback callback) {
        send(callback, null, "SEND_OFF_CALL");
    }

    @Override
    public void sendSMS(PVBluetoothCallback callback, String nameOrNumber, String content, Date date, int count) {
        send(callback, null, "SEND_SMS", nameOrNumber, content, date, count);
    }

    @Override
    public void sendSongName(PVBluetoothCallback callback, boolean isPlaying, String title) {
        send(callback, null, "SEND_SONG_NAME", isPlaying, title);
    }

    @Override
    public void sendStop(PVBluetoothCallback callback) {
        send(callback, null, "SEND_SONG_STOP");
    }

    @Override
    public void sendVolume(PVBluetoothCallback callback, int percent) {
        send(callback, null, "SEND_VOLUME", percent);
    }

    /**
     * The whole day list is sent at once.
     */
    @Override
    public void setCalendarDayView(PVBluetoothCallback callback, List<MessageBT> calendarList) {
        send(callback, null, "SET_CALENDAR_DAY_VIEW", calendarList);
    }

    /**
     * Clears the day view by sending an empty list through the same command.
     */
    @Override
    public void clearCalendarDayView(PVBluetoothCallback callback) {
        send(callback, null, "SET_CALENDAR_DAY_VIEW", new ArrayList<>());
    }

    /**
     * Eight month values are sent in order.
     */
    @Override
    public void setCalendarMonthView(PVBluetoothCallback callback, long month0, long month1, long month2, long month3,
                                     long month4, long month5, long month6, long month7) {
        send(callback, null, "SET_CALENDAR_MONTH_VIEW", month0, month1, month2, month3, month4, month5, month6, month7);
    }

    /**
     * Operation, flag, crc and text are sent as given.
     */
    @Override
    public void setCustomizeReply(PVBluetoothCallback callback, int operation, int flag, int crc, String content) {
        send(callback, null, "SET_CUSTOMIZE_REPLY", operation, flag, crc, content);
    }

    /**
     * Answers the watch's reply texts as a List of Customize.
     */
    @Override
    public void getCustomizeReply(PVBluetoothCallback callback, int index, byte[] crc, int count) {
        // Nothing is sent but the command name; index, crc and count are not used.
        send(callback, null, "GET_CUSTOMIZE_REPLY");
    }

    /**
     * Answers {crc of all texts, number of texts}.
     */
    @Override
    public void getCustomizeCountCRC(PVBluetoothCallback callback) {
        // The answer goes to the callback as the watch gave it.
        send(callback, null, "GET_CUSTOMIZE_COUNT_CRC");
    }

    /**
     * Fire-and-forget: no callback.
     */
    @Override
    public void sendReplyResponse(int type, boolean isSuccess) {
        send(null, null, "REPLY_RESPONSE", type, isSuccess);
    }

    @Override
    public void sendResponse(int msgId, int result) {
        // Fire-and-forget: no callback; only the error code is stored.
        send(null, null, "RESPONSE", msgId, result);
    }
}
