/*
 * Robolectric tests that drive the app's watch-face screens against a StandInWatch installed
 * through WatchLink and an AccountServer built over the files in stubs/server-data. setUp starts
 * the server and points ServerVal.host at it. Each test then calls boundTo, which registers an
 * account, stores a signed-in user and a bound device in SharedPreferenceService, installs the
 * watch and connects through PBluetooth. Screens are built with Robolectric and clicked. The main
 * looper is advanced with idle, later and waitFor until the expected outcome shows up in the
 * watch's recorded settings or files, in LitePal rows, in adapter counts or in started intents.
 * tearDown ends the Bluetooth service and stops the server.
 */
package cn.selnorex.iting.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.db.mode.CustomWatchFaceInfoDB;
import cn.selnorex.db.mode.WatchFaceDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.ui.activity.CustomDialActivity;
import cn.selnorex.iting.ui.activity.CustomDialL42aActivity;
import cn.selnorex.iting.ui.activity.L42aCityTimeZoneActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.PhotoCutActivity;
import cn.selnorex.iting.ui.activity.WatchfaceActivity;
import cn.selnorex.iting.bean.S21WatchFaceInfo;
import cn.selnorex.iting.ui.fragment.X11WatchFaceFragment;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.presenter.util.LanguageUtil;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.logic.NetOTA;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.server.ServerVal;
import standin.server.AccountServer;

