/*
 * Robolectric tests for the device info, feedback, feedback result, policy, background-run guide
 * and FAQ screens. Each test starts from a logged-in state for one fixed device and registers
 * itself on the default EventBus, so any EventBusMsg a screen posts lands in a list. Screens are
 * built with Robolectric and driven by clicks. Server answers and downloads arrive on other
 * threads, so the helpers alternate main-looper idling with short real sleeps until an activity
 * starts or a new toast appears. Taps wait 350 ms, so back-to-back submits are not merged into
 * one.
 */
package cn.selnorex.iting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.iting.LaunchApp;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.ui.activity.BackgroundRunPermissionActivity;
import cn.selnorex.iting.ui.activity.FAQActivity;
import cn.selnorex.iting.ui.activity.FeedbackActivity;
import cn.selnorex.iting.ui.activity.FeedbackResultActivity;
import cn.selnorex.iting.ui.activity.InfoActivity;
import cn.selnorex.iting.ui.activity.OTAReadyActivity;
import cn.selnorex.iting.ui.activity.PolicyActivity;
import cn.selnorex.iting.ui.activity.RequestPermissionActivity;
import cn.selnorex.iting.ui.fragment.BackgroundRunPermissionFragment;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.implement.StandInServerRule;
import cn.selnorex.presenter.mode.AGPSInfo;
import cn.selnorex.server.ServerVal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs B8–B10: device info, feedback and its result page, and the pages opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoFeedbackPagesJobsTest {
    /**
     * Account registered by the feedback test, so that its submission carries an access token.
     */
    private static final String ACCOUNT = "walker@example.com";

    /**
     * Local server for the app's calls; server.call waits for a callback and gives its answer, and
     * server.server holds the stores the feedback test reads by reflection.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Filled in posting order by onEvent; the policy test checks both its size and its first
     * entry.
     */
    private final List<EventBusMsg> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusMsg msg) {
        // EventBus's default thread mode calls this on the posting thread, so the event is already
        // in the list when the click returns.
        posted.add(msg);
    }

    @Before
    public void setUp() {
        // Must run before any screen is built; the info test's expected serial and firmware values
        // come from the state this sets.
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", "C4:7C:8D:6A:00:01");
        // Paired with the unregister in tearDown; without it the default bus would keep earlier
        // test instances and feed them later tests' events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Runs the main looper until the screen starts another or the stand-in server is slow. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // 400 rounds of about 10 ms each, so roughly four seconds before giving up.
        return nextStarted(activity, 400);
    }

    /** The permission gate that every page opens on resume is passed over. */
    private static Intent nextStarted(Activity activity, int tries) throws InterruptedException {
        // Each round idles the main looper, drains the queue of started intents and then sleeps,
        // so worker threads can hand results to the looper for the next round.
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents with no component or aimed at RequestPermissionActivity are skipped; a queue
            // of [permission gate, OTAReadyActivity] yields the OTAReadyActivity intent.
            while (next != null && (next.getComponent() == null
                    || next.getComponent().getClassName().equals(RequestPermissionActivity.class.getName()))) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        // Null means nothing else started in time; with tries of 1 this is a single check used to
        // assert that nothing opened.
        return null;
    }

    /** Taps submit; taps closer than 300 ms apart count once. */
    private static void submit(Activity feedback) throws InterruptedException {
        tap(feedback.findViewById(R.id.btn_submit));
    }

    private static void tap(View view) throws InterruptedException {
        // Both the looper clock and the wall clock advance 350 ms, past the 300 ms window, so the
        // next tap counts whichever clock the app measures with.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        Thread.sleep(350);
    }

    /** Waits for the next toast and gives its text; the app shows one toast a second. */
    private static String toast(int shownBefore) throws InterruptedException {
        // Stops as soon as the toast count rises above shownBefore, or after about four seconds.
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() == shownBefore; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View view = ShadowToast.getLatestToast().getView();
        // App toasts use a custom layout with tv_content; a toast without a view falls back to its
        // plain text.
        TextView content = view == null ? null : view.findViewById(R.id.tv_content);
        // Moving the looper on two seconds clears the one-toast-per-second limit, so the test's
        // next toast is not suppressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return content == null ? ShadowToast.getTextOfLatestToast() : content.getText().toString();
    }

    @Test
    public void infoShowsTheSerialTheFirmwareVersionStoredAtPairingAndTheAppVersion() {
        // setup() runs create, start and resume, so the rows are filled before they are read.
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView sn = info.findViewById(R.id.ssv_sn).findViewById(R.id.tv_value);
        assertEquals("1", sn.getText().toString());
        TextView firmware = info.findViewById(R.id.ssv_firmware_version).findViewById(R.id.tv_value);
        assertEquals("V0.9(1)", firmware.getText().toString());
        TextView version = info.findViewById(R.id.ssv_app_version).findViewById(R.id.tv_value);
        assertEquals("V1.0.0", version.getText().toString());
    }

    @Test
    public void agpsRowDownloadsTheServersPackageOnlyForDataOlderThanADay() throws Exception {
        // A connected watch the test can send commands to; the finally block ends the Bluetooth
        // service so the next test does not find it running.
        StandInWatch watch = LaunchApp.connected(new StandInWatch("42AP", "Vibe+ 01", "C4:7C:8D:6A:00:01", "A1.0"));
        try {
            // Seconds since the epoch, the unit of the timestamp sent to the watch.
            long now = System.currentTimeMillis() / 1000;
            // One hour old, within a day, so a tap only toasts that A-GPS data is up to date.
            watch.send("SET_AGPS_UPDATE_TIMESTAMP", now - 3600);
            Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
            View agps = info.findViewById(R.id.ssv_agps);
            // The app shows one toast a second, timed on the clock Robolectric starts anew for each test.
            ReflectionHelpers.setStaticField(ViewUtils.class, "sLastToastShowTime", -10_000L);
            int shown = ShadowToast.shownToastCount();
            tap(agps);
            assertEquals(info.getString(R.string.a_gps_latest), toast(shown));

            // Two days old, so the tap downloads the server's package and opens OTAReadyActivity
            // with it.
            watch.send("SET_AGPS_UPDATE_TIMESTAMP", now - 2 * 24 * 3600);
            tap(agps);
            Intent ready = nextStarted(info);
            assertEquals(OTAReadyActivity.class.getName(), ready.getComponent().getClassName());
            AGPSInfo pkg = (AGPSInfo) ready.getSerializableExtra("a_gps_info");
            // The downloaded file must match the server's stored package byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server-data/agps/20261201.bin")),
                    Files.readAllBytes(Paths.get(pkg.getPath())));

            // Nothing listens on port 1 of the loopback address, so the download fails: a failure
            // toast appears and no screen opens.
            ServerVal.host = "http://127.0.0.1:1/";
            shown = ShadowToast.shownToastCount();
            tap(agps);
            assertEquals(info.getString(R.string.failed), toast(shown));
            assertNull(nextStarted(info, 1));
        } finally {
            PBluetooth.INSTANCE.endService();
        }
    }

    @Test
    public void feedbackRefusesEmptyOrEmojiTextThenSendsUpToFourPicturesAndItsSuccessPageCloses() throws Exception {
        // Registers and keeps the token as the app does; the companion test without this step gets
        // the failure result page.
        ServerUtils.updateAccessToken(server.call(cb -> PServer.INSTANCE.register(ACCOUNT, "secret1", 111, "", 0,
                "1990-01-01", 0, 0, 0, 0, cb)).response);
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View add = feedback.findViewById(R.id.iv_add);
        ViewGroup pictures = feedback.findViewById(R.id.ll_img_container);
        List<byte[]> picked = new ArrayList<>();
        // Four rounds: each writes a file with distinct bytes, taps add and answers the album
        // request with that one file as an ImageMedia.
        for (int i = 0; i < 4; i++) {
            File file = new File(feedback.getCacheDir(), "picked" + i + ".jpg");
            picked.add(("picture " + i).getBytes());
            Files.write(file.toPath(), picked.get(i));
            tap(add);
            Intent album = shadowOf(feedback).getNextStartedActivityForResult().intent;
            ArrayList<BaseMedia> media = new ArrayList<>();
            media.add(new ImageMedia(String.valueOf(i), file.getPath()));
            // receiveResult delivers this to onActivityResult with the request code the album
            // intent was started with.
            shadowOf(feedback).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, media));
        }
        // With four pictures in the container, the add button is hidden.
        assertEquals(View.GONE, add.getVisibility());
        ((ViewGroup) pictures.getChildAt(1)).getChildAt(1).performClick();
        picked.remove(1);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Drains everything started so far, so later checks see only what a submit opens.
        while (shadowOf(feedback).getNextStartedActivity() != null) { }

        EditText content = feedback.findViewById(R.id.et_content);
        // Empty text and then text containing an emoji are both refused; each time a single check
        // finds nothing started.
        submit(feedback);
        assertNull(nextStarted(feedback, 1));
        content.setText("The strap \uD83D\uDE00 broke");
        submit(feedback);
        assertNull(nextStarted(feedback, 1));

        content.setText("The strap broke");
        submit(feedback);
        Intent result = nextStarted(feedback);
        assertEquals(FeedbackResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("feedback_result", false));
        assertTrue(feedback.isFinishing());
        // The server's received feedback list and its uploaded files keyed by URL, read by
        // reflection.
        List<JsonObject> kept = ReflectionHelpers.getField(server.server, "feedbacks");
        Map<String, byte[]> files = ReflectionHelpers.getField(server.server, "uploads");
        JsonArray urls = kept.get(0).getAsJsonArray("pictures");
        // The three URLs keep the order of picking, so they map to the bytes of pictures 0, 2 and
        // 3.
        assertEquals(3, urls.size());
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(picked.get(i), files.get(urls.get(i).getAsString()));
        }

        // The result page is built from the intent the feedback screen sent; on success its button
        // only closes it.
        Activity page = Robolectric.buildActivity(FeedbackResultActivity.class, result).setup().get();
        page.findViewById(R.id.btn_next).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void feedbackWithoutAnAccountOpensTryAgainWhichOpensFeedback() throws Exception {
        // No account is registered in this test, so the result page comes with feedback_result
        // false.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("The strap broke");
        submit(feedback);
        Intent result = nextStarted(feedback);
        assertFalse(result.getBooleanExtra("feedback_result", true));

        Activity page = Robolectric.buildActivity(FeedbackResultActivity.class, result).setup().get();
        page.findViewById(R.id.btn_next).performClick();
        // On failure the result page's button opens a new feedback screen.
        assertEquals(FeedbackActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void policyAgreePostsItsTypeAndDisagreeOnlyCloses() {
        // Agreeing posts one message of type 10 that carries the policy type, and closes the page.
        Intent intent = new Intent().putExtra("policy_type", PolicyActivity.POLICY_SYNC);
        Activity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        policy.findViewById(R.id.btn_agree).performClick();
        assertEquals(10, posted.get(0).getMsgType());
        assertEquals(PolicyActivity.POLICY_SYNC, posted.get(0).getObject());
        assertTrue(policy.isFinishing());

        // Built without a policy type; disagreeing only closes, and posted still holds just the
        // first message.
        policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        policy.findViewById(R.id.btn_disagree).performClick();
        assertEquals(1, posted.size());
        assertTrue(policy.isFinishing());
    }

    @Test
    public void backgroundRunPageShowsItsGuideAndStaysOpen() throws Exception {
        // The screen hosts BackgroundRunPermissionFragment in android.R.id.content; it shows its
        // view, starts nothing and stays open.
        FragmentActivity page = Robolectric.buildActivity(BackgroundRunPermissionActivity.class).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof BackgroundRunPermissionFragment);
        assertTrue(shown.getView().isShown());
        assertNull(nextStarted(page, 1));
        assertFalse(page.isFinishing());
    }

    @Test
    public void faqBackWalksThePageHistoryFirst() {
        // The page loads a URL on create; with history available the back key is consumed and the
        // page stays open, without history the page finishes.
        Activity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        android.webkit.WebView web = findWebView(faq.getWindow().getDecorView());
        assertNotNull(web.getUrl());
        shadowOf(web).setCanGoBack(true);
        faq.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(faq.isFinishing());

        shadowOf(web).setCanGoBack(false);
        faq.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(faq.isFinishing());
    }

    /**
     * Depth-first search of the view tree; returns the first WebView found, or null if there is
     * none.
     */
    private static android.webkit.WebView findWebView(android.view.View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
