/*
 * Drives the running app through what reaches it from outside: a follow push, watch quick-reply
 * requests that end in SMS, stored reply texts, weather location callbacks, the hand-calibration
 * SDK, recreation after process death, declared SDK components and a push-SDK file writer. Most
 * tests log a user in and connect the StandInWatch via LaunchApp, and some also start
 * GlobalNewService. tearDown undoes the service, its remote-control registrations and the
 * Bluetooth service, because these singletons outlive a test. Work off the main thread is awaited
 * by loops that sleep 10 ms and idle the main looper.
 */
package cn.selnorex.iting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;

import androidx.core.content.FileProvider;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager;
import org.xutils.x;

import cn.jpush.android.service.JPushMessageReceiver;
import cn.selnorex.DynamicTimeSDK;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.implement.RemoteControlSend;
import cn.selnorex.bluetooth.interfaces.IRemoteControlCommand;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.encrypt.EncryptUtil;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.bean.NotifyFollowInfo;
import cn.selnorex.iting.data.ConstData;
import cn.selnorex.iting.provider.SnapchatFileProvider;
import cn.selnorex.iting.service.GlobalNewService;
import cn.selnorex.iting.service.JPushReceiver;
import cn.selnorex.iting.twitterapi.TwitterShareReceiver;
import cn.selnorex.iting.ui.activity.EmptyStartActivity;
import cn.selnorex.iting.ui.activity.GuideActivity;
import cn.selnorex.iting.ui.activity.LeaderUserDetailActivity;
import cn.selnorex.iting.ui.activity.StartActivity;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.wxapi.WXEntryActivity;
import cn.selnorex.messagepush.TableProvider;
import cn.selnorex.commonmodel.model.ReplyContentMode;
import cn.selnorex.presenter.BaseDataListener;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.repository.QuickReplyRepository;
import cn.selnorex.presenter.logic.WeatherLocation;
import cn.selnorex.presenter.mode.LocationInfo;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.util.CRCUtil;