/** Jobs G1–G5: watch faces, run against the stand-in watch of each screen's model and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceJobsTest {

    private static final String MAC = "C4:7C:8D:6A:00:31";
    /**
     * Both fields are replaced for each test: server in setUp and watch in boundTo, so a test that
     * reads watch must call boundTo first or the field is null.
     */
    private AccountServer server;
    private StandInWatch watch;

    @Before
    public void setUp() throws Exception {
        // The database and preferences are initialised on Robolectric's Application before
        // anything reads a user, a device or a stored face.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
        server = new AccountServer(0, new File("stubs/server-data"), 3600_000L);
        server.start();
        // Set after start() so that the app's server requests reach this test's server.
        ServerVal.host = server.getHost();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Every permission in the app's request list is granted up front, so no screen in these
        // tests has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ConfigUtils.getAllRequestPermissions());
    }

    @After
    public void tearDown() {
        // PBluetooth is a singleton that survives from test to test, so its service is ended here
        // before the server goes away.
        PBluetooth.INSTANCE.endService();
        server.stop();
    }

    /** A signed-in user with the stand-in watch of the given model bound and connected. */
    private void boundTo(String type) throws Exception {
        // A one-element array lets the callback change a flag that the waitFor lambda can still
        // read, because lambdas only capture effectively final locals.
        final boolean[] done = {false};
        // StandInAnswer sets done on success and on failure alike, so waitFor ends either way and
        // registration success itself is never asserted.
        PServer.INSTANCE.register("faces@example.com", "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0,
                new StandInAnswer(done));
        waitFor(() -> done[0]);
        // The saved user has id 1 and the same account id that was just registered.
        UserInfo user = new UserInfo();
        user.setUserInfoId(1);
        user.setRefUserId(1);
        user.setAccountId("faces@example.com");
        SharedPreferenceService.saveUserInfo(user);
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("d1");
        device.setDeviceMac(MAC);
        // The same type string is given to the StandInWatch below, so the app's model choice and
        // the watch's protocol agree.
        device.setDeviceType(type);
        SharedPreferenceService.saveBindDeviceInfo(device);
        // The watch name is the type plus " 01", for example "42AP 01".
        watch = new StandInWatch(type, type + " 01", MAC, "1.0.0");
        // The watch is installed before the service starts and scans, so connectByScan finds this
        // instance.
        WatchLink.install(watch);
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        // Runs the queued main-looper work so that the connection callbacks are delivered before
        // the test continues.
        idle();
    }

    interface Cond {
        boolean met();
    }

    /**
     * Polls for up to 10 s of real time, running the main looper and sleeping 5 ms between checks
     * so that background threads can make progress. The final assert re-checks the condition, so a
     * condition that is met on the last pass still succeeds; otherwise the test fails with "timed
     * out".
     */
    private static void waitFor(Cond cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.met() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", cond.met());
    }

    private static void idle() {
        // Runs only the tasks that are due now; the looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long ms) {
        // Advances the paused looper clock, so that posts delayed by up to ms run; for example,
        // later(400) fires a post delayed by 300 ms but not one delayed by 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * Depth-first search in view-tree order, so get(0) is the first list in that order. It does
     * not look inside a found RecyclerView, and it returns an empty list when there is none.
     */
    private static List<RecyclerView> lists(View root) {
        List<RecyclerView> found = new ArrayList<>();
        if (root instanceof RecyclerView) {
            found.add((RecyclerView) root);
        } else if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                found.addAll(lists(((ViewGroup) root).getChildAt(k)));
            }
        }
        return found;
    }

    private static View item(RecyclerView list, int position) {
        // A measure spec of 0 is UNSPECIFIED with size 0. The layout to 2000x400 px then makes the
        // adapter bind its holders. A position that gets no holder yields null, and reading
        // itemView on it throws.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Server callback that marks done on every outcome. The response variant also stores the
     * response's access token through ServerUtils.updateAccessToken before marking done.
     */
    private static class StandInAnswer implements cn.selnorex.presenter.interfaces.PVServerCallback {
        private final boolean[] done;

        StandInAnswer(boolean[] done) {
            this.done = done;
        }

        @Override
        public void onSuccess(RequestType type) {
            done[0] = true;
        }

        @Override
        public void onSuccess(cn.selnorex.server.mode.base.BaseResponse response, RequestType type) {
            ServerUtils.updateAccessToken(response);
            done[0] = true;
        }

        @Override
        public void onFail(RequestType type, int code, String message) {
            done[0] = true;
        }
    }

    @Test
    public void g1SystemOnlineAndSavedFaces() throws Exception {
        boundTo("W007GA_GoNoise");
        AppCompatActivity activity = Robolectric.buildActivity(WatchfaceActivity.class).setup().get();
        View online = activity.findViewById(R.id.ll_online_watch_face_container);
        waitFor(() -> !lists(online).isEmpty());
        List<WatchFaceDB> stored = LitePal.findAll(WatchFaceDB.class);
        // The first stored WatchFaceDB row names a local file that exists, so the online download
        // has finished.
        assertTrue(new File(stored.get(0).getLocalPath()).isFile());

        // a system face: the style index goes to the watch
        RecyclerView system = lists(activity.findViewById(R.id.ll_system_watch_face_container)).get(0);
        // Tapping position 1 of the system list must put 1 at index 5 of the time-surface setting,
        // so the list position is the style index that is sent.
        item(system, 1).performClick();
        later(400);
        assertEquals(1, ((Number) watch.getSetting("TIME_SURFACE_SETTING")[5]).intValue());

        // an online face: sent by image transfer and kept as a custom face
        item(lists(online).get(0), 0).performClick();
        later(400);
        // An online face reaches the watch as a file transfer recorded under "image".
        waitFor(() -> watch.getFile("image") != null);
        waitFor(() -> LitePal.findAll(CustomWatchFaceInfoDB.class).size() == 1);
        RecyclerView custom = lists(activity.findViewById(R.id.ly_watchface)).get(0);
        // The custom-face list shows the one row that the online transfer saved.
        waitFor(() -> custom.getAdapter().getItemCount() == 1);

        // deleting it removes the row
        item(custom, 0).findViewById(R.id.iv_watchface_del).performClick();
        // Deleting the row empties both the adapter and the CustomWatchFaceInfoDB table.
        waitFor(() -> custom.getAdapter().getItemCount() == 0);
        assertEquals(0, LitePal.findAll(CustomWatchFaceInfoDB.class).size());
    }

    @Test
    public void g2PhotoFaceFromTheEditor() throws Exception {
        boundTo("W007GA_GoNoise");
        AppCompatActivity faces = Robolectric.buildActivity(WatchfaceActivity.class).setup().get();
        faces.findViewById(R.id.iv_add_watchface).performClick();
        // The add button's started intent is reused to build the editor, so whatever extras it
        // carries reach CustomDialActivity.
        Intent open = shadowOf(faces).getNextStartedActivity();
        assertEquals(CustomDialActivity.class.getName(), open.getComponent().getClassName());
        AppCompatActivity editor = Robolectric.buildActivity(CustomDialActivity.class, open).setup().get();

        // album pick, then the cropper writes its square
        File photo = new File(editor.getFilesDir(), "photo.png");
        // Writes a 300x300 red PNG that acts as the picture chosen from the album.
        writePicture(photo, Color.RED);
        editor.findViewById(R.id.iv_photo).performClick();
        Intent album = shadowOf(editor).getNextStartedActivity();
        ArrayList<BaseMedia> picked = new ArrayList<>();
        picked.add(new ImageMedia("1", photo.getAbsolutePath()));
        // The album request is answered with a Boxing result list that holds the photo, which
        // makes the editor start the cropper next.
        shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, picked));
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoCutActivity.class.getName(), crop.getComponent().getClassName());
        // The cropper's output, at the path in its crop_path extra, is written in blue before the
        // OK result, so the editor finds a real image at that path.
        writePicture(new File(crop.getStringExtra("crop_path")), Color.BLUE);
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent());

        editor.findViewById(R.id.btn_save).performClick();
        later(400);
        waitFor(() -> watch.getFile("image") != null);
        // The editor finishes only after the save has gone through, which is why this waits after
        // the file reached the watch.
        waitFor(editor::isFinishing);
        List<CustomWatchFaceInfoDB> saved = LitePal.findAll(CustomWatchFaceInfoDB.class);
        // The saved row points at the cropped file, not at the album photo.
        assertEquals(crop.getStringExtra("crop_path"), saved.get(0).getLocalBgImgPath());
    }

    /** The main screen of the bound model, on its watch-face tab (the third). */
    private static Fragment faceTab() {
        NetOTA.INSTANCE.init(); // as GlobalNewService does when the app's service starts
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let the main screen's delayed startup work run before the tab
        // row is tapped.
        later(2000);
        ((ViewGroup) main.findViewById(R.id.layout_tab)).getChildAt(2).performClick();
        // Gives the newly shown tab's fragment time to attach and build its view.
        later(2000);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The first visible fragment whose class name contains "atch" (as in "Watch" or
            // "watch") is taken as the face tab; if none matches, an AssertionError is thrown.
            if (fragment.isVisible() && fragment.getView() != null && fragment.getClass().getSimpleName().contains("atch")) {
                return fragment;
            }
        }
        throw new AssertionError("no watch-face tab");
    }

    /** A tap past the 300 ms the app's buttons ignore repeats for (RxView, real time). */
    private static void tap(View button) throws InterruptedException {
        Thread.sleep(350);
        button.performClick();
        idle();
    }

    @Test
    public void g3L42aPagerSetsStylesAndOpensTheEditors() throws Exception {
        boundTo("42AP");
        View tab = faceTab().getView();
        // On the 42AP tab the chosen pager page decides what the customise button does: here page
        // 3 sends style 3, page 7 opens the city time-zone editor and page 12 opens the custom
        // editor.
        ViewPager pages = tab.findViewById(R.id.vp_settingsWatchFace_img);
        View button = tab.findViewById(R.id.tv_settingsWatchFace_customize);
        pages.setCurrentItem(3);
        tap(button);
        assertEquals(3, ((Number) watch.getSetting("TIME_SURFACE_SETTING")[5]).intValue());

        pages.setCurrentItem(7);
        tap(button);
        // The tab's context is its hosting activity, so that activity's shadow holds the intents
        // the button starts.
        Activity host = (Activity) tab.getContext();
        assertEquals(L42aCityTimeZoneActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        pages.setCurrentItem(12);
        tap(button);
        assertEquals(CustomDialL42aActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void g4L42aCustomEditorSendsColourThenPhotoFace() throws Exception {
        boundTo("42AP");
        AppCompatActivity editor = Robolectric.buildActivity(CustomDialL42aActivity.class).setup().get();
        // Every save in this test goes through tap, because the save button ignores a repeat
        // within 300 ms.
        View save = editor.findViewById(R.id.iv_title_right_first);
        tap(save);
        later(400);
        // After a colour-only save the watch is queried with 127 packed into four bytes by
        // ParseUtil.intToByteArray; the first address in its answer must be 0xFFFFFFFF.
        byte[] colourOnly = ParseUtil.intToByteArray(127, 4);
        assertEquals(0xFFFFFFFFL, ((long[]) watch.send("GET_CUSTOMIZE_WATCH_FACE_ADDRESS_EX", colourOnly)[0])[0]);

        File photo = new File(editor.getFilesDir(), "photo.png");
        writePicture(photo, Color.GREEN);
        tap(editor.findViewById(R.id.iv_photo));
        Intent album = shadowOf(editor).getNextStartedActivity();
        ArrayList<BaseMedia> picked = new ArrayList<>();
        picked.add(new ImageMedia("1", photo.getAbsolutePath()));
        shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, picked));
        Intent crop = shadowOf(editor).getNextStartedActivity();
        // The crop output is written yellow before the OK result, as in G2, so the second save
        // sends a photo face.
        writePicture(new File(crop.getStringExtra("crop_path")), Color.YELLOW);
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent());
        tap(save);
        later(400);
        // A further 2100 ms lets the editor's delayed send start before the test waits for the
        // image file.
        later(2100);
        waitFor(() -> watch.getFile("image") != null);
    }

    @Test
    public void g5S21StyleFacesOnTheS22Tab() throws Exception {
        boundTo("S22");
        View tab = faceTab().getView();
        // This clicks the first child of the second child of the fourth item in the face
        // container, which is the first face of group 3.
        ViewGroup item = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.ll_watch_face_container)).getChildAt(3);
        ((ViewGroup) item.getChildAt(1)).getChildAt(0).performClick();
        idle();
        // The expected face is item 0 of group 3 of the S21 face list for the current language,
        // the same cell that was clicked.
        S21WatchFaceInfo chosen = AppUtils.getS21WatchFaceInfo(LanguageUtil.isChina()).get(3).get(0);
        Object[] surface = watch.getSetting("TIME_SURFACE_SETTING");
        // Indices 0, 1 and 5 of the time-surface setting carry the date format, the time format
        // and the background style.
        assertEquals(chosen.getDateFormat(), ((Number) surface[0]).intValue());
        assertEquals(chosen.getTimeFormat(), ((Number) surface[1]).intValue());
        assertEquals(chosen.getBackgroundStyle(), ((Number) surface[5]).intValue());
    }

    @Test
    public void g5X11TabShowsItsFaces() throws Exception {
        boundTo("X11");
        // Binding an X11 makes the third main tab an X11WatchFaceFragment.
        assertTrue(faceTab() instanceof X11WatchFaceFragment);
    }

    private static void writePicture(File file, int color) throws Exception {
        // A 300x300 bitmap in one colour is written as a PNG at quality 100; try-with-resources
        // closes the stream even if compress fails.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
