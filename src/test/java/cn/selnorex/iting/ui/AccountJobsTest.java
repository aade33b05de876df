/*
 * Drives the start, login, register, profile, password, permission and logout screens under
 * Robolectric. StandInServerRule answers the PServer calls, and server.call is used both to seed
 * accounts and to check on the server afterwards. Before each test, grantPermissions grants every
 * permission in ConfigUtils' list and resets ViewUtils' toast timer. Tests click through the page
 * fragment that page() returns and fill fields with type(). They read the outcome from a toast
 * through tip(), from the next started activity through waitForStart(), or from
 * SharedPreferenceService. Server answers arrive on another thread, so waitFor keeps idling the
 * main looper for up to 10 s. tip() then moves the clock 2 s so the next toast is not held back.
 */
package cn.selnorex.iting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.iting.LaunchApp;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.service.GlobalNewService;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.iting.messagepush.NotificationPushService;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.StartActivity;
import cn.selnorex.iting.ui.activity.PhotoCutActivity;
import cn.selnorex.presenter.implement.PBluetooth;
import com.bilibili.boxing.Boxing;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import cn.selnorex.iting.ui.activity.UserGuideActivity;
import cn.selnorex.iting.ui.activity.ForgetPasswordActivity;
import cn.selnorex.iting.ui.activity.RegisterActivity;
import cn.selnorex.iting.ui.activity.RequestPermissionActivity;
import cn.selnorex.iting.ui.activity.ResetPwdActivity;
import cn.selnorex.iting.ui.fragment.RegisterDetailFragment;
import cn.selnorex.iting.ui.fragment.SettingsFragment;
import cn.selnorex.iting.view.CenterIconEditTextView;
import cn.selnorex.server.mode.account.LoginNet;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.iting.ui.activity.LoginActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.RegisterDetailActivity;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.iting.view.CommonEditTextView;
import cn.selnorex.iting.view.SettingView;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.implement.StandInServerRule;