/**
 * Jobs H8, H14, H19–H22: what the OS, the push SDK and the watch start in the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServicesJobsTest {
    /**
     * One address shared by the saved binding and the StandInWatch, so both sides name the same
     * watch.
     */
    private static final String MAC = "C4:7C:8D:6A:00:41";

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards; only the push-SDK
     * writer test uses it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private StandInWatch watch;
    /**
     * Set only by appRunning; tearDown checks it to decide whether the service and its
     * remote-control hooks need undoing.
     */
    private ServiceController<GlobalNewService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The service is destroyed first and the registrations cleared after it; both registries
        // are INSTANCE singletons, so a leftover registration would carry into the next test in
        // the same JVM.
        if (service != null) {
            service.destroy();
            RemoteControlManager.INSTANCE.unregister();
            RemoteControlSend.INSTANCE.registerRemoteControl(null);
        }
        // Runs in every test because watchConnected starts the Bluetooth service even when
        // GlobalNewService is never started.
        PBluetooth.INSTANCE.endService();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; the clock does not move, so delayed
        // tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user logged in with the stand-in watch bound and connected, and the app's service started. */
    private void appRunning() {
        // The watch is connected and bound before the service is created and started;
        // startCommand(0, 1) passes no flags and start id 1.
        watchConnected();
        watch.send("BIND");
        service = Robolectric.buildService(GlobalNewService.class).create().startCommand(0, 1);
        idle();
    }

    private void watchConnected() {
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", MAC);
        watch = LaunchApp.connected(new StandInWatch("42AP", "Vibe+ 01", MAC, "1.2.3"));
    }

    // H8

    private void pushFollow(String title, String userAccount) {
        // The account is spliced into the JSON unescaped, so it must not contain a quote; friendId
        // and ddId differ so the asserts can tell which one each consumer reads.
        String json = "{\"friendId\":7,\"ddId\":42,\"userAccount\":\"" + userAccount
                + "\",\"accountId\":\"ann@example.com\",\"userName\":\"Ann\"}";
        // Uses the push SDK's message action and is limited to the app's own package, with the
        // title and the JSON as extras; idling afterwards lets the main-thread handling finish.
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_TITLE, title).putExtra(JPushMessageReceiver.EXTRA_MESSAGE, json));
        idle();
    }

    private List<Notification> followNotices() {
        List<Notification> found = new ArrayList<>();
        // The shadow manager keeps every notice for the whole test, so this count can only grow.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Only notices on this channel count as follow notices.
            if ("Follow friend channel id".equals(n.getChannelId())) {
                found.add(n);
            }
        }
        return found;
    }

    @Test
    public void followPushShowsNoticeThatOpensTheFollowersPage() throws Exception {
        appRunning();
        // Neither a different title nor an account other than the logged-in one produces a notice.
        pushFollow("other-title", "walker@example.com");
        pushFollow("new-friend-follow", "someone@example.com");
        assertEquals(0, followNotices().size());

        pushFollow("new-friend-follow", "walker@example.com");
        List<Notification> shown = followNotices();
        assertEquals(1, shown.size());
        assertEquals("Ann started following you", shadowOf(shown.get(0)).getContentText().toString());
        // The stored value is friendId (7), while the opened page receives ddId (42) inside
        // NotifyFollowInfo.
        assertEquals(7, SharedPreferenceService.getLeaderDDId());

        // Sending the notice's PendingIntent and idling must start the detail page in notify mode.
        shown.get(0).contentIntent.send();
        idle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(LeaderUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ConstData.LeaderUserDetailType.NOTIFY, detail.getIntExtra(ConstData.IntentKey.LEADER_DETAIL_TYPE, -1));
        assertEquals(42, ((NotifyFollowInfo) detail.getSerializableExtra(ConstData.IntentKey.NOTIFY_FOLLOW_INFO)).getDdId());

        // Logged out: no notice.
        SharedPreferenceService.setAutoLogin(false);
        pushFollow("new-friend-follow", "walker@example.com");
        // Still 1: the earlier notice remains, and none was added while logged out.
        assertEquals(1, followNotices().size());
    }

    // H14

    private void waitForShown(String line) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, idling the main looper each time so the watch's output
        // is delivered; the final assert message lists everything shown.
        for (int i = 0; i < 1000 && !shown().contains(line); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(shown() + " lacks " + line, shown().contains(line));
    }

    private List<String> shown() {
        List<String> lines = new ArrayList<>();
        // Each entry becomes its values joined by single spaces, so an entry of "RESPONSE", 1 and
        // -34 reads "RESPONSE 1 -34".
        for (Object[] entry : watch.getShown()) {
            StringBuilder line = new StringBuilder();
            for (Object value : entry) {
                line.append(line.length() == 0 ? "" : " ").append(value);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** Waits for the next SMS the app sends and returns "number: text". */
    private String nextSms(ShadowSmsManager sms, ShadowSmsManager.TextSmsParams before) throws InterruptedException {
        // The shadow keeps only the last sent message, so a new SMS is detected as a different
        // params object, compared by identity; a repeat of the same text still counts.
        for (int i = 0; i < 1000 && sms.getLastSentTextMessageParams() == before; i++) {
            Thread.sleep(10);
            idle();
        }
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertTrue("no SMS sent", sent != before);
        // A contact stored as "555 1234" shows here as "5551234", so the address is the number the
        // app actually sent to.
        return sent.getDestinationAddress() + ": " + sent.getText();
    }

    /**
     * The watch asks for a reply (type 0 SMS, CRC of a stored text, built-in reply code, sender);
     * waits for the SMS ("number: text"), hands the phone's "sent" result over and waits for the
     * watch's success answer.
     */
    private String reply(ShadowSmsManager sms, int crc, int command, String sender) throws InterruptedException {
        ShadowSmsManager.TextSmsParams before = sms.getLastSentTextMessageParams();
        // The watch's log only grows, so earlier success answers are counted first and the loop
        // waits for one more.
        int answers = Collections.frequency(shown(), "REPLY_RESPONSE 0 true");
        assertTrue(watch.quickReply(0, crc, (byte) command, sender));
        String text = nextSms(sms, before);
        // This is the intent inside the PendingIntent the app gave as its sent callback;
        // broadcasting it ordered with RESULT_OK plays the phone reporting the SMS as sent.
        Intent sent = shadowOf(sms.getLastSentTextMessageParams().getSentIntent()).getSavedIntent();
        app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        // Waits until the count rises, then the assert below requires exactly one new success
        // answer.
        for (int i = 0; i < 1000 && Collections.frequency(shown(), "REPLY_RESPONSE 0 true") == answers; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(answers + 1, Collections.frequency(shown(), "REPLY_RESPONSE 0 true"));
        return text;
    }

    /** Runs out the watch dog of a watch command that gets no answer. */
    private void afterTimeout() throws InterruptedException {
        // Each of the twelve rounds moves the main looper clock one second and sleeps 20 ms for
        // background threads, 12 s of looper time in all.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
    }

    @Test
    public void watchQuickReplySendsSmsAndReportsBack() throws Exception {
        // Registers TableProvider under the contacts authority so the app's contact lookups read
        // this table; the inserted row maps Alice to "555 1234".
        Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        ContentValues alice = new ContentValues();
        alice.put("display_name", "Alice");
        alice.put("data1", "555 1234");
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), alice);
        appRunning();
        // The service started without the permissions: no quick reply until all are granted.
        assertEquals(null, RemoteControlSend.INSTANCE.getRemoteControl());
        // After every permission the app requests is granted and EventBusMsg(9) is posted, the
        // remote control is read back and used below without a null check.
        shadowOf(app).grantPermissions(ConfigUtils.getAllRequestPermissions());
        EventBus.getDefault().post(new EventBusMsg(9));
        IRemoteControlCommand remote = RemoteControlSend.INSTANCE.getRemoteControl();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

        // Typed text with no sender on record: refused.
        remote.sendReplyContent(0, 0, "Typed");
        // The refusal shows on the watch as this RESPONSE line; afterTimeout then lets the
        // unanswered command lapse before the next request.
        waitForShown("RESPONSE 1 -34");
        afterTimeout();

        // A built-in reply (code 4) to a contact.
        assertEquals("5551234: OK", reply(sms, 0, 4, "Alice"));

        // Two texts saved from the phone, which the watch reports back into the phone's slots:
        // each found by its CRC, for two senders (a contact, a number).
        QuickReplyRepository replies = new QuickReplyRepository(ITINGApplication.getPowerContext());
        await(l -> replies.saveQuickReplyContent(Arrays.asList(new ReplyContentMode("In a meeting"),
                new ReplyContentMode("Be there in 10")), l));
        // Sleeps without idling, for about 10 s at most, until both customize_reply1 and
        // customize_reply2 hold a value; the replies below ask for texts by CRC only after that.
        for (int i = 0; i < 1000 && (SharedPreferenceService.getObject("customize_reply1", String.class) == null
                || SharedPreferenceService.getObject("customize_reply2", String.class) == null); i++) {
            Thread.sleep(10);
        }
        // Command 0 selects the stored text whose UTF-8 CRC16 matches; a raw number as sender is
        // used as given, while a contact name resolves to its stored number.
        assertEquals("+4930123456: Be there in 10", reply(sms, CRCUtil.stringUTF8ToCRC16("Be there in 10"), 0, "+4930123456"));
        assertEquals("5551234: In a meeting", reply(sms, CRCUtil.stringUTF8ToCRC16("In a meeting"), 0, "Alice"));

        // Unknown reply: the watch is told, then sends the text itself to the same sender.
        ShadowSmsManager.TextSmsParams last = sms.getLastSentTextMessageParams();
        // CRC 1 is expected to match neither stored text; because last was captured before this
        // request, nextSms below proves that the only new SMS is the typed one.
        assertTrue(watch.quickReply(0, 1, (byte) 0, "Alice"));
        waitForShown("REPLY_RESPONSE 0 false");
        afterTimeout();
        remote.sendReplyContent(0, 0, "Typed");
        assertEquals("5551234: Typed", nextSms(sms, last));
    }

    @Test
    public void storedReplyTextsAreReadAndEditedOnTheWatch() throws Exception {
        watchConnected();
        QuickReplyRepository replies = new QuickReplyRepository(ITINGApplication.getPowerContext());
        // A fresh install has no stored texts, so the joined contents are empty.
        assertEquals("", contents(await(replies::getQuickReplyContent)));
        await(l -> replies.saveQuickReplyContent(Arrays.asList(new ReplyContentMode("On my way"),
                new ReplyContentMode("Call me"), new ReplyContentMode("")), l));
        // Three texts were saved but only two come back: the empty entry is not kept.
        List<ReplyContentMode> read = await(replies::getQuickReplyContent);
        assertEquals("On my way|Call me", contents(read));

        read.get(0).setContent("Running late");
        read.get(1).setContent("");
        // After the edited list is saved, the blanked second text is gone too, leaving one.
        await(l -> replies.saveQuickReplyContent(read, l));
        assertEquals("Running late", contents(await(replies::getQuickReplyContent)));
    }

    private static String contents(List<ReplyContentMode> list) {
        // Joins contents with "|"; an empty list yields an empty string.
        StringBuilder text = new StringBuilder();
        for (ReplyContentMode mode : list) {
            text.append(text.length() == 0 ? "" : "|").append(mode.getContent());
        }
        return text.toString();
    }

    /** Runs a repository call and waits for its result on the main thread. */
    private static <T> T await(Consumer<BaseDataListener<T>> call) throws InterruptedException {
        // Lists hold the outcome because the anonymous listener cannot assign the method's locals.
        List<T> result = new ArrayList<>();
        List<String> error = new ArrayList<>();
        call.accept(new BaseDataListener<T>() {
            @Override
            public void onNext(T data) {
                result.add(data);
            }

            @Override
            public void onError(String errorMessage) {
                error.add(errorMessage);
            }
        });
        // Polls for about 10 s, idling the main looper so results posted there are delivered.
        for (int i = 0; i < 1000 && result.isEmpty() && error.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Errors are checked first so a failure shows the message, then exactly one result is
        // required.
        assertEquals(Arrays.asList(), error);
        assertEquals(1, result.size());
        return result.get(0);
    }

    // H19

    @Test
    public void weatherLocationFallsOverToAMapAndPostsOneFix() throws Exception {
        // Grants both location permissions before init, then the test drives the helper's
        // lifecycle by hand.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WeatherLocation helper = WeatherLocation.Companion.getInstance();
        // isGoogleMap is private, so reflection reads it; the test expects it to turn false once
        // the helper has moved to AMap.
        Field google = WeatherLocation.class.getDeclaredField("isGoogleMap");
        google.setAccessible(true);
        try {
            // No Play services on this host: the connection fails and the helper moves to AMap,
            // whose client gives no fix here (no AMap key or consent): nothing is posted.
            helper.init(app, true);
            helper.onCreate();
            helper.onStart();
            helper.onResume();
            // Waits up to 500 rounds of 10 ms for the failed connection to flip the flag.
            for (int i = 0; i < 500 && google.getBoolean(helper); i++) {
                Thread.sleep(10);
                idle();
            }
            assertFalse(google.getBoolean(helper));
            // isLocationAlive returns the last lifecycle step as a string, here onResume.
            assertEquals("onResume", helper.isLocationAlive());
            assertEquals(null, EventBus.getDefault().getStickyEvent(LocationInfo.class));

            // What the fused provider would hand to the helper's callback: no fix, then a fix.
            helper.onStop();
            // After onStop, init and onStart run again before the private mLocationCallback is
            // taken by reflection and fed results directly.
            helper.init(app, true);
            helper.onStart();
            Field field = WeatherLocation.class.getDeclaredField("mLocationCallback");
            field.setAccessible(true);
            LocationCallback callback = (LocationCallback) field.get(helper);
            // A fix at latitude 0, longitude 0 counts as no fix, so nothing is posted.
            callback.onLocationResult(LocationResult.create(Arrays.asList(fix(0, 0))));
            assertEquals(null, EventBus.getDefault().getStickyEvent(LocationInfo.class));
            // Buenos Aires: south of the equator and west of Greenwich
            callback.onLocationResult(LocationResult.create(Arrays.asList(fix(-34.60, -58.38))));
            LocationInfo posted = EventBus.getDefault().getStickyEvent(LocationInfo.class);
            assertEquals(Arrays.asList(-34.60, -58.38), Arrays.asList(posted.getLatitude(), posted.getLongitude()));
            // Once a fix has been posted, the helper reports onPause.
            assertEquals("onPause", helper.isLocationAlive());
        } finally {
            // EventBus.getDefault() is shared across the JVM, so the sticky LocationInfo is
            // removed to keep it from later tests.
            helper.onDestroy();
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    private static Location fix(double latitude, double longitude) {
        // Only latitude and longitude are set; "fused" is just the provider label.
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    // H20

    @Test
    public void calibrationSdkStopsAtItsRegistrationCheck() throws Exception {
        watchConnected();
        Bundle meta = new Bundle();
        // The SDK looks for its key in the application meta-data, so it is written into the app's
        // package info; the value itself is arbitrary.
        meta.putString("SELNOREX_DYNAMIC_TIME_KEY", "any-key");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        List<Integer> codes = new ArrayList<>();

        // Called in the order a client uses them: init with the context, init data, set the
        // parameters, then start with a callback that collects result codes.
        DynamicTimeSDK.INSTANCE.initDynamicTime(app);
        DynamicTimeSDK.INSTANCE.initData();
        DynamicTimeSDK.INSTANCE.setParam(new int[]{1, 1});
        DynamicTimeSDK.INSTANCE.startDynamicTime(DynamicTimeSDK.POINTER_TYPE_STRAIGHT, (code, data) -> codes.add(code));
        idle();
        // Without registration, no callback code arrives and the watch hands stay at 0, 0.
        assertFalse(EncryptUtil.INSTANCE.getIsRegistered());
        assertEquals(Arrays.asList(), codes);
        assertEquals("[0, 0]", Arrays.toString(watch.getHands()));
    }

    // H21

    @Test
    public void recreatedAfterProcessDeathRestartsFromTheLauncher() {
        LaunchApp.loggedOut();
        // Passing a non-null saved-state Bundle makes this a recreation, as Android does when it
        // rebuilds an activity after its process died.
        ActivityController<GuideActivity> recreated = Robolectric.buildActivity(GuideActivity.class);
        recreated.create(new Bundle());

        // The guide screen is expected to kill the process, stop GlobalNewService and schedule
        // exactly one alarm that brings the app back.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(GlobalNewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The app's context (x.app()); in one test JVM it is the first test's Application.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) x.app().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent restart = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
        assertEquals(EmptyStartActivity.class.getName(), restart.getComponent().getClassName());

        // Running the alarm's intent starts EmptyStartActivity, which opens StartActivity in a
        // cleared task and finishes itself.
        EmptyStartActivity empty = Robolectric.buildActivity(EmptyStartActivity.class, restart).setup().get();
        Intent launcher = shadowOf(empty).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(empty.isFinishing());
    }

    // H22

    @Test
    public void sdkComponentsAreDeclaredAndAnswer() throws Exception {
        PackageManager pm = app.getPackageManager();
        // getActivityInfo throws NameNotFoundException when the activity is not declared, so
        // reaching the next line proves the manifest entry exists.
        assertNotNull(pm.getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0));
        // The WeChat entry activity finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        // Each of the two actions must resolve to exactly one receiver in this package.
        assertEquals(Arrays.asList(TwitterShareReceiver.class.getName()), receiversOf(
                new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS").setPackage(app.getPackageName())));
        assertEquals(Arrays.asList(JPushReceiver.class.getName()), receiversOf(
                new Intent(JPushMessageReceiver.ACTION_REGISTRATION).setPackage(app.getPackageName())));

        File picture = new File(app.getCacheDir(), "share.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // getUriForFile throws IllegalArgumentException unless the cache file lies under a path
        // this provider is configured to share.
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".snapchat.fileprovider", picture);
        assertEquals(SnapchatFileProvider.class.getName(), pm.resolveContentProvider(uri.getAuthority(), 0).name);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // Reading through the content URI must return the same three bytes written to the
            // file.
            assertEquals(Arrays.toString(new byte[]{1, 2, 3}), Arrays.toString(in.readAllBytes()));
        }
    }

    private List<String> receiversOf(Intent intent) {
        List<String> names = new ArrayList<>();
        // Names are collected in the order the package manager resolves them.
        for (android.content.pm.ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    @Test
    public void jpushLogWriterWritesNumberedFiles() throws Exception {
        // c_3 is a private static String on this class; the test points it at a path under the
        // temp folder and restores the kept value in finally for later tests.
        Class<?> buffer = Class.forName("cn.jiguang.ad.b");
        Field prefix = buffer.getDeclaredField("c_3");
        prefix.setAccessible(true);
        String kept = (String) prefix.get(null);
        prefix.set(null, new File(folder.getRoot(), "logs/jcore").getPath());
        try {
            // The constructor takes an ArrayList of lines and yields a Runnable; each run gets its
            // own list.
            Constructor<?> writer = Class.forName("cn.jiguang.ad.c").getDeclaredConstructor(ArrayList.class);
            writer.setAccessible(true);
            ((Runnable) writer.newInstance(new ArrayList<>(Arrays.asList("first", "second")))).run();
            ((Runnable) writer.newInstance(new ArrayList<>(Arrays.asList("third")))).run();

            // The string from cn.jiguang.f.c.b() is spliced into both expected names: the second
            // run must get suffix _2, every line must end in a newline, and the logs folder must
            // hold just these two files.
            String day = cn.jiguang.f.c.b();
            File dir = new File(folder.getRoot(), "logs");
            assertEquals("first\nsecond\n", new String(Files.readAllBytes(new File(dir, "jcore-" + day + "_1.txt").toPath()), StandardCharsets.UTF_8));
            assertEquals("third\n", new String(Files.readAllBytes(new File(dir, "jcore-" + day + "_2.txt").toPath()), StandardCharsets.UTF_8));
            assertEquals(2, dir.list().length);
        } finally {
            prefix.set(null, kept);
        }
    }
}
