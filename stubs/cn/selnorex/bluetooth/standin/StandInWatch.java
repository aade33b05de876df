/*
 * Plays one watch model over WatchLink by keeping settings, reminders, reply texts, samples and
 * received files in synchronized fields. send dispatches on the command name: known commands act
 * on that state, any other SET_ or GET_ command stores or reads a settings entry under the rest of
 * the name, and every other command is recorded in the shown list that tests read back. Methods
 * started by the watch go through RemoteControlSend's handler only while the link is open, and
 * otherwise return false.
 */
package cn.selnorex.bluetooth.standin;

import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.implement.RemoteControlSend;
import cn.selnorex.bluetooth.interfaces.IRemoteControlCommand;
import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.bluetooth.mode.CityTimeZoneBT;
import cn.selnorex.bluetooth.mode.Customize;
import cn.selnorex.bluetooth.mode.GPSBT;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.mode.ReminderExBT;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the maker's smart watch, the Bluetooth LE device at the far end of the app's
 * {@link WatchLink}. It plays one model (device type, BLE name, MAC, firmware version), keeps what
 * it is told and answers from that state, holds the activity, sleep, heart-rate, HRV, workout and
 * GPS samples given to it and hands them over on sync, takes firmware, image and A-GPS files, and
 * raises watch-initiated commands through {@link RemoteControlSend}, among them the report of the
 * reply texts it keeps each time the phone changes them.
 * <p>
 * The model comes from the system properties watch.type, watch.name, watch.mac and
 * watch.version ({@link #fromSettings()}); {@code WatchLink.install(watch)} puts it at the end of
 * the link.
 */
public class StandInWatch implements WatchLink {

    private static final int PACKET = 256;

    private final String deviceType;
    private final String name;
    private final String address;
    private String version;
    private boolean open;
    private boolean inRange = true;
    private boolean bound;
    private boolean inWorkout;
    private int lastError;
    private Runnable onDrop;
    private int battery = 80;
    /** Minute hand (0) and hour hand (1), in steps. */
    private final int[] hands = new int[2];

    private final Map<String, Object[]> settings = new HashMap<>();
    private final Map<String, List<Object>> reminders = new HashMap<>();
    private final List<Customize> replies = new ArrayList<>();
    private final List<long[]> activity = new ArrayList<>();
    private final List<long[]> sleep = new ArrayList<>();
    private final List<long[]> heartRate = new ArrayList<>();
    private final List<long[]> hrv = new ArrayList<>();
    private final List<RealTimeSportBT> workouts = new ArrayList<>();
    private final Map<Long, List<GPSBT>> gps = new TreeMap<>();
    private final List<String> faces = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Object[]> shown = new ArrayList<>();

    public StandInWatch(String deviceType, String name, String address, String version) {
        this.deviceType = deviceType;
        this.name = name;
        this.address = address;
        this.version = version;
        factoryReset();
    }

    public static StandInWatch fromSettings() {
        return new StandInWatch(System.getProperty("watch.type", "42AP"), System.getProperty("watch.name", "Vibe+ 01"),
                System.getProperty("watch.mac", "C4:7C:8D:6A:00:01"), System.getProperty("watch.version", "1.0.0"));
    }

    private void factoryReset() {
        settings.clear();
        settings.put("UNIT", new Object[]{0});
        settings.put("LANGUAGE", new Object[]{"en"});
        settings.put("SWITCH", new Object[]{0});
        settings.put("SHOCK_STRENGTH", new Object[]{2});
        settings.put("SCREEN_BRIGHTNESS", new Object[]{60});
        settings.put("BRIGHT_SCREEN_TIME", new Object[]{5});
        settings.put("TIME_SURFACE_SETTING", new Object[]{0, 1, 1, 0, 0, 0, 0, 0});
        settings.put("HEART_RATE_FREQUENCY", new Object[]{0});
        settings.put("HEART_RATE_ALARM_THRESHOLD", new Object[]{0, 40, 160});
        settings.put("INACTIVITY_ALERT", new Object[]{0, 127, 60, 9, 0, 18, 0});
        settings.put("AUTO_SLEEP", new Object[]{22, 0, 7, 0, 127});
        settings.put("WEATHER_SETTING", new Object[]{1, 0});
        settings.put("TIME_ZONE", new Object[]{0, 0, 0, ""});
        settings.put("CITY_TIME_ZONE", new Object[]{new CityTimeZoneBT()});
        settings.put("COMMAND_CODE_APP_KEY_SETTING", new Object[]{0, 1, 2, 3, false});
        settings.put("AGPS_UPDATE_TIMESTAMP", new Object[]{0L});
        settings.put("GOAL", new Object[]{10000, 30, 5, 400, 8});
        reminders.put("reminder", new ArrayList<>());
        reminders.put("alarm", new ArrayList<>());
        replies.clear();
        faces.clear();
        bound = false;
    }

    // What the watch records by itself (given here) and what it was told

    /** Activity of the period starting at time (seconds): steps, calories, distance, active and resting part. */
    public synchronized void recordActivity(long time, int step, int calories, int distance, int sportTime, int staticCalorie) {
        activity.add(new long[]{time, step, calories, distance, sportTime, staticCalorie});
    }

    public synchronized void recordSleep(long time, int type) {
        sleep.add(new long[]{time, type});
    }

    public synchronized void recordHeartRate(long time, int avg) {
        heartRate.add(new long[]{time, avg});
    }

    public synchronized void recordHrv(long time, int fatigue) {
        hrv.add(new long[]{time, fatigue});
    }

    public synchronized void recordWorkout(RealTimeSportBT workout, List<GPSBT> track) {
        workouts.add(workout);
        if (track != null) {
            gps.put(workout.startTimeStamp, new ArrayList<>(track));
        }
    }

    public synchronized void setBattery(int percent) {
        battery = percent;
    }

    public synchronized Object[] getSetting(String key) {
        return settings.get(key);
    }

    /** Everything shown on the watch (notifications, calls, music, weather...), oldest first. */
    public synchronized List<Object[]> getShown() {
        return new ArrayList<>(shown);
    }

    public synchronized byte[] getFile(String kind) {
        return files.get(kind);
    }

    public synchronized int[] getHands() {
        return hands.clone();
    }

    /** The watch leaves radio range (false) or comes back (true). */
    public void setInRange(boolean inRange) {
        Runnable drop;
        synchronized (this) {
            this.inRange = inRange;
            drop = !inRange && open ? onDrop : null;
            open = open && inRange;
        }
        if (drop != null) {
            drop.run();
        }
    }

    // The link

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public synchronized boolean open(Runnable onDrop) {
        if (open || !inRange) {
            return false;
        }
        this.onDrop = onDrop;
        open = true;
        return true;
    }

    @Override
    public synchronized void close() {
        open = false;
    }

    @Override
    public synchronized int getLastError() {
        return lastError;
    }

    @Override
    public synchronized Object[] send(String command, Object... v) {
        lastError = 0;
        if (!open) {
            return null;
        }
        switch (command) {
            case "SET_UNIT":
                if (inWorkout) {
                    lastError = 50;
                    return null;
                }
                settings.put("UNIT", v.clone());
                return ok();
            case "BIND":
                bound = true;
                return ok();
            case "CHECK_INIT":
                return new Object[]{bound};
            case "GET_WATCH_ID":
                return new Object[]{address.replace(":", "")};
            case "GET_DEVICE_TYPE":
                return new Object[]{deviceType};
            case "GET_BUILD_VERSION":
                return new Object[]{version};
            case "GET_BATTERY_POWER":
                return new Object[]{battery};
            case "CHECK_DEVICE_STATE":
                return new Object[]{battery < 20, battery < 10};
            case "GET_ACTIVITY_DATA":
                return new Object[]{new ArrayList<>(activity)};
            case "GET_SLEEP_DATA":
                return new Object[]{new ArrayList<>(sleep)};
            case "GET_HEART_RATE_DATA":
                return new Object[]{new ArrayList<>(heartRate)};
            case "GET_HRV_DATA":
                return new Object[]{new ArrayList<>(hrv)};
            case "GET_REAL_TIME_SPORT_DATA":
                return new Object[]{new ArrayList<>(workouts)};
            case "DELETE_REAL_TIME_SPORT_DATA":
                workouts.clear();
                return ok();
            case "GET_GPS_DATA":
                return new Object[]{new TreeMap<>(gps)};
            case "DELETE_GPS_DATA_EX":
                gps.clear();
                return ok();
            case "SET_TIME_SURFACE_SETTING":
                Object[] surface = settings.get("TIME_SURFACE_SETTING");
                for (int k = 0; k < surface.length; k++) {
                    if (((Number) v[k]).intValue() != 0xFF) {
                        surface[k] = v[k];
                    }
                }
                return ok();
            case "GET_REMINDER_COUNT":
                return new Object[]{reminders.get(v[0]).size()};
            case "GET_REMINDER":
                return new Object[]{new ArrayList<>(reminders.get(v[0]))};
            case "GET_REMINDER_ID":
                return new Object[]{freeId(reminders.get(v[0]))};
            case "NEW_REMINDER":
                List<Object> list = reminders.get(v[0]);
                list.add(withId(v[1], freeId(list)));
                return ok();
            case "CHANGE_REMINDER":
            case "DELETE_A_REMINDER":
                List<Object> held = reminders.get(v[0]);
                for (int k = 0; k < held.size(); k++) {
                    if (idOf(held.get(k)) == ((Number) v[1]).intValue()) {
                        if (v.length > 2) {
                            held.set(k, withId(v[2], idOf(held.get(k)))); // the changed one keeps its place
                        } else {
                            held.remove(k);
                        }
                        return ok();
                    }
                }
                return null;
            case "WATCH_MOVE_ONE":
                hands[(Integer) v[0]] += (Boolean) v[1] ? (Integer) v[2] : -(Integer) v[2];
                return ok();
            case "MACHINE_TIME":
                hands[1] = (Integer) v[2];
                hands[0] = (Integer) v[3];
                return ok();
            case "RESTORE_FACTORY":
                factoryReset();
                return ok();
            case "GET_CUSTOMIZE_WATCH_FACE":
                return new Object[]{new long[]{(Integer) v[0], 0x100000L * (1 + (Integer) v[0])}};
            case "GET_CUSTOMIZE_WATCH_FACE_ADDRESS_EX":
                String crc = Arrays.toString((byte[]) v[0]);
                return new Object[]{new long[]{faces.contains(crc) ? 0xFFFFFFFFL : 0x100000L * (1 + faces.size())}};
            case "SET_CUSTOMIZE_WATCH_FACE_EX":
                faces.add(Arrays.toString((byte[]) v[0]));
                return ok();
            case "SET_CUSTOMIZE_REPLY":
                return reply((Integer) v[0], (Integer) v[1], (Integer) v[2], (String) v[3]);
            case "GET_CUSTOMIZE_REPLY":
                return new Object[]{new ArrayList<>(replies)};
            case "GET_CUSTOMIZE_COUNT_CRC":
                int sum = 0;
                for (Customize c : replies) {
                    sum += c.crc;
                }
                return new Object[]{sum, replies.size()};
            default:
                if (command.startsWith("SET_")) {
                    settings.put(command.substring(4), v.clone());
                    return ok();
                }
                if (command.startsWith("GET_")) {
                    return settings.get(command.substring(4));
                }
                Object[] entry = new Object[v.length + 1];
                entry[0] = command;
                System.arraycopy(v, 0, entry, 1, v.length);
                shown.add(entry);
                return ok();
        }
    }

    private static Object[] ok() {
        return new Object[]{Boolean.TRUE};
    }

    private static int idOf(Object reminder) {
        return reminder instanceof ReminderBT ? ((ReminderBT) reminder).id : ((ReminderExBT) reminder).id;
    }

    private static int freeId(List<Object> list) {
        int id = 1;
        for (Object reminder : list) {
            id = Math.max(id, idOf(reminder) + 1);
        }
        return id;
    }

    private static Object withId(Object reminder, int id) {
        if (reminder instanceof ReminderBT) {
            ((ReminderBT) reminder).id = id;
            return reminder;
        }
        ReminderExBT ex = (ReminderExBT) reminder;
        return new ReminderExBT.Builder().id(id).type(ex.type).timeList(ex.timeList).shockRingType(ex.shockRingType)
                .cycle(ex.cycle).enable(ex.enable).customType(ex.customType).snoozeTime(ex.snoozeTime)
                .date(ex.year, ex.month, ex.day).repeat(ex.repeatType, ex.repeatValue).build();
    }

    private Object[] reply(int operation, int flag, int crc, String content) {
        Customize found = null;
        for (Customize c : replies) {
            if (c.crc == crc) {
                found = c;
            }
        }
        if (operation == 0) {
            found = new Customize();
            replies.add(found);
        } else if (found == null) {
            return null;
        } else if (operation == 2) {
            replies.remove(found);
            return reportReplies();
        }
        found.crc = crc;
        found.content = content;
        return reportReplies();
    }

    /**
     * Tells the phone the reply texts it keeps, the way the app stores them to find a text by its
     * CRC: reply type 1, in order into slots from 1 upward.
     */
    private Object[] reportReplies() {
        IRemoteControlCommand remote = remote();
        for (int k = 0; remote != null && k < replies.size(); k++) {
            remote.sendReplyContent(1, k + 1, replies.get(k).content);
        }
        return ok();
    }

    /**
     * Takes a file packet by packet; the last firmware sets the version its name carries after
     * "_v" (e.g. "apollo_v1.2.0.bin").
     */
    @Override
    public boolean transfer(String kind, byte[] header, byte[] data, IUpdateProgressCallBack progress) {
        int packets = (data.length + PACKET - 1) / PACKET;
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        if (progress != null) {
            progress.curUpdateMax(packets);
        }
        for (int k = 0; k < packets; k++) {
            synchronized (this) {
                if (!open) {
                    return false;
                }
                received.write(data, k * PACKET, Math.min(PACKET, data.length - k * PACKET));
            }
            if (progress != null) {
                progress.curUpdateProgress(k + 1);
            }
        }
        synchronized (this) {
            files.put(kind, received.toByteArray());
            String fileName = new String(header, java.nio.charset.StandardCharsets.UTF_8);
            int v = fileName.lastIndexOf("_v");
            if ("firmware".equals(kind) && v >= 0) {
                version = fileName.substring(v + 2).replace(".bin", "");
            }
            return packets > 0;
        }
    }

    // Commands the watch starts itself

    private IRemoteControlCommand remote() {
        synchronized (this) {
            if (!open) {
                return null;
            }
        }
        return RemoteControlSend.INSTANCE.getRemoteControl();
    }

    public boolean findPhone(boolean start) {
        IRemoteControlCommand remote = remote();
        if (remote != null) {
            if (start) {
                remote.startFindPhone();
            } else {
                remote.endFindPhone();
            }
        }
        return remote != null;
    }

    /** Music keys: "play", "pause", "next", "previous", "volume+", "volume-". */
    public boolean pressMusicKey(String key) {
        IRemoteControlCommand remote = remote();
        if (remote != null) {
            switch (key) {
                case "play": remote.setPhonePlay(); break;
                case "pause": remote.setPhonePause(); break;
                case "next": remote.setPhoneNextSong(); break;
                case "previous": remote.setPhonePreSong(); break;
                case "volume+": remote.setPhoneVolumesIncrease(); break;
                default: remote.setPhoneVolumesReduce(); break;
            }
        }
        return remote != null;
    }

    /** Answer (0) or reject (any other state) the incoming call, as the app reads it. */
    public boolean answerCall(int callState) {
        IRemoteControlCommand remote = remote();
        if (remote != null) {
            remote.setIncomeCallResponse(callState);
        }
        return remote != null;
    }

    /**
     * The watch asks the phone to answer a message, with the values as the app reads them: the
     * type (0 SMS), the watch's language, the CRC of a stored reply text (0 for none), the code of
     * a built-in reply (0 for none), a status (0) and the sender's name or number.
     */
    public boolean quickReply(int type, int crc, byte command, String sender) {
        IRemoteControlCommand remote = remote();
        if (remote != null) {
            remote.sendReply(type, (String) getSetting("LANGUAGE")[0], crc, command, 0, sender);
        }
        return remote != null;
    }

    public boolean camera(boolean start) {
        IRemoteControlCommand remote = remote();
        if (remote != null) {
            if (start) {
                remote.startTakePhoto();
            } else {
                remote.endTakePhoto();
            }
        }
        return remote != null;
    }

    /**
     * A workout on the watch asks for the phone's GPS: 5 prepare, 0 start, 1 pause, 2 resume,
     * 3 stop, 4 distance, 6 location, with the packet's four values as the app reads them.
     * From start to stop the watch refuses a unit change.
     */
    public boolean workoutGPS(int state, long a, long b, long c, long d) {
        synchronized (this) {
            inWorkout = state == 3 ? false : state == 0 || inWorkout;
        }
        IRemoteControlCommand remote = remote();
        if (remote != null) {
            remote.workoutGetGPS(state, a, b, c, d);
        }
        return remote != null;
    }

    public boolean changeBrightness(int percent) {
        IRemoteControlCommand remote = remote();
        if (remote != null) {
            synchronized (this) {
                settings.put("SCREEN_BRIGHTNESS", new Object[]{percent});
            }
            remote.deviceBrightnessChange(percent);
        }
        return remote != null;
    }

    public boolean requestSync() {
        IRemoteControlCommand remote = remote();
        if (remote != null) {
            remote.requestSyncData();
            remote.requestSyncWeather();
        }
        return remote != null;
    }

}