/** The start and account jobs (A2–A13) run from their screens against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Shorthand for the singleton that every server call in these tests goes through.
     */
    private final PServer pServer = PServer.INSTANCE;

    @Before
    public void grantPermissions() {
        // Grants exactly the permissions the app asks for, so no screen stops at the permission
        // gate; the permission test then denies them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ConfigUtils.getAllRequestPermissions());
        SharedPreferenceService.setFirstUseApp(false);
        // ViewUtils shows one toast a second, timed on the clock Robolectric starts anew for each test.
        ReflectionHelpers.setStaticField(ViewUtils.class, "sLastToastShowTime", -10_000L);
    }

    // ---- A1 start: the branches StartRoutingTest leaves (binding refreshed, listener settings offered, services)

    @Test
    public void startRefreshesTheBindingOffersListenerSettingsThenStartsTheServices() throws Exception {
        // The account is created and its token stored, so the start screen's server calls are
        // authenticated.
        StandInServerRule.Answer account = server.call(cb ->
                pServer.register("kim@example.com", "secret1", 111, "Kim", 1, "1990-01-01", 160, 50, 0, 0, cb));
        ServerUtils.updateAccessToken(account.response);
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", "C4:7C:8D:6A:00:01");
        // Pairs the watch ending in :01 on the server; code 0 means the pairing was accepted.
        assertEquals(0, server.call(pServer::pair).code);
        // The local binding is then changed to :99, so local and server disagree and the start
        // screen has to take the server's binding.
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", "C4:7C:8D:6A:00:99");
        Application app = RuntimeEnvironment.getApplication();
        Intent listenerSettings = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "NotificationListenerSettings";
        // Lets the listener settings intent resolve to an activity, so the start screen can offer
        // it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(listenerSettings, settingsApp);

        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // The binding is refreshed from the server back to :01.
        waitFor(() -> "C4:7C:8D:6A:00:01".equals(SharedPreferenceService.getBindDeviceInfo().getDeviceMac()));
        // 3 s on the looper clock lets the start screen's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The listener settings screen is opened before any service starts.
        assertEquals(listenerSettings.getAction(), shadowOf(start.get()).getNextStartedActivity().getAction());

        // Pausing and resuming stands for coming back from that settings screen, after which the
        // start goes on.
        start.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedService consumes the queue, so these two lines also check the order:
        // GlobalNewService first, then NotificationPushService.
        assertEquals(GlobalNewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(NotificationPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Main is opened last.
        assertEquals(MainActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- A3 video tutorial

    @Test
    public void tutorialPagesBackAndForthThenOpensMain() {
        SharedPreferenceService.setNeedUserGuide(true);
        UserGuideActivity activity = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        // Opening the tutorial clears the flag, so it is not shown again.
        assertFalse(SharedPreferenceService.isNeedUserGuide());
        ViewPager pager = activity.findViewById(R.id.pager_content);
        tutorialPage(activity, 0).clickView(activity.findViewById(R.id.btn_next));
        // Next on page 0 moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        AppBaseFragment second = tutorialPage(activity, 1);
        second.clickView(second.getView().findViewById(R.id.iv_prev));
        // Prev on page 1 moves it back to page 0.
        assertEquals(0, pager.getCurrentItem());

        // Pressing next on every page in turn walks past the last page, which opens Main.
        for (int page = 0; page < Configs.USER_GUIDE_INFOS.length; page++) {
            AppBaseFragment guide = tutorialPage(activity, page);
            guide.clickView(guide.getView().findViewById(R.id.btn_next));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static AppBaseFragment tutorialPage(FragmentActivity activity, int page) {
        // Idles first so the pager has created the page's fragment before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the fragment under the tag that FragmentPagerAdapter gives its pages:
        // "android:switcher:" + pager id + ":" + position.
        return (AppBaseFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_content + ":" + page);
    }

    // ---- A5 e-mail login

    @Test
    public void loginWithFullProfileAndPairedWatchLandsOnMainWithUserAndDeviceSaved() throws Exception {
        // An account with a full profile and no paired watch yet.
        server.call(cb -> pServer.register("ann@example.com", "secret1", 111, "Ann", 1, "1990-01-01", 170, 60, 0, 0, cb));
        // With nothing paired, login leads to choosing the watch type.
        login("ann@example.com", "secret1", ConnectWatchTypeActivity.class);
        assertEquals("ann@example.com", SharedPreferenceService.getUserInfo().getAccountId());
        assertTrue(SharedPreferenceService.isAutoLogin());

        // Pair a supported watch on the server: the next login takes it into SP and opens Main.
        BindDeviceInfo device = new BindDeviceInfo();
        // The device is saved locally only so that pair sends it to the server.
        device.setDeviceId("7");
        device.setDeviceName("Vibe+ 01");
        device.setDeviceType("42AP");
        device.setDeviceMac("C4:7C:8D:6A:00:01");
        SharedPreferenceService.saveBindDeviceInfo(device);
        assertEquals(0, server.call(pServer::pair).code);
        // Cleared again, so the binding after the next login can only have come from the server.
        SharedPreferenceService.saveBindDeviceInfo(null);
        login("ann@example.com", "secret1", MainActivity.class);
        assertEquals("C4:7C:8D:6A:00:01", SharedPreferenceService.getBindDeviceInfo().getDeviceMac());
        // The flag shows the binding came from the server.
        assertTrue(SharedPreferenceService.getDeviceIsServerBind());
    }

    @Test
    public void loginWithIncompleteProfileGoesToProfileCompletion() throws Exception {
        // An empty name and zero height and weight leave the profile incomplete.
        server.call(cb -> pServer.register("bo@example.com", "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb));
        Intent next = login("bo@example.com", "secret1", RegisterDetailActivity.class);
        // Edit type 0 opens the form for completing a new profile.
        assertEquals(0, next.getIntExtra("user_edit_type", -1));
        // Auto login stays off until the profile is complete.
        assertFalse(SharedPreferenceService.isAutoLogin());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsWrongPasswordAndUnknownAccount() throws Exception {
        server.call(cb -> pServer.register("cy@example.com", "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppBaseFragment page = page(activity);

        type(activity, R.id.cet_email, "");
        // An empty e-mail is refused locally with a toast, before any server call.
        page.clickView(activity.findViewById(R.id.btn_login));
        assertEquals(text(R.string.s_email_null), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.cet_email, "cy@example.com");
        type(activity, R.id.cet_password, "wrong12");
        // tip clicks login and returns the toast: a known account with the wrong password.
        assertEquals(text(R.string.s_login_username_password_wrong), tip(page, R.id.btn_login));

        type(activity, R.id.cet_email, "nobody@example.com");
        type(activity, R.id.cet_password, "secret1");
        // An unknown account gives its own tip.
        assertEquals(text(R.string.account_not_exist_tip), tip(page, R.id.btn_login));
        // None of the three attempts started another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- A6 third-party login

    @Test
    public void thirdPartyLoginsSignInTwiceAsOneServerAccountWhoseNameTheProfileShows() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Columns: icon id as text, account type, key under which the auth token is stored,
        // platform name given to the server.
        String[][] platforms = {  // icon, account type, answer kept, platform
                {"" + R.id.iv_wechat_login, "com.tencent.mm.account", "uid", "wechat"},
                {"" + R.id.iv_facebook_login, "com.facebook.auth.login", "access_token", "facebook"},
                {"" + R.id.iv_twitter_login, "com.twitter.android.auth.login", "oauth", "twitter"},
        };
        for (String[] platform : platforms) {
            Account account = new Account("gil", platform[1]);
            // Each platform's account is added to the AccountManager with its uid, auth token and
            // token secret.
            shadowOf(accounts).addAccount(account);
            accounts.setUserData(account, "uid", "u-" + platform[1]);
            accounts.setAuthToken(account, platform[2], "t-" + platform[1]);
            accounts.setUserData(account, "oauth_token_secret", "s1");
            // Tells the server which platform token belongs to which id and name, so the server
            // can answer the sign-in.
            server.server.issuePlatformToken(platform[3], "t-" + platform[1], "id-" + platform[3], "gil");
            // Reset for each platform: only the two logins on the same platform are compared.
            long first = 0;
            for (int time = 0; time < 2; time++) {
                LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
                // The icon id was stored as text and is parsed back to find the view.
                page(activity).clickView(activity.findViewById(Integer.parseInt(platform[0])));
                // The first round passes 0 and skips the id check; the second must get the same
                // server account id.
                first = profileOfOneAccount(waitForStart(activity), first).getUserInfoId();
            }
        }

        // Google answers through the activity result LoginActivity forwards; a refused sign-in is told.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page(activity).clickView(activity.findViewById(R.id.iv_google_login));
        // Google sign-in is started for a result.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(signIn);
        int shown = ShadowToast.shownToastCount();
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        // A cancelled result shows a toast.
        waitFor(() -> ShadowToast.shownToastCount() > shown);

        // The chosen account's one-time server code, new at each sign-in, signs the same user in.
        long first = 0;
        for (String code : new String[]{"code-g1", "code-g2"}) {
            // Each round issues a new one-time code, both for the same Google id.
            server.server.issuePlatformToken("google", code, "g1", "gil");
            page(activity).clickView(activity.findViewById(R.id.iv_google_login));
            signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The chosen account carries this round's server code.
            GoogleSignInAccount chosen = GoogleSignInAccount.zab("{\"id\":\"g1\",\"email\":\"gil@gmail.com\","
                    + "\"serverAuthCode\":\"" + code + "\",\"expirationTime\":\"0\",\"obfuscatedIdentifier\":\"x\","
                    + "\"grantedScopes\":[\"email\"]}");
            // Drains the activities started so far, so waitForStart below sees only the screen
            // opened by this result.
            while (shadowOf(activity).getNextStartedActivity() != null) { }
            // The signed-in account is delivered under "googleSignInAccount", as the sign-in
            // screen returns it.
            shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", chosen));
            UserInfo google = profileOfOneAccount(waitForStart(activity), first);
            // Type 2 is the value this test expects for a Google login.
            assertEquals(2, google.getThridLoginType());
            first = google.getUserInfoId();
        }
    }

    /** The profile form a third-party sign-in opened: the server account signed in before (if any), the user's name shown. */
    private static UserInfo profileOfOneAccount(Intent next, long before) {
        assertEquals(RegisterDetailActivity.class.getName(), next.getComponent().getClassName());
        // The user comes from the "register_user_info" extra of the intent that opened the form.
        UserInfo user = (UserInfo) next.getSerializableExtra("register_user_info");
        assertTrue(user.isThridLogin());
        // 0 means no earlier login to compare with.
        if (before != 0) {
            assertEquals(before, user.getUserInfoId());
        }
        RegisterDetailActivity form = Robolectric.buildActivity(RegisterDetailActivity.class, next).setup().get();
        // The name field shows the name the server was given for the platform user, trimmed.
        assertEquals("gil", ((CenterIconEditTextView) form.findViewById(R.id.cet_name)).getInputText().trim());
        return user;
    }

    // ---- A7 register

    @Test
    public void registerGoesToProfileCompletionAndShowsAnExistingAccount() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AppBaseFragment page = page(activity);
        type(activity, R.id.cet_email, "dee@example.com");
        type(activity, R.id.cet_password, "secret1");
        // Without the privacy box checked, register is refused with the agreement tip.
        assertEquals(text(R.string.s_agree_protocol), tip(page, R.id.btn_register));

        ((CheckBox) activity.findViewById(R.id.cb_agree_privacy)).setChecked(true);
        page.clickView(activity.findViewById(R.id.btn_register));
        Intent next = waitForStart(activity);
        assertEquals(RegisterDetailActivity.class.getName(), next.getComponent().getClassName());
        // The account is saved locally, while auto login stays off until the profile is complete.
        assertEquals("dee@example.com", SharedPreferenceService.getUserInfo().getAccountId());
        assertFalse(SharedPreferenceService.isAutoLogin());
        // The new account can log in on the server.
        assertEquals(0, server.call(cb -> pServer.login("dee@example.com", "secret1", cb)).code);

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.cet_email, "dee@example.com");
        type(again, R.id.cet_password, "secret2");
        ((CheckBox) again.findViewById(R.id.cb_agree_privacy)).setChecked(true);
        // Registering the same e-mail again, even with another password, shows that the account
        // exists.
        assertEquals(text(R.string.s_account_has_exist), tip(page(again), R.id.btn_register));
    }

    // ---- A8 profile completion, A9 delete account

    @Test
    public void completingTheProfileSendsItAndMovesOnToPairing() throws Exception {
        StandInServerRule.Answer account = server.call(cb ->
                pServer.register("hal@example.com", "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb));
        // Token and user info come from the register answer, as after a real registration.
        ServerUtils.updateAccessToken(account.response);
        UserInfo user = new UserInfo();
        user.setAccountId("hal@example.com");
        ServerUtils.updateUserInfo(account.response, user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterDetailActivity.class)
                .putExtra("register_user_info", user).putExtra("user_edit_type", 0);
        RegisterDetailActivity activity = Robolectric.buildActivity(RegisterDetailActivity.class, intent).setup().get();
        RegisterDetailFragment page = (RegisterDetailFragment) page(activity);

        // An empty name is refused first.
        assertEquals(text(R.string.enter_nick_name_tip), tip(page, R.id.btn_save));
        ((CenterIconEditTextView) activity.findViewById(R.id.cet_name)).setInputText("Hal");
        // All of sex, height and weight left at their defaults: asked first; "yes" (keep editing) sends nothing.
        page.clickView(activity.findViewById(R.id.btn_save));
        Dialog keep = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.user_register_tip), ((TextView) keep.findViewById(R.id.tv_des)).getText().toString());
        // OK on this dialog means keep editing, so nothing is sent.
        keep.findViewById(R.id.tv_ok).performClick();
        page.clickView(activity.findViewById(R.id.tv_height));
        // The selector answer sets height to 175.
        page.onEndSelect("175", "", "");
        page.clickView(activity.findViewById(R.id.tv_weight));
        // The weight's whole and decimal parts are joined into 65.5, which the server check below
        // confirms.
        page.onEndSelect("65", ".5", "");
        // Sex left at its default with height and weight chosen: saved without the "keep defaults?" question.
        page.clickView(activity.findViewById(R.id.btn_save));
        Intent next = waitForStart(activity);
        // A completed profile moves on to pairing and turns auto login on.
        assertEquals(ConnectWatchTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Hal", SharedPreferenceService.getUserInfo().getUserName());
        assertTrue(SharedPreferenceService.isAutoLogin());
        LoginNet login = (LoginNet) server.call(cb -> pServer.login("hal@example.com", "secret1", cb)).response;
        // The server now considers the profile complete.
        assertTrue(ServerUtils.isUserInfoFull(login));
        assertEquals(65.5f, login.weight, 0.01f);
    }

    @Test
    public void editingTheProfileUploadsTheCroppedAvatarAndSendsUnitAndUserInfoToTheWatch() throws Exception {
        StandInServerRule.Answer account = server.call(cb ->
                pServer.register("jo@example.com", "secret1", 111, "Jo", 1, "1990-01-01", 160, 50, 0, 0, cb));
        // Logged in with the watch ending in :01 bound and connected, so the profile edit has a
        // watch to send to.
        ServerUtils.updateAccessToken(account.response);
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", "C4:7C:8D:6A:00:01");
        UserInfo user = new UserInfo();
        user.setAccountId("jo@example.com");
        ServerUtils.updateUserInfo(account.response, user);
        SharedPreferenceService.saveUserInfo(user);
        StandInWatch watch = LaunchApp.connected(new StandInWatch("42AP", "Vibe+ 01", "C4:7C:8D:6A:00:01", "1.2.3"));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterDetailActivity.class)
                    .putExtra("user_edit_type", 1);
            RegisterDetailActivity activity = Robolectric.buildActivity(RegisterDetailActivity.class, intent).setup().get();
            RegisterDetailFragment page = (RegisterDetailFragment) page(activity);

            // Album pick, then the crop screen writes the cropped picture where it was told.
            File picked = new File(activity.getCacheDir(), "picked.png");
            // A 200x200 PNG on disk stands as the picked picture.
            ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
            ArrayList<BaseMedia> media = new ArrayList<>();
            media.add(new ImageMedia("1", picked.getPath()));
            // The first result carries the picked media in Boxing's result extra; the page answers
            // it by opening the crop screen for a result.
            page.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, media));
            Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(PhotoCutActivity.class.getName(), crop.getComponent().getClassName());
            // The picture is written to the path given in "crop_path", as the crop screen's output
            // would be.
            Files.copy(picked.toPath(), new File(crop.getStringExtra("crop_path")).toPath());
            // The second result reports that cropping finished; the page then takes the file at
            // that path.
            page.onActivityResult(1002, Activity.RESULT_OK, null);

            page.clickView(activity.findViewById(R.id.tv_unit_system));
            // Picks the second entry of unit_types, which is saved as unit type 1.
            page.onEndSelect(activity.getResources().getStringArray(R.array.unit_types)[1], "", "");
            page.clickView(activity.findViewById(R.id.btn_edit_userinfo));
            // The form closes before the sync with the watch ends, so both are awaited.
            waitFor(activity::isFinishing);
            waitFor(() -> !SharedPreferenceService.isSyncUserInfoToWatch());

            // The watch's UNIT setting holds 1 as its first value, like the saved unit type.
            assertEquals(1, watch.getSetting("UNIT")[0]);
            assertNotNull(watch.getSetting("USER_INFO"));
            assertEquals(1, SharedPreferenceService.getUserInfo().getUnitType());
            String icon = SharedPreferenceService.getUserInfo().getIconUrl();
            LoginNet login = (LoginNet) server.call(cb -> pServer.login("jo@example.com", "secret1", cb)).response;
            // The icon URL from the server's login answer equals the one saved locally.
            assertEquals(icon, login.iconUrl);
            assertFalse(icon.isEmpty());
        } finally {
            // Ends the watch service even when an assertion fails, so the connection does not
            // carry into other tests.
            PBluetooth.INSTANCE.endService();
        }
    }

    @Test
    public void deletingTheAccountAfterTwoConfirmationsClearsItAndOpensLogin() throws Exception {
        StandInServerRule.Answer account = server.call(cb ->
                pServer.register("ida@example.com", "secret1", 111, "Ida", 1, "1990-01-01", 160, 50, 0, 0, cb));
        ServerUtils.updateAccessToken(account.response);
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", "C4:7C:8D:6A:00:01");
        UserInfo user = new UserInfo();
        user.setAccountId("ida@example.com");
        ServerUtils.updateUserInfo(account.response, user);
        SharedPreferenceService.saveUserInfo(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterDetailActivity.class)
                .putExtra("user_edit_type", 1);
        RegisterDetailActivity activity = Robolectric.buildActivity(RegisterDetailActivity.class, intent).setup().get();
        // The delete button in the title bar needs two confirmations: OK on each of the two
        // dialogs in turn.
        page(activity).clickView(activity.findViewById(R.id.iv_title_right_first));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        Intent next = waitForStart(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The local user is removed and auto login is off.
        assertNull(SharedPreferenceService.getUserInfo());
        assertFalse(SharedPreferenceService.isAutoLogin());
        // The server no longer accepts the account: it answers 8003 instead of 0.
        assertEquals(8003, server.call(cb -> pServer.login("ida@example.com", "secret1", cb)).code);
    }

    // ---- A10 forgot password

    @Test
    public void forgotPasswordMailsANewOneOrShowsAnUnknownAccount() throws Exception {
        server.call(cb -> pServer.register("eve@example.com", "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class)
                .putExtra("user_account", "nobody@example.com");
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        AppBaseFragment page = page(activity);
        // Sending for an unknown account shows the not-exist tip.
        assertEquals(text(R.string.account_not_exist_tip), tip(page, R.id.btn_send));

        type(activity, R.id.cet_email, "eve@example.com");
        assertEquals(text(R.string.s_successful), tip(page, R.id.btn_send));
        // On success the screen closes.
        assertTrue(activity.isFinishing());
        // The old password no longer logs in: the server answers 2018 instead of 0.
        assertEquals(2018, server.call(cb -> pServer.login("eve@example.com", "secret1", cb)).code);
    }

    // ---- A11 change password

    @Test
    public void changePasswordChecksEachRuleThenSavesTheNewOne() throws Exception {
        StandInServerRule.Answer account = server.call(cb ->
                pServer.register("fay@example.com", "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb));
        ServerUtils.updateAccessToken(account.response);
        UserInfo user = new UserInfo();
        user.setAccountId("fay@example.com");
        // The current password is saved locally, as after a login.
        user.setPassword("secret1");
        SharedPreferenceService.saveUserInfo(user);
        ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        AppBaseFragment page = page(activity);

        // Rows in order: old, new, repeat, expected tip; each row is typed into all three fields,
        // then save is clicked.
        String[][] cases = {
                {"", "secret2", "secret2", text(R.string.s_must_input_old_password)},
                {"secret1", "sec ret2", "secret2", text(R.string.s_new_password_can_not_contain_space)},
                {"secret9", "secret2", "secret2", text(R.string.s_the_old_password_is_incorrect)},
                {"secret1", "secret2", "secret3", text(R.string.s_new_passwrod_not_same_repeat_password)},
                {"secret1", "secret1", "secret1", text(R.string.s_password_same)},
                {"secret1", "abc", "abc", text(R.string.s_password_length_tip)},
                {"secret1", "secret2", "secret2", text(R.string.reset_password_success)},
        };
        for (String[] c : cases) {
            type(activity, R.id.edt_old_pwd, c[0]);
            type(activity, R.id.edt_new_pwd, c[1]);
            type(activity, R.id.edt_enter_again, c[2]);
            // Each invalid row is refused with its own tip; only the last row is valid and saves.
            assertEquals(c[3], tip(page, R.id.btn_save));
        }
        // The new password is saved locally and, below, on the server.
        assertEquals("secret2", SharedPreferenceService.getUserInfo().getPassword());
        assertEquals(0, server.call(cb -> pServer.login("fay@example.com", "secret2", cb)).code);
    }

    // ---- A4 permission gate

    @Test
    public void permissionGatePostsAllGrantedOrOffersTheAppSettings() {
        String[] all = ConfigUtils.getAllRequestPermissions();
        // Every permission the gate asks for is denied again, undoing grantPermissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(all);
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class).setup().get();
        AppBaseFragment page = page(activity);
        page.clickView(activity.findViewById(R.id.btn_agree));
        // Agree requests all of them at once.
        assertEquals(all.length, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        int[] results = new int[all.length];
        // Only the first result is denied; the others stay 0, which is PERMISSION_GRANTED.
        results[0] = PackageManager.PERMISSION_DENIED;
        page.onRequestPermissionsResult(34319, all, results);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        refused.findViewById(R.id.tv_ok).performClick();
        // OK on the refusal dialog opens the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Registered only around the second result, so `posted` holds just the message sent when
        // all are granted.
        EventBus.getDefault().register(this);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(all);
            // All results 0: every permission granted.
            page.onRequestPermissionsResult(34319, all, new int[all.length]);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(Integer.valueOf(9), posted);
        // Once everything is granted the gate posts message 9 and closes.
        assertTrue(activity.isFinishing());
    }

    /**
     * Last message type received; null until one arrives.
     */
    private Integer posted;

    @Subscribe
    public void onEvent(EventBusMsg msg) {
        posted = msg.getMsgType();
    }

    // ---- A12 log out, A13 token expired

    @Test
    public void logOutFromSettingsTurnsAutoLoginOffAndOpensLogin() {
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", "C4:7C:8D:6A:00:01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.layout_tab);
        // The settings tab is the last child of the tab bar.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = null;
        // Finds the settings page among the fragments Main has added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) settings = (SettingsFragment) f;
        }
        // Clicks the settings row of type 17, then OK on the confirmation dialog.
        settings.clickView(settingRow(settings.getView(), 17));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertFalse(SharedPreferenceService.isAutoLogin());
        // Logging out turns auto login off and opens Login.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static SettingView settingRow(View view, int type) {
        // Depth-first search: returns the first match in view order, or null when there is none.
        if (view instanceof SettingView && ((SettingView) view).getSettingType() == type) return (SettingView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SettingView found = settingRow(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tokenExpiredSendsTheUserToLoginWithTheTip() {
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", "C4:7C:8D:6A:00:01");
        // setupService runs onCreate and onStartCommand; with no controller, the test calls
        // onDestroy itself at the end.
        GlobalNewService service = Robolectric.setupService(GlobalNewService.class);
        // The token-expired message the app's server layer sends.
        EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_TOKEN_EXPIRED));
        shadowOf(Looper.getMainLooper()).idle();
        // The service itself opens Login.
        Intent next = shadowOf(service).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SharedPreferenceService.isAutoLogin());

        // Login opened with that intent shows a dialog titled with the token_error_login text.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(text(R.string.token_error_login), ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
        service.onDestroy();
    }

    // ---- helpers

    private Intent login(String email, String password, Class<? extends Activity> expected) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.cet_email, email);
        type(activity, R.id.cet_password, password);
        page(activity).clickView(activity.findViewById(R.id.btn_login));
        // Waits for the screen that login leads to and checks it is the expected one.
        Intent next = waitForStart(activity);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static AppBaseFragment page(FragmentActivity activity) {
        // Each screen here shows a single AppBaseFragment placed at android.R.id.content.
        return (AppBaseFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * The field must be a CommonEditTextView; its setInputText fills the input.
     */
    private static void type(Activity activity, int id, String text) {
        ((CommonEditTextView) activity.findViewById(id)).setInputText(text);
    }

    /** Clicks the view and returns the tip toasted for it. */
    private static String tip(AppBaseFragment page, int id) throws InterruptedException {
        // The toast count before the click lets the wait tell a new toast from an old one.
        int shown = ShadowToast.shownToastCount();
        page.clickView(page.getView().findViewById(id));
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        View view = ShadowToast.getLatestToast().getView();
        // A custom toast view carries the text in tv_content; a plain toast has no view, so its
        // text is read directly.
        TextView content = view == null ? null : view.findViewById(R.id.tv_content);
        String text = content == null ? ShadowToast.getTextOfLatestToast() : content.getText().toString();
        // ViewUtils shows one toast a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return text;
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // Peeks first, so the intent is consumed only once it exists, and then exactly once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (the stand-in server answers on its own thread). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 10 s wall-clock deadline; each round idles the main looper and sleeps 5 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Checked once more after the loop, so a condition that never held fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
