/*
 * Robolectric tests for the leaderboards, likes, search and follow, the user detail page, card and
 * track sharing and photo cropping, all run against a local server. member registers an account,
 * keeps its token and uploads a day of steps, so whichever account registered last is the one the
 * app acts as; most tests register the own account last, and c2 deliberately registers another
 * account after it. setUp moves the default time zone to GMT+00:00 and saves a user profile;
 * restoreZone puts the time zone and locale back. settle is a fixed wait of main-looper idling and
 * short sleeps for server answers. Fragments are hosted or opened through their screens, and their
 * lists are read by reflection.
 */
package cn.selnorex.iting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import java.io.OutputStream;
import org.robolectric.shadows.ShadowDialog;
import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.utils.ViewUtils;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import android.widget.LinearLayout;
import java.time.Duration;
import java.util.ArrayList;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.iting.bean.ShareInfo;
import cn.selnorex.iting.ui.activity.PhotoCutActivity;
import cn.selnorex.iting.ui.activity.ShareActivity;
import cn.selnorex.iting.ui.fragment.ShareFragment;
import cn.selnorex.iting.utils.DeviceUtils;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.BitmapFactory;
import org.robolectric.annotation.GraphicsMode;
import cn.selnorex.iting.ui.fragment.PhotoCutFragment;
import java.io.File;
import java.io.FileOutputStream;
import cn.selnorex.iting.ui.activity.WorkoutShareActivity;
import cn.selnorex.iting.ui.fragment.WorkoutShareFragment;
import android.app.Activity;
import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.robolectric.RuntimeEnvironment;

import cn.selnorex.iting.bean.LeaderTodayInfo;
import cn.selnorex.iting.service.NotificationReceiver;
import cn.selnorex.iting.ui.activity.LeaderSearchActivity;
import cn.selnorex.iting.ui.activity.LeaderUserDetailActivity;
import cn.selnorex.iting.ui.activity.LeardPraiseActivity;
import cn.selnorex.iting.ui.fragment.LeaderSearchFragment;
import cn.selnorex.iting.ui.fragment.LeaderUserDetailFragment;
import cn.selnorex.iting.ui.fragment.LeardPraiseFragment;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.view.CommonEditTextView;
import cn.selnorex.server.mode.Leard.GetLeardTodayNet;
import cn.selnorex.server.mode.Leard.JoinModel;
import cn.selnorex.iting.bean.NotifyFollowInfo;
import cn.selnorex.server.mode.Leard.QueryJoinNet;
import cn.selnorex.server.mode.Leard.QueryLeardPraiseModel;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.Calendar;
import java.util.Locale;
import java.text.SimpleDateFormat;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnLeaderLikeClickListener;
import cn.selnorex.iting.ui.fragment.LeadersFragment;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.implement.StandInServerRule;
import cn.selnorex.server.ServerManager;
import cn.selnorex.server.mode.Leard.LeardTodayModel;
import cn.selnorex.server.mode.Leard.LeardWorldModel;
import cn.selnorex.server.mode.Leard.UserDDIDNet;
import cn.selnorex.server.mode.sport.SportSER;
import cn.selnorex.server.mode.sport.UploadSportData;

/** Jobs C1–C7: leaderboards, likes, search and follow, user detail, sharing, photo crop. */
@RunWith(RobolectricTestRunner.class)
public class LeaderShareJobsTest {

    /**
     * Local server; server.call waits for a callback and gives its answer.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * ddId of the test's own account, set by each test that needs it and used by friendsBoard.
     */
    private long me;

    /**
     * Saved in setUp and restored after each test; the locale is captured when the instance is
     * created because the Buddhist-calendar test changes it.
     */
    private TimeZone phoneZone;
    private final Locale phoneLocale = Locale.getDefault();

