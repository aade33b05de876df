package cn.selnorex.messagepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.implement.RemoteControlSend;
import cn.selnorex.bluetooth.mode.MessageBT;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.util.CRCUtil;
import cn.selnorex.iting.LaunchApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagePushServiceTest {
    private static final String WHATSAPP = "com.whatsapp";
    private static final String MAC = "C4:7C:8D:6A:00:01";
    private Application app;
    private StandInWatch watch;
    private TestPushService service;

    @Before
    public void setUp() {
        // LitePal and the preference store are initialised before anything is saved, and the
        // account "a1" is stored before any test calls start.
        app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        SharedPreferenceService.init(app);
        UserInfo user = new UserInfo();
        user.setAccountId("a1");
        SharedPreferenceService.saveUserInfo(user);
    }

    /**
     * Binds and connects the stand-in watch of this type, then starts the push service on the
     * presenter's context.
     */
    private void start(String deviceType) {
        // The device type chooses how the watch is spoken to: "42AP" in most tests gives message
        // lines, while "S22" in the old-protocol test gives SEND_SOCIAL commands.
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("d1");
        device.setDeviceMac(MAC);
        device.setDeviceType(deviceType);
        SharedPreferenceService.saveBindDeviceInfo(device);
        // LaunchApp.connected hands back the watch, which is kept so shown and getSetting can read
        // what it received.
        watch = LaunchApp.connected(new StandInWatch(deviceType, "Watch 01", MAC, "1.2.3"));

        // The context is set and initialised before initMessagePush, and the service is built only
        // after that, because TestPushService takes its context from
        // PresenterAppContext.getPowerContext.
        PresenterAppContext.INSTANCE.setContext(app);
        PresenterAppContext.INSTANCE.init(app);
        PresenterAppContext.INSTANCE.initMessagePush();
        service = Robolectric.buildService(TestPushService.class).create().get();
        // Building and creating the service does not bind it as a listener, so onListenerConnected
        // is called here as the system would call it after binding.
        service.onListenerConnected();
    }

    private void start() {
        start("42AP");
    }

    @After
    public void tearDown() {
        // Ending the shared Bluetooth service and dropping the remote-control registration keeps
        // one test's connection and music controls from leaking into the next.
        PBluetooth.INSTANCE.endService();
        RemoteControlSend.INSTANCE.registerRemoteControl(null);
    }

    /**
     * What the watch shows, one line each: a message add / delete by id, a call or SMS message,
     * or a command with its arguments (dates left out).
     */
    private List<String> shown() {
        List<String> lines = new ArrayList<>();
        for (Object[] entry : watch.getShown()) {
            StringBuilder line = new StringBuilder();
            for (Object value : entry) {
                if (value instanceof MessageBT) {
                    MessageBT m = (MessageBT) value;
                    // A MessageBT discards anything gathered earlier for the entry, so a message
                    // entry renders as the message alone.
                    line.setLength(0);
                    // Operation 2 renders as "delete id" and 1 as "message id type title:
                    // content"; anything else renders as "typeN title: content #phone", which is
                    // how calls and SMS appear, e.g. "type5 Alice: null #5551234" for the ringing
                    // call below.
                    line.append(m.operation == 2 ? "delete " + m.id
                            : m.operation == 1 ? "message " + m.id + " " + m.messageType + " " + m.title + ": " + m.content
                            : "type" + m.messageType + " " + m.title + ": " + m.content + " #" + m.phoneNumber);
                } else if (!(value instanceof Date)) {
                    // Date values are skipped so lines do not depend on the clock, and other
                    // values are joined by single spaces, e.g. "SEND_SOCIAL Bob hi 10 1 2 false".
                    line.append(line.length() == 0 ? "" : " ").append(value);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * Runs the main looper (the push delay) and the Bluetooth thread until the watch got the line.
     */
    private void waitFor(String line) throws InterruptedException {
        // The loop runs at most 300 rounds, about 30 s of looper time; each round idles the main
        // looper 100 ms and sleeps 10 ms of real time for the Bluetooth thread.
        for (int i = 0; i < 300 && !shown().contains(line); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(shown() + " lacks " + line, shown().contains(line));
    }

    /**
     * settle runs 20 rounds, about 2 s of looper time, with no target line, so that a push which
     * should not happen has time to show up before lines are counted.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static StatusBarNotification sbn(String pkg, int id, NotificationCompat.Builder builder) {
        Notification notification = builder.setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // The package and notification id become the message key: the tests expect the watch id to
        // be the CRC16 of the package followed by the id.
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private NotificationCompat.Builder note(String title, String text) {
        return new NotificationCompat.Builder(app, "chat").setContentTitle(title).setContentText(text);
    }

    private static String message(String key, String text) {
        // For example, id 1 from WhatsApp is keyed by CRCUtil.stringToCRC16("com.whatsapp1"); the
        // 10 is the message type these tests expect for every WhatsApp notification.
        return "message " + CRCUtil.stringToCRC16(key) + " 10 " + text;
    }

    @Test
    public void notificationIsParsedFilteredQueuedAndRemoved() throws Exception {
        start();
        StatusBarNotification chat = sbn(WHATSAPP, 1, note("Bob", "hi"));
        service.onNotificationPosted(chat);
        // The first chat is awaited before the others are posted, so it is on the watch before it
        // is removed at the end.
        waitFor(message(WHATSAPP + 1, "Bob: hi"));
        // The unsupported package, the empty title and text, and the progress notification (ids 2
        // to 4) are all absent from the expected list below.
        service.onNotificationPosted(sbn("com.example.unsupported", 2, note("Ann", "hello")));
        service.onNotificationPosted(sbn(WHATSAPP, 3, note(null, null)));
        service.onNotificationPosted(sbn(WHATSAPP, 4, note("Update", "downloading").setProgress(100, 10, false)));
        // Inbox lines are joined with a newline after the title, giving "Group: one\ntwo".
        service.onNotificationPosted(sbn(WHATSAPP, 5, note("Group", null)
                .setStyle(new NotificationCompat.InboxStyle().addLine("one").addLine("two"))));
        service.onNotificationPosted(sbn(WHATSAPP, 6, note("Ann", null)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("long text"))));
        // For a group conversation only the newest message is expected, under the conversation
        // title: "Team: yes".
        NotificationCompat.MessagingStyle chatStyle = new NotificationCompat.MessagingStyle(new Person.Builder().setName("me").build())
                .setConversationTitle("Team").setGroupConversation(true);
        chatStyle.addMessage("lunch?", 1, new Person.Builder().setName("Cy").build()).addMessage("yes", 2, new Person.Builder().setName("Di").build());
        service.onNotificationPosted(sbn(WHATSAPP, 7, note("Cy", null).setStyle(chatStyle)));
        service.onNotificationRemoved(chat);

        waitFor("delete " + CRCUtil.stringToCRC16(WHATSAPP + 1));
        // The exact list fixes the order and shows that the removal of id 1 arrives last, as a
        // delete keyed by the same CRC.
        assertEquals(Arrays.asList(message(WHATSAPP + 1, "Bob: hi"), message(WHATSAPP + 5, "Group: one\ntwo"),
                message(WHATSAPP + 6, "Ann: long text"), message(WHATSAPP + 7, "Team: yes"),
                "delete " + CRCUtil.stringToCRC16(WHATSAPP + 1)), shown());
    }

    @Test
    public void oldProtocolPushesSameContentOnceAndNoRemoval() throws Exception {
        start("S22");
        StatusBarNotification chat = sbn(WHATSAPP, 1, note("Bob", "hi"));
        service.onNotificationPosted(chat);
        waitFor("SEND_SOCIAL Bob hi 10 1 2 false");
        // Posting the same content a second time and then removing it add nothing for this device
        // type, so after settle exactly one line remains.
        service.onNotificationPosted(chat);
        service.onNotificationRemoved(chat);
        settle();
        assertEquals(1, shown().size());
    }

    @Test
    public void groupSummaryMergesIntoItsChild() throws Exception {
        start();
        service.onNotificationPosted(sbn(WHATSAPP, 7, note("Bob", "hi").setGroup("chats")));
        // The summary shares the group "chats" with id 7; only the child's line appears and no
        // second line follows.
        service.onNotificationPosted(sbn(WHATSAPP, 8, note("2 chats", "Bob").setGroup("chats").setGroupSummary(true)));
        waitFor(message(WHATSAPP + 7, "Bob: hi"));
        settle();
        assertEquals(1, shown().size());
    }

    /**
     * Pairs alternate column name and value, and every value is stored as its String.valueOf, so 3
     * becomes "3"; an odd count runs off the end of the array.
     */
    private static void insert(Context context, String uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        context.getContentResolver().insert(Uri.parse(uri), values);
    }

    /** The phone's contacts (Alice), call log, SMS and calendar stores. */
    private void phoneStores() {
        // Each authority gets its own TableProvider, so the service's contact, call-log, SMS and
        // calendar queries read these in-memory tables.
        for (String authority : new String[]{"com.android.contacts", "call_log", "sms", "com.android.calendar"}) {
            Robolectric.setupContentProvider(TableProvider.class, authority);
        }
        // The row goes into the phone_lookup table, and TableProvider answers a
        // phone_lookup/5551234 query with it, so that number shows as Alice.
        insert(app, "content://com.android.contacts/phone_lookup", "number", "5551234", "display_name", "Alice");
    }

    @Test
    public void callSmsAndCalendarReachTheWatch() throws Exception {
        phoneStores();
        // A call-log row of the missed type 3, marked new, is present before start.
        insert(app, "content://call_log/calls", "type", 3, "new", 1);
        // READ_CALENDAR is granted so the calendar stores are read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        Calendar event = Calendar.getInstance();
        // The event starts three days ahead; begin is in milliseconds and is compared in whole
        // seconds below.
        event.add(Calendar.DAY_OF_MONTH, 3);
        long begin = event.getTimeInMillis();
        // Calendar 1 holds event 1, which has a 10-minute reminder and one instance lasting
        // 3600000 ms, one hour.
        insert(app, "content://com.android.calendar/calendars", "account_name", "me", "ownerAccount", "me", "visible", 1);
        insert(app, "content://com.android.calendar/events", "calendar_id", 1, "dtstart", begin, "dtend", begin + 3600000,
                "title", "Dentist", "description", "", "eventLocation", "Town");
        insert(app, "content://com.android.calendar/reminders", "event_id", 1, "minutes", 10, "method", 1);
        insert(app, "content://com.android.calendar/instances", "event_id", 1, "begin", begin, "end", begin + 3600000);
        // start comes after the stores are filled, so the calendar push made at start sees the
        // event.
        start();

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing number resolves through phone_lookup to Alice.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        waitFor("type5 Alice: null #5551234");
        // Going idle after ringing gives the "type0 : Alice #null" line, with the name in the
        // content.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        waitFor("type0 : Alice #null");
        assertTrue(shown().contains("type6 null: null #null"));

        // TableProvider notifies observers of this URI on insert, which is how the new unread SMS
        // reaches the watch without another call.
        insert(app, "content://sms/inbox", "address", "5551234", "body", "hello", "date", 1000, "read", 0);
        waitFor("type1 Alice: hello #5551234");

        // Pushed at start, the watch being connected already
        for (int i = 0; i < 300 && watch.getSetting("CALENDAR_DAY_VIEW") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The first argument of the CALENDAR_DAY_VIEW setting is the list of events, here only the
        // dentist.
        List<?> days = (List<?>) watch.getSetting("CALENDAR_DAY_VIEW")[0];
        MessageBT dentist = (MessageBT) days.get(0);
        assertEquals(Arrays.asList(1, "Dentist", "Town", begin / 1000),
                Arrays.asList(days.size(), dentist.title, dentist.content, dentist.dateTime.getTime() / 1000));
        // The CALENDAR_MONTH_VIEW setting is sent with 8 arguments.
        assertEquals(8, watch.getSetting("CALENDAR_MONTH_VIEW").length);
    }

    @Test
    public void callReachesTheWatchAfterTheListenerRebinds() throws Exception {
        phoneStores();
        start();
        // The call must still reach the watch after the listener disconnects and reconnects.
        service.onListenerDisconnected();
        service.onListenerConnected();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        waitFor("type5 Alice: null #5551234");
    }

    @Test
    public void musicChangeSendsTitleAndState() throws Exception {
        // The controller is given its metadata and playing state, and is registered with the
        // session manager, before start so the service finds the player.
        MediaController controller = new MediaSession(app, "player").getController();
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With the volume at 3, the watch's volume+ key raises it to 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        start();

        watch.pressMusicKey("volume+");
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        service.onNotificationPosted(sbn("com.spotify.music", 9, note("Song", "Band")));
        waitFor("SEND_SONG_NAME true Song - Band");
        // The volume is sent as a percentage with integer division, so a maximum of 15 would give
        // 400 / 15 = 26.
        waitFor("SEND_VOLUME " + 4 * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        PlaybackState paused = new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 0f).build();
        shadowOf(controller).setPlaybackState(paused);
        // Setting the state alone notifies no one; executeOnPlaybackStateChanged fires the
        // callbacks, and the song line is sent again with false.
        shadowOf(controller).executeOnPlaybackStateChanged(paused);
        waitFor("SEND_SONG_NAME false Song - Band");
    }
}