    /**
     * Registers (keeping the token as the app does) and uploads the day's steps, all but 100 at 00:30 and 100 at
     * 23:30 of the phone's day, written as DataUploadThread writes them (GMT+8 text); answers the ddId.
     */
    private long member(String email, int steps) throws Exception {
        StandInServerRule.Answer answer = server.call(cb ->
                PServer.INSTANCE.register(email, "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb));
        // Later calls run as this account until another member call replaces the token.
        ServerUtils.updateAccessToken(answer.response);
        // With the phone in GMT+00:00, 00:30 phone time formats as 08:30 GMT+8 on the same date,
        // while 23:30 formats as 07:30 on the next GMT+8 date, so the two records fall on
        // different GMT+8 days.
        SimpleDateFormat gmt8 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        gmt8.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Uses the default zone set in setUp; only hour and minute are changed, so the date,
        // seconds and milliseconds stay those of now.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.MINUTE, 30);
        List<SportSER> records = new ArrayList<>();
        for (int hour : new int[]{0, 23}) {
            day.set(Calendar.HOUR_OF_DAY, hour);
            String time = gmt8.format(day.getTime());
            // For 9000 steps: 8900 at 00:30 and 100 at 23:30, which sum to the steps the board
            // asserts; the other record fields are scaled from part.
            int part = hour == 0 ? steps - 100 : 100;
            records.add(new SportSER(part, part * 40, part * 7 / 10, 300, 0, time, time, 0, 0, part * 10));
        }
        // blockingFirst waits for the upload, so the day's steps are stored before the ddId query
        // and before any board loads.
        ServerManager.INSTANCE.getUrlService().uploadSportData(new UploadSportData(email, "D1", "S22", 8, records))
                .blockingFirst();
        return ((UserDDIDNet) server.call(cb -> PServer.INSTANCE.queryDDID(cb, email)).response).ddId;
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(phoneZone);
        Locale.setDefault(phoneLocale);
    }

    @Before
    public void setUp() throws Exception {
        // a phone away from GMT+8, so that its day and the records' GMT+8 day differ at every hour
        phoneZone = TimeZone.getDefault();
        // Fixed before member runs, so every test sees the same offset from GMT+8.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+00:00"));
        UserInfo user = new UserInfo();
        user.setAccountId("me@example.com");
        user.setUserName("Me");
        SharedPreferenceService.saveUserInfo(user);
    }

    /** Waits for the app's server calls: main looper and the network threads. */
    private static void settle() throws InterruptedException {
        // Sixty rounds of about 10 ms, roughly 600 ms of wall time; there is no completion check,
        // so slower answers are not waited for.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void c1FriendsAndWorldBoardsWithOwnRankAndLikes() throws Exception {
        long ann = member("ann@example.com", 9000);
        long bob = member("bob@example.com", 3000);
        // Registered last, so the app acts as this account; both follows are made from it.
        me = member("me@example.com", 5000);
        server.call(cb -> PServer.INSTANCE.followFriend(cb, me, ann, "app"));
        server.call(cb -> PServer.INSTANCE.followFriend(cb, me, bob, "app"));

        LeadersFragment leaders = host(new LeadersFragment());
        settle();
        List<LeardTodayModel> friends = ReflectionHelpers.getField(leaders, "mLeaderModels");
        // The friends board includes the own account and is sorted by steps: 9000, 5000, 3000 puts
        // the own row second.
        assertEquals(Arrays.asList(ann, me, bob), Arrays.asList(friends.get(0).ddId, friends.get(1).ddId, friends.get(2).ddId));
        assertEquals(Arrays.asList(9000, 5000, 3000),
                Arrays.asList(friends.get(0).sportsStep, friends.get(1).sportsStep, friends.get(2).sportsStep));
        View pinned = leaders.getView().findViewById(R.id.ll_buddy_self_leader);
        // The pinned own row shows rank 2 and the steps with a grouping separator.
        assertEquals("2", text(pinned, R.id.tv_rank));
        assertEquals("5,000", text(pinned, R.id.tv_steps));
        // Loading the board stores the own ddId in preferences.
        assertEquals(me, SharedPreferenceService.getLeaderDDId());
        List<LeardWorldModel> world = ReflectionHelpers.getField(leaders, "mLeardWordModels");
        assertEquals(Arrays.asList(9000, 5000, 3000),
                Arrays.asList(world.get(0).getSportsStep(), world.get(1).getSportsStep(), world.get(2).getSportsStep()));

        // like Ann, then take it back: the server's board follows
        LeardTodayModel annRow = friends.get(0);
        ((OnLeaderLikeClickListener) leaders).onLikeClick(annRow);
        settle();
        assertEquals(1, annRow.praiseCount);
        leaders.onResume();
        settle();
        assertEquals(1, friends.get(0).isPraise);
        ((OnLeaderLikeClickListener) leaders).onLikeClick(friends.get(0));
        settle();
        leaders.onResume();
        settle();
        assertEquals(0, friends.get(0).praiseCount);

        // a like of oneself: the server refuses (2031) and the board is not reloaded over the local change
        LeardTodayModel own = friends.get(1);
        ((OnLeaderLikeClickListener) leaders).onLikeClick(own);
        settle();
        // The row object is unchanged after the refused like, and the pinned row keeps the count
        // of 1 set locally.
        assertSame(own, friends.get(1));
        assertEquals("1", text(pinned, R.id.tv_like_count));
    }

    @Test
    public void c1FriendsBoardOnAPhoneWithTheBuddhistCalendar() throws Exception {
        long ann = member("ann@example.com", 9000);
        me = member("me@example.com", 5000);
        server.call(cb -> PServer.INSTANCE.followFriend(cb, me, ann, "app"));
        // A Thai locale with the Buddhist calendar, so a Calendar or date format built from the
        // default locale uses Buddhist-era years; the board must still load both rows in step
        // order.
        Locale.setDefault(Locale.forLanguageTag("th-TH-u-ca-buddhist"));
        LeadersFragment leaders = host(new LeadersFragment());
        settle();
        List<LeardTodayModel> friends = ReflectionHelpers.getField(leaders, "mLeaderModels");
        assertEquals(Arrays.asList(9000, 5000), Arrays.asList(friends.get(0).sportsStep, friends.get(1).sportsStep));
    }

    @Test
    public void c1PullToRefreshReloadsTheSelectedBoard() throws Exception {
        long ann = member("ann@example.com", 9000);
        me = member("me@example.com", 5000);
        LeadersFragment leaders = host(new LeadersFragment());
        settle();
        SmartRefreshLayout pull = leaders.getView().findViewById(R.id.srl_container);
        List<LeardTodayModel> friends = ReflectionHelpers.getField(leaders, "mLeaderModels");
        // Not following anyone yet, so the list is empty before the follow and the pull.
        assertEquals(0, friends.size()); // alone on the board: only the pinned row

        server.call(cb -> PServer.INSTANCE.followFriend(cb, me, ann, "app"));
        // autoRefresh runs the pull-to-refresh path, which reloads the friends tab; afterwards
        // mIsRefresh must be false again.
        pull.autoRefresh();
        settle();
        assertEquals(Arrays.asList(ann, me), Arrays.asList(friends.get(0).ddId, friends.get(1).ddId));
        assertEquals("2", text(leaders.getView().findViewById(R.id.ll_buddy_self_leader), R.id.tv_rank));
        assertFalse(ReflectionHelpers.<Boolean>getField(leaders, "mIsRefresh"));

        // on the world tab a pull reloads the world board
        leaders.getView().findViewById(R.id.ll_world).performClick();
        settle();
        // A like involving both accounts, made on the server after the world tab has loaded, so
        // only a pull can show its count.
        server.call(cb -> PServer.INSTANCE.uploadPraise(ann, me, DateUtils.getCurrDate("yyyy-MM-dd"),
                DateUtils.getCurrTimeZone(), cb));
        pull.autoRefresh();
        settle();
        List<LeardWorldModel> world = ReflectionHelpers.getField(leaders, "mLeardWordModels");
        assertEquals(ann, world.get(0).getDdId());
        assertEquals(1, world.get(0).getPraiseCount());
    }

    /**
     * Builds the screen with the given intent and returns the fragment it placed in
     * android.R.id.content, cast to whatever type the caller expects.
     */
    private static <T extends Fragment> T shown(Class<? extends FragmentActivity> screen, Intent intent) {
        FragmentActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment;
    }

    private static List<?> rows(View page, int id) {
        // Reads the adapter's mItems list by reflection, so rows can be checked without binding
        // them.
        return ReflectionHelpers.getField(((RecyclerView) page.findViewById(id)).getAdapter(), "mItems");
    }

    @SuppressWarnings("unchecked")
    @Test
    public void c2WhoLikedMe() throws Exception {
        me = member("me@example.com", 100);
        // Registered after the own account, so its token is current and the like below is made
        // from its session.
        member("ann@example.com", 200); // Ann's session likes me
        String day = DateUtils.getCurrDate("yyyy-MM-dd");
        server.call(cb -> PServer.INSTANCE.uploadPraise(me, 0, day, DateUtils.getCurrTimeZone(), cb));
        // The like page asks for the likes of this stored ddId.
        SharedPreferenceService.setLeaderDDId(me);

        LeardPraiseFragment page = shown(LeardPraiseActivity.class, null);
        settle();
        List<QueryLeardPraiseModel> likes = (List<QueryLeardPraiseModel>) rows(page.getView(), R.id.rv_praise);
        assertEquals(1, likes.size());
        assertEquals("ann@example.com", likes.get(0).accountId);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void c3SearchFollowAndUnfollow() throws Exception {
        long ann = member("ann@example.com", 900);
        me = member("me@example.com", 100);
        SharedPreferenceService.setLeaderDDId(me);

        LeaderSearchFragment search = shown(LeaderSearchActivity.class, null);
        EditText input = ((CommonEditTextView) search.getView().findViewById(R.id.cet_search)).getInputEdit();
        // Upper-case input still finds the account, so the search matches without regard to case.
        input.setText("ANN");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        List<JoinModel> found = (List<JoinModel>) rows(search.getView(), R.id.rv_search);
        assertEquals(ann, found.get(0).ddId);

        // The follow click toggles: first isFriend becomes 1 and the server's board holds two
        // rows, then -1 and only the own row remains.
        search.onFollowClick(found.get(0));
        settle();
        assertEquals(1, found.get(0).isFriend);
        assertEquals(2, friendsBoard().size());

        search.onFollowClick(found.get(0));
        settle();
        assertEquals(-1, found.get(0).isFriend);
        assertEquals(1, friendsBoard().size());

        // leaving the detail page by the system back key returns no data
        search.onActivityResult(1008, Activity.RESULT_CANCELED, null);
    }

    private List<LeardTodayModel> friendsBoard() throws Exception {
        String day = DateUtils.getCurrDate("yyyy-MM-dd");
        // Asks the server directly, as the own account, for today's friends board: first page, up
        // to 100 rows.
        return ((GetLeardTodayNet) server.call(cb -> PServer.INSTANCE.queryLeardToday(cb, me, day, day, 1, 100, "",
                DateUtils.getCurrTimeZone())).response).details;
    }

    @Test
    public void c4UserDetailFromSearchWithTodayMedalsAndFollow() throws Exception {
        member("ann@example.com", 12000);
        me = member("me@example.com", 100);
        SharedPreferenceService.setLeaderDDId(me);
        // The search answer gives the JoinModel the search screen would pass to the detail page.
        JoinModel ann = ((QueryJoinNet) server.call(cb -> PServer.INSTANCE.queryJoin(cb, "ann", "ann", me, -1L, 1, 10))
                .response).accounts.get(0);

        // Opened as from a search result: type 1 and the found account.
        Intent intent = new Intent().putExtra("leader_detail_type", 1).putExtra("leader_search_info", ann);
        LeaderUserDetailFragment detail = shown(LeaderUserDetailActivity.class, intent);
        settle();
        View page = detail.getView();
        // The first today row shows the 12,000 steps; the 12,000-step day earns the one medal
        // shown.
        assertEquals("12,000", ((LeaderTodayInfo) rows(page, R.id.rv_today).get(0)).getValue());
        assertEquals("1", text(page, R.id.tv_total_medals));

        // Adding raises the server's board to two rows, and the follow button then unfollows,
        // leaving one.
        page.findViewById(R.id.btn_add_friend).performClick();
        settle();
        assertEquals(1, friendsBoard().size() - 1);
        page.findViewById(R.id.btn_follow).performClick();
        settle();
        assertEquals(1, friendsBoard().size());
    }

    @Test
    public void c4UserDetailFromTheFollowNotification() throws Exception {
        long ann = member("ann@example.com", 3000);
        me = member("me@example.com", 100);
        // The notification's payload as the receiver gets it, naming the following account and the
        // own account.
        NotifyFollowInfo info = new Gson().fromJson("{\"friendId\":" + me + ",\"ddId\":" + ann
                + ",\"accountId\":\"ann@example.com\",\"userName\":\"Ann\"}", NotifyFollowInfo.class);
        Application app = RuntimeEnvironment.getApplication();
        new NotificationReceiver().onReceive(app, new Intent("click_follow_friend_notification").putExtra("notify_follow_info", info));
        // The receiver starts the detail screen from the application context; that intent opens
        // the page.
        Intent opened = shadowOf(app).getNextStartedActivity();

        LeaderUserDetailFragment detail = shown(LeaderUserDetailActivity.class, opened);
        settle();
        View page = detail.getView();
        assertEquals("Ann", text(page, R.id.tv_name));
        assertEquals("3,000", ((LeaderTodayInfo) rows(page, R.id.rv_today).get(0)).getValue());
        page.findViewById(R.id.btn_add_friend).performClick();
        settle();
        // After adding, the follow button appears and the board holds two rows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_follow).getVisibility());
        assertEquals(2, friendsBoard().size());
    }

    @Test
    public void c4UserDetailFromTheFriendAndWorldBoards() throws Exception {
        long ann = member("ann@example.com", 12000);
        me = member("me@example.com", 5000);
        server.call(cb -> PServer.INSTANCE.followFriend(cb, me, ann, "app"));
        LeadersFragment leaders = host(new LeadersFragment());
        settle();

        // a friend's row: today's numbers come with the row, medals from the server; unfollow
        List<LeardTodayModel> friends = ReflectionHelpers.getField(leaders, "mLeaderModels");
        // Clicking a friend's row starts the detail screen from the hosting activity.
        leaders.onLeaderItemClickListener(null, 0, friends.get(0));
        View page = shown(LeaderUserDetailActivity.class, shadowOf(leaders.getActivity()).getNextStartedActivity()).getView();
        settle();
        assertEquals("12,000", ((LeaderTodayInfo) rows(page, R.id.rv_today).get(0)).getValue());
        assertEquals("1", text(page, R.id.tv_total_medals));
        // For a followed account this button unfollows, leaving only the own row on the board.
        page.findViewById(R.id.btn_follow).performClick();
        settle();
        assertEquals(1, friendsBoard().size());

        // a world row of someone not followed: follow from the detail page
        leaders.getView().findViewById(R.id.ll_world).performClick();
        settle();
        List<LeardWorldModel> world = ReflectionHelpers.getField(leaders, "mLeardWordModels");
        // After the unfollow, the top world row is the 12,000-step account, no longer followed, so
        // the follow button starts hidden.
        leaders.onWorldItemClickListener(null, 0, world.get(0));
        page = shown(LeaderUserDetailActivity.class, shadowOf(leaders.getActivity()).getNextStartedActivity()).getView();
        settle();
        assertEquals("12,000", ((LeaderTodayInfo) rows(page, R.id.rv_today).get(0)).getValue());
        assertEquals(View.GONE, page.findViewById(R.id.btn_follow).getVisibility());
        page.findViewById(R.id.btn_add_friend).performClick();
        settle();
        assertEquals(2, friendsBoard().size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_follow).getVisibility());
    }

    /** A real picture file of the given size. */
    private static File picture(String name, int width, int height) throws Exception {
        // A blank PNG in the cache dir whose decoded size is the given width and height.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Installs an app, with the activity that takes shared pictures if one is named. */
    private static void install(String pkg, String activity) {
        // Registers the package with the shadow package manager; naming an activity lists it under
        // the package, so the app can find a component to send a picture to.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        if (activity != null) {
            ActivityInfo shareUi = new ActivityInfo();
            shareUi.packageName = pkg;
            shareUi.name = activity;
            shareUi.applicationInfo = info.applicationInfo;
            info.activities = new ActivityInfo[]{shareUi};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void c6WorkoutTrackShareToAnInstalledAppElseTheTip() throws Exception {
        // Only this package is installed, and it names an activity; the other share target is
        // absent.
        install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        File track = picture("track.png", 400, 600);
        Uri uri = Uri.parse("content://cn.selnorex.iting/track.png");
        Intent intent = new Intent().putExtra("exercise_track_image_uri", uri)
                .putExtra("exercise_track_image_path", track.getPath())
                .putExtra("exercise_track_image_width", 400).putExtra("exercise_track_image_height", 600);
        WorkoutShareFragment share = shown(WorkoutShareActivity.class, intent);
        View page = share.getView();
        // Drops what was started while the screen was built, so the next read is the share intent.
        shadowOf(share.getActivity()).clearNextStartedActivities();

        page.findViewById(R.id.iv_wechat_share).performClick();
        Intent sent = shadowOf(share.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The track is sent with the content URI from the intent as the stream.
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        page.findViewById(R.id.iv_qq_share).performClick();
        // The second target's package is not installed, so nothing starts.
        assertNull(shadowOf(share.getActivity()).getNextStartedActivity());
    }

    /** Today's share card as the dashboard opens it. */
    private static ShareFragment shareCard() {
        // The card screen reads the bound device type; ShareInfo supplies the numbers it shows,
        // such as 4321 steps.
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceType("S21");
        SharedPreferenceService.saveBindDeviceInfo(device);
        return shown(ShareActivity.class, new Intent().putExtra("share_info", new ShareInfo(1500, 35, 4321, 250500, 72)));
    }

    /**
     * The system's media scanner, which Robolectric's shadow lacks (it never answers): each file
     * gets a media-store uri, told from a background thread as the system does.
     */
    @Implements(MediaScannerConnection.class)
    public static class SystemMediaScanner {
        /**
         * Static, so it persists across tests; tests clear it first. Each URI id is the list size
         * after adding, so the first scan gets id 1 and the third id 3.
         */
        static final List<String> scanned = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                scanned.add(path);
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned.size());
                // The callback runs on a new thread, so the app must cope with the result arriving
                // off the main thread.
                new Thread(() -> callback.onScanCompleted(path, uri)).start();
            }
        }
    }

    /** The text of the latest tip the app toasted. */
    private static String tip() {
        // Reads tv_content of the custom toast layout, so it only works for the app's own styled
        // toasts.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    /** Waits for the next activity the screen starts, or for a new toast. */
    private static Intent awaitStarted(Activity screen) throws InterruptedException {
        // Lets 600 ms of looper time pass first, then polls up to about ten seconds; a new toast
        // ends the wait with null.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int i = 0; i < 1000 && ShadowToast.shownToastCount() == toasts; i++) {
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    @Config(shadows = SystemMediaScanner.class)
    @Test
    public void c5SavedCardGoesToTheInstalledAppOrSnapchat() throws Exception {
        install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // Installed with no activity listed, so a share there finds no component.
        install("com.twitter.android", null); // installed, but nothing there takes a picture
        install("com.snapchat.android", null);
        SystemMediaScanner.scanned.clear();
        // one external storage, as on a phone (the app's Configs kept the one of the JVM's first test)
        ShadowEnvironment.setExternalStorageDirectory(new File(Configs.SHARE_PHOTO_DIR).getParentFile().getParentFile().toPath());
        ShareFragment share = shareCard();
        View page = share.getView();
        Activity screen = share.getActivity();
        shadowOf(screen).clearNextStartedActivities();
        // Clears the one-toast-per-second limit, so the failure tip for the second target is
        // shown.
        ReflectionHelpers.setStaticField(ViewUtils.class, "sLastToastShowTime", -10_000L);

        page.findViewById(R.id.iv_wechat_share).performClick();
        // The camera icon is hidden while the card is captured, so it does not appear in the saved
        // picture.
        assertEquals(View.GONE, page.findViewById(R.id.iv_camera).getVisibility()); // kept off the card
        Intent sent = awaitStarted(screen);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The card is saved in SHARE_PHOTO_DIR, scanned and sent with the scanner's first URI, id
        // 1.
        File card = new File(SystemMediaScanner.scanned.get(0));
        assertEquals(new File(Configs.SHARE_PHOTO_DIR), card.getParentFile());
        assertTrue(card.length() > 0);
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));

        page.findViewById(R.id.iv_twitter_share).performClick();
        // Nothing is started and the failure tip shows; the card was still saved and scanned,
        // which is why the next share is the third scan.
        assertNull(awaitStarted(screen));
        assertEquals(screen.getString(R.string.failed), tip());

        page.findViewById(R.id.iv_snapchat_share).performClick();
        sent = awaitStarted(screen);
        // This target is set by package, not component, and its stream URI's last segment names
        // the third scanned file.
        assertEquals("com.snapchat.android", sent.getPackage());
        assertEquals(SystemMediaScanner.scanned.get(2),
                new File(Configs.SHARE_PHOTO_DIR, ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment()).getPath());
    }

    @Config(shadows = SystemMediaScanner.class)
    @Test
    public void c5LeavingTheCardRightAfterAShareSavesNothing() throws Exception {
        install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        SystemMediaScanner.scanned.clear();
        ShareFragment share = shareCard();
        share.getView().findViewById(R.id.iv_wechat_share).performClick();
        // Removing the fragment straight after the click must stop the save, so the scanner never
        // receives a file.
        share.getParentFragmentManager().beginTransaction().remove(share).commitNow(); // the card is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
        assertEquals(0, SystemMediaScanner.scanned.size());
    }

    @Test
    public void c5ShareTodaysCardWithACustomBackground() throws Exception {
        ShareFragment share = shareCard();
        View page = share.getView();
        // The step count from ShareInfo appears unformatted on the card.
        assertEquals("4321", text(page, R.id.tv_step));
        LinearLayout items = page.findViewById(R.id.ll_share_container);
        assertTrue(items.getChildCount() > 0);

        // album pick -> crop to the card's width -> the crop becomes the background; "change" drops it
        ArrayList<BaseMedia> picked = new ArrayList<>();
        picked.add(new ImageMedia("1", picture("album.png", 500, 500).getPath()));
        // Request 1001 with an album pick opens the crop screen, capped at the screen width, with
        // the path the crop should be written to.
        share.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, picked));
        Intent crop = shadowOf(share.getActivity()).getNextStartedActivity();
        assertEquals(PhotoCutActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(DeviceUtils.getScreenWidth(), crop.getIntExtra("crop_max_width", 0));
        File cropped = new File(crop.getStringExtra("crop_path"));
        // Stands for the crop screen's output; the 1002 result then stores this path as the custom
        // background, and change clears it to an empty string.
        assertTrue(cropped.createNewFile());
        share.onActivityResult(1002, Activity.RESULT_OK, null);
        assertEquals(cropped.getPath(), SharedPreferenceService.getCustomShareBgPath());
        page.findViewById(R.id.tv_change).performClick();
        assertEquals("", SharedPreferenceService.getCustomShareBgPath());

        // a target that is not installed: the tip, no share
        shadowOf(share.getActivity()).clearNextStartedActivities();
        // Resets the toast limit so the tip is shown; the target's package was never installed.
        ReflectionHelpers.setStaticField(ViewUtils.class, "sLastToastShowTime", -10_000L);
        page.findViewById(R.id.iv_whatsapp_share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(share.getActivity()).getNextStartedActivity());
        assertEquals(share.getString(R.string.no_install_whatsapp_tip), tip());
    }

    /**
     * Native graphics, so bitmaps hold real pixels and decoded sizes reflect the crop.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void c7CameraShotCroppedToTheRequestedSize() throws Exception {
        // storage as a phone has it: mounted, DCIM inside it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Public directories such as DCIM then resolve inside external storage, where the app asks
        // the camera to store its shot.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ShareFragment share = shareCard();
        Activity screen = share.getActivity();
        shadowOf(screen).clearNextStartedActivities();
        // The camera icon opens a dialog; its camera option starts a capture intent with an output
        // URI from the app's file provider.
        share.getView().findViewById(R.id.iv_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the camera app stores its shot where the app asked, through the app's file provider
        try (OutputStream out = screen.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 1000×800 JPEG is written through the content resolver, as a camera app would write
            // it.
            Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Request 1000 after the shot opens the crop screen; done sets RESULT_OK and writes a
        // square crop with sides equal to the screen width.
        share.onActivityResult(1000, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivity();
        PhotoCutFragment cut = shown(PhotoCutActivity.class, crop);
        settle();
        cut.getView().findViewById(R.id.tv_done).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(cut.getActivity()).getResultCode());
        Bitmap result = BitmapFactory.decodeFile(crop.getStringExtra("crop_path"));
        assertEquals(DeviceUtils.getScreenWidth(), result.getWidth());
        assertEquals(DeviceUtils.getScreenWidth(), result.getHeight());
    }
}
