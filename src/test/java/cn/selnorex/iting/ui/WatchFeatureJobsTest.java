/*
 * Robolectric tests that run the app's watch settings screens against a StandInWatch: inactivity
 * alert, display cards, preset sleep, notifications, find-phone, city time zones, manual and
 * camera calibration, and weather. A StandInServerRule runs around each test, and setUp stores a
 * signed-in user. Each test then calls connect, or serviceThenConnect to start GlobalNewService
 * before the watch connects, and opens screens with open and click. Both of these run settle,
 * which mixes 100 ms looper steps with short real sleeps so that the Bluetooth thread can answer.
 * Assertions read what the watch recorded, along with preferences, PSP switch state and started
 * intents. tearDown destroys the service, ends Bluetooth, clears the remote-control listener and
 * stops location.
 */
package cn.selnorex.iting.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import java.io.OutputStream;
import org.robolectric.util.ReflectionHelpers;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import androidx.fragment.app.Fragment;
import cn.selnorex.iting.utils.OtherUtils;

import cn.selnorex.baselib.bean.AllDisplayStateInfo;
import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.implement.RemoteControlSend;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.iting.R;
import cn.selnorex.iting.ui.activity.DisplayActivity;
import cn.selnorex.iting.ui.activity.InActivityAlertActivity;
import cn.selnorex.iting.ui.activity.NotificationActivity;
import cn.selnorex.iting.ui.activity.PersetSleepActivity;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.iting.service.GlobalNewService;
import cn.selnorex.iting.ui.activity.CameraTimeActivity;
import cn.selnorex.iting.ui.activity.CameraTimeFailedActivity;
import cn.selnorex.iting.ui.activity.WeatherActivity;
import cn.selnorex.iting.ui.activity.WeatherSearchActivity;
import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.iting.view.SelectTextView;
import cn.selnorex.presenter.implement.StandInServerRule;
import cn.selnorex.presenter.location.LocationManagerSystem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import java.util.List;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.ManualTimeActivity;
import cn.selnorex.bluetooth.mode.CityTimeZoneBT;
import cn.selnorex.iting.ui.activity.ConnectBindUnBindActivity;
import cn.selnorex.iting.ui.activity.ConnectOpenBluetoothActivity;
import cn.selnorex.iting.ui.activity.ConnectStartTipActivity;
import cn.selnorex.iting.ui.activity.ConnectWristBandPairActivity;
import cn.selnorex.iting.ui.activity.L42aCityTimeZoneActivity;
import cn.selnorex.iting.ui.activity.SecondTimezoneActivity;
import cn.selnorex.iting.ui.activity.WeatherSettingActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.fragment.app.FragmentActivity;
import java.util.TimeZone;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.PhoneFindActivity;
import android.content.Context;
import android.os.Vibrator;
import org.robolectric.android.controller.ServiceController;
import cn.selnorex.presenter.implement.PBluetooth;

/**
 * Jobs D11–D21: the watch's settings screens run against the stand-in watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFeatureJobsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private static final String MAC = "C4:7C:8D:6A:00:01";
    private Application app;
    /**
     * Set by connect; null in any test that never connects.
     */
    private StandInWatch watch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        SharedPreferenceService.init(app);
        SharedPreferenceService.setFirstUseApp(false);
        UserInfo user = new UserInfo();
        // User id 1 is stored before every test, so every screen opens as signed in.
        user.setUserInfoId(1);
        user.setAccountId("walker@example.com");
        SharedPreferenceService.saveUserInfo(user);
    }

    /**
     * Kept so that tearDown can destroy the service; it stays null unless serviceThenConnect ran.
     */
    private ServiceController<GlobalNewService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        PBluetooth.INSTANCE.endService();
        // Clears any listener a test registered on the RemoteControlSend singleton, so it cannot
        // reach the next test.
        RemoteControlSend.INSTANCE.registerRemoteControl(null);
        // The location singleton outlives the test: a request left running would hold the next test's.
        LocationManagerSystem.getInstance(app).stop();
    }

    /** Binds the stand-in watch of this type and connects it. */
    private void connect(String deviceType) {
        // The one-argument form always starts with the watch already bound.
        connect(deviceType, true);
    }

    private void connect(String deviceType, boolean watchBound) {
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("1");
        device.setDeviceName("Watch 01");
        device.setDeviceMac(MAC);
        device.setDeviceType(deviceType);
        SharedPreferenceService.saveBindDeviceInfo(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        watch = new StandInWatch(deviceType, "Watch 01", MAC, "1.0.0");
        // With watchBound the watch is sent BIND over its own open and close before the app is
        // linked, so it starts out bound; with false it starts unbound.
        if (watchBound) {
            watch.open(null);
            watch.send("BIND");
            watch.close();
        }
        WatchLink.install(watch);
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        settle();
    }

    /** Runs the main looper and lets the Bluetooth thread answer. */
    private static void settle() {
        // Fifteen rounds advance 1.5 s of looper time in total, with about 150 ms of real sleep so
        // that replies from the Bluetooth thread are posted in between.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before the looper is
        // settled.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    private <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    @Test
    public void inactivityAlertIsReadFromTheWatchAndSavedWithABadRangeRefused() {
        connect("42AP");
        // The watch is preloaded with 1, 31, 60, 9, 0, 9, 30. Fields 3 to 6 are the start and end
        // times (the "08:30" check below reads fields 3 and 4), so the range here runs from 9:00
        // to 9:30.
        watch.send("SET_INACTIVITY_ALERT", 1, 31, 60, 9, 0, 9, 30);
        Activity screen = open(InActivityAlertActivity.class);
        click(screen, R.id.iv_title_right_first);
        // The save of that range is refused: the watch keeps exactly the preloaded values and the
        // screen stays open.
        assertArrayEquals(new Object[]{1, 31, 60, 9, 0, 9, 30}, watch.getSetting("INACTIVITY_ALERT"));
        assertFalse(screen.isFinishing());

        watch.send("SET_INACTIVITY_ALERT", 1, 31, 60, 8, 30, 17, 45);
        screen = open(InActivityAlertActivity.class);
        ((Switch) screen.findViewById(R.id.switch_alert)).setChecked(false);
        click(screen, R.id.iv_title_right_first);
        // Switching the alert off only clears field 0. The save then goes through: the screen
        // finishes and the preferences store the start time and the closed state.
        assertArrayEquals(new Object[]{0, 31, 60, 8, 30, 17, 45}, watch.getSetting("INACTIVITY_ALERT"));
        assertTrue(screen.isFinishing());
        assertEquals("08:30", SharedPreferenceService.getInActivityAlertInfo().getStartTime());
        assertFalse(SharedPreferenceService.getInActivityAlertInfo().isOpen());
    }

    @Test
    public void displayCardsAreStoredForTheDashboard() {
        connect("42AP");
        Activity screen = open(DisplayActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_display);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Row 4 of the laid-out list is the sleep card; flipping its switch must flip both
        // isShowSleep and the presence of display type 4 in the stored state.
        Switch sleep = list.getChildAt(4).findViewById(R.id.switch_setting);
        sleep.setChecked(!sleep.isChecked());
        AllDisplayStateInfo stored = SharedPreferenceService.getAllDisplayStateInfo();
        assertNotNull(stored);
        assertEquals(sleep.isChecked(), stored.isShowSleep());
        assertEquals(sleep.isChecked(), stored.getDisplayTypes().contains(4));
    }

    @Test
    public void presetSleepSwitchAndTimesGoToTheWatch() {
        connect("42AP");
        Activity screen = open(PersetSleepActivity.class);
        ((Switch) screen.findViewById(R.id.switch_auto_sleep)).setChecked(true);
        settle();
        // The switch mask on the watch holds only the auto-sleep bit, so turning on auto sleep set
        // just that bit.
        assertEquals(1 << PSP.SWITCH_AUTO_SLEEP, watch.getSetting("SWITCH")[0]);
        // Turning auto sleep on also sends the sleep times; 22, 0 matches the "22:00" bed time
        // stored in the preferences.
        assertArrayEquals(new Object[]{22, 0, 7, 0, 0x7f}, watch.getSetting("AUTO_SLEEP"));
        assertTrue(SharedPreferenceService.getPersetSleepInfo().isAutoSleep());
        assertEquals("22:00", SharedPreferenceService.getPersetSleepInfo().getBedTime());
    }

    /**
     * The switch is held pressed while it changes, as during a user tap, and the list is laid out
     * first so that child row exists.
     */
    private static void toggleRow(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        Switch s = list.getChildAt(row).findViewById(R.id.switch_setting);
        s.setPressed(true);
        s.setChecked(!s.isChecked());
        s.setPressed(false);
        settle();
    }

    @Test
    public void notificationSwitchesOneByOneAndAllAtOnce() {
        connect("42AP");
        Activity screen = open(NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_notification);
        // Row 3 is SMS: the watch's mask becomes just the SMS bit and PSP reports SMS on.
        toggleRow(list, 3);
        assertEquals(1 << PSP.SWITCH_SMS, watch.getSetting("SWITCH")[0]);
        assertTrue(PSP.INSTANCE.getSMSSwitch());

        toggleRow(list, 0);
        // The master row sets bits 0, 4 to 9 and 21 (1, 16 to 512, and 0x200000), while bit 3 for
        // auto sleep stays clear.
        int all = 1 | 16 | 32 | 64 | 128 | 256 | 512 | 0x200000;
        assertEquals(all, watch.getSetting("SWITCH")[0]);
        assertTrue(PSP.INSTANCE.getCallSwitch() && PSP.INSTANCE.getCalendarSwitch());
        assertFalse(PSP.INSTANCE.getAutoSleepSwitch()); // auto-sleep (bit 3) is no notification
        Switch master = list.getChildAt(0).findViewById(R.id.switch_setting);
        assertTrue(master.isChecked());
    }

    @Test
    public void notificationSwitchTheWatchDidNotTakeIsPutBack() {
        connect("42AP");
        Activity screen = open(NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_notification);
        // The watch stops answering while the app still holds the link: the write fails.
        watch.close();
        // When the write fails, the toggle is undone: the switch reads off, PSP still has SMS off
        // and the watch's mask is still 0.
        toggleRow(list, 3);
        // The list is laid out again so that row 3 is read as rebound after the revert.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        Switch sms = list.getChildAt(3).findViewById(R.id.switch_setting);
        assertFalse(sms.isChecked());
        assertFalse(PSP.INSTANCE.getSMSSwitch());
        assertEquals(0, watch.getSetting("SWITCH")[0]);
    }

    /** Starts the app's background service with the watch connected after it (as the app runs). */
    private ServiceController<GlobalNewService> serviceThenConnect(String deviceType, boolean watchBound) {
        // With every permission granted the service starts the watch's remote commands itself.
        shadowOf(app).grantPermissions(cn.selnorex.iting.utils.ConfigUtils.getAllRequestPermissions());
        // The service is created and given startId 1 before the watch connects.
        service = Robolectric.buildService(GlobalNewService.class).create().startCommand(0, 1);
        connect(deviceType, watchBound);
        return service;
    }

    @Test
    public void findPhoneRingsFromTheWatchAndTheScreenStopsIt() {
        ServiceController<GlobalNewService> service = serviceThenConnect("42AP", true);
        // When the watch asks to find the phone, the phone vibrates, the watch is shown
        // FIND_PHONE_RESPONSE 0 and PhoneFindActivity is started from the application.
        assertTrue(watch.findPhone(true));
        settle();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(watch.getShown().stream().anyMatch(e -> Arrays.equals(e, new Object[]{"FIND_PHONE_RESPONSE", 0})));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneFindActivity.class.getName(), page.getComponent().getClassName());

        Activity screen = open(PhoneFindActivity.class, page);
        click(screen, R.id.tv_ok);
        assertTrue(screen.isFinishing());
        // The OK button starts a service intent. Delivering it to the same service as startId 2
        // stops the vibration and sends CONTROL_DEVICE 16 to the watch.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        settle();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(watch.getShown().stream().anyMatch(e -> Arrays.equals(e, new Object[]{"CONTROL_DEVICE", 16})));
    }

    /** The watch that is not initialised is unbound in PairingJobsTest; an initialised one stays bound. */
    @Test
    public void initialisedWatchStaysBoundOnConnect() {
        serviceThenConnect("42AP", true);
        assertTrue(SharedPreferenceService.getBindDeviceInfo() != null);
    }

    @Test
    public void threeCityFacePicksACityAndSendsFaceAndOffsets() {
        connect("42AP");
        // Three cities are stored by IATA code; the picker's result below replaces only the second
        // one.
        SharedPreferenceService.setCityTimeZone1("AUH");
        SharedPreferenceService.setCityTimeZone2("ADD");
        SharedPreferenceService.setCityTimeZone3("ADL");
        Activity screen = open(L42aCityTimeZoneActivity.class);
        View face = screen.findViewById(R.id.tv_settingsWatchFaceL42APEdit_img);
        // The face is laid out at 600x600, so the down and up at (300, 300) are a tap at its
        // centre. That tap opens SecondTimezoneActivity for a result, and the result lands in the
        // second city.
        face.layout(0, 0, 600, 600);
        long now = SystemClock.uptimeMillis();
        face.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        face.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 300, 0));
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SecondTimezoneActivity.class.getName(), picker.getComponent().getClassName());
        // The result array holds the city, the zone id, the country and the IATA code, in that
        // order.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("country_city", new String[]{"Amsterdam", "Europe/Amsterdam", "Netherlands", "AMS"}));

        click(screen, R.id.tv_save_time_zone);
        // Saving sends face style 7. The second city goes out as AMS, with Amsterdam's current UTC
        // offset in seconds (3600 while +01:00 applies), and the third city is left unchanged.
        assertEquals(7, watch.getSetting("TIME_SURFACE_SETTING")[5]);
        CityTimeZoneBT sent = (CityTimeZoneBT) watch.getSetting("CITY_TIME_ZONE")[0];
        assertEquals("AMS", sent.cityTimeZoneList.get(1).iata);
        assertEquals(TimeZone.getTimeZone("Europe/Amsterdam").getOffset(System.currentTimeMillis()) / 1000,
                sent.cityTimeZoneList.get(1).offset);
        assertEquals("AMS", SharedPreferenceService.getCityTimeZone2());
        assertEquals("ADL", SharedPreferenceService.getCityTimeZone3());
    }

    @Test
    public void pagesOpenedByIntentShowTheirLayouts() {
        // Each page must show the view of its first fragment and must not finish on opening.
        for (Class<? extends FragmentActivity> page : Arrays.asList(ConnectStartTipActivity.class, ConnectOpenBluetoothActivity.class,
                ConnectWristBandPairActivity.class, ConnectBindUnBindActivity.class, WeatherSettingActivity.class)) {
            FragmentActivity screen = open(page);
            View shown = screen.getSupportFragmentManager().getFragments().get(0).getView();
            assertNotNull(page.getSimpleName(), shown);
            assertFalse(page.getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void manualCalibrationMovesTheHandsThenSetsTheTime() {
        connect("W007GA_GoNoise");
        // The step angle comes from the W007GA model, so the expected hand positions follow that
        // model's value.
        int angle = WatchDeviceFactory.getDevice("W007GA_GoNoise").getManualTimeMoveAngle();
        Activity screen = open(ManualTimeActivity.class, new Intent(app, ManualTimeActivity.class).putExtra("calibration_type", 1));
        // Opening with calibration type 1 sends WATCH_MOVE_KEEP with 1, true, 2 to the watch.
        assertTrue(watch.getShown().stream().anyMatch(e -> Arrays.equals(e, new Object[]{"WATCH_MOVE_KEEP", 1, true, 2})));
        click(screen, R.id.iv_increase);
        click(screen, R.id.btn_next);
        click(screen, R.id.iv_decrease);
        // increase moves the first hand by one step, and next switches to the second hand, which
        // decrease moves back one step: {angle, -angle}.
        assertArrayEquals(new int[]{angle, -angle}, watch.getHands());

        // The second next sets the phone's current date and time on the watch and then moves on to
        // MainActivity.
        click(screen, R.id.btn_next);
        Object[] time = watch.getSetting("DATE_TIME");
        assertNotNull(time);
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), time[0]);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private boolean weatherShown(String city) {
        for (Object[] e : watch.getShown()) {
            // startsWith accepts a shown city that has text after the name.
            if ("SEND_WEATHER".equals(e[0]) && String.valueOf(e[1]).startsWith(city)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void weatherOfASearchedCityIsSentToTheWatch() {
        connect("S22");
        Activity weather = open(WeatherActivity.class);
        click(weather, R.id.tv_manual_city);
        // The search intent is reused for both building the search screen and returning its result
        // to the weather screen.
        Intent searchIntent = shadowOf(weather).getNextStartedActivityForResult().intent;
        Activity search = open(WeatherSearchActivity.class, searchIntent);
        EditText box = ((cn.selnorex.iting.view.CommonEditTextView) search.findViewById(R.id.cet_search)).getInputEdit();
        box.setText("beijing");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView cities = search.findViewById(R.id.rv_city);
        // Waits through up to 50 settle rounds for the search to fill the city list.
        for (int i = 0; i < 50 && (cities.getAdapter() == null || cities.getAdapter().getItemCount() == 0); i++) {
            settle();
        }
        cities.measure(0, 0);
        cities.layout(0, 0, 1080, 2000);
        cities.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // The search screen's own result intent is fed back to the weather screen, as the
        // framework would deliver it.
        shadowOf(weather).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        for (int i = 0; i < 50 && !weatherShown("Beijing"); i++) {
            settle();
        }
        assertTrue(weatherShown("Beijing"));
        // Picking the first Beijing result stores "beijing-cn" as the place id.
        assertEquals("beijing-cn", SharedPreferenceService.getWeatherInfo().getPlaceId());
    }

    /** The phone's location as Robolectric's location service reports it. */
    private void locatedAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(30);
        here.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to any listener registered with LocationManager for it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** The weather the watch is sent after the given number of sends, waited for up to 15 s. */
    private Object[] weatherSent(int before) throws InterruptedException {
        // 750 rounds of 100 ms looper time plus a 20 ms sleep come to about 15 s of real time. The
        // send at index before is returned, so weatherSent(1) is the second send.
        for (int i = 0; i < 750; i++) {
            List<Object[]> sent = new java.util.ArrayList<>();
            for (Object[] e : watch.getShown()) {
                if ("SEND_WEATHER".equals(e[0])) {
                    sent.add(e);
                }
            }
            if (sent.size() > before) {
                return sent.get(before);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("no weather sent");
    }

    @Test
    public void weatherByLocationInCelsiusThenFahrenheit() throws Exception {
        // Location permissions are granted before connecting and opening the screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        connect("S22");
        Activity screen = open(WeatherActivity.class);
        locatedAt(22.6, 114.1);
        Object[] sent = weatherSent(0);
        assertEquals("Shenzhen", sent[1]);
        // On the S22 the third field is true for Celsius, and the fourth is a list of four daily
        // WeatherBT entries.
        assertEquals(true, sent[2]);
        List<WeatherBT> celsius = (List<WeatherBT>) sent[3];
        assertEquals(4, celsius.size());
        assertEquals("Shenzhen", SharedPreferenceService.getWeatherInfo().getAutoCity());

        // The second unit choice switches to Fahrenheit, which causes a new send. For example, a
        // low of 20 °C becomes round(20 × 1.8 + 32) = 68.
        screen.findViewById(R.id.stv_unit).findViewById(R.id.tv_second).performClick();
        sent = weatherSent(1);
        assertEquals(false, sent[2]);
        WeatherBT today = ((List<WeatherBT>) sent[3]).get(0);
        assertEquals(Math.round(celsius.get(0).lowTemp * 1.8f + 32), today.lowTemp);
        assertEquals(Math.round(celsius.get(0).highTemp * 1.8f + 32), today.highTemp);
        assertEquals(1, SharedPreferenceService.getWeatherInfo().getTempType());
    }

    @Test
    public void weatherOn42apTakesTheWatchsUnitAndSetsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        connect("42AP");
        // The watch is preloaded with weather setting 1, 1, and the screen reads it, so the unit
        // selector opens on index 1.
        watch.send("SET_WEATHER_SETTING", 1, 1);
        Activity screen = open(WeatherActivity.class);
        SelectTextView unit = screen.findViewById(R.id.stv_unit);
        assertEquals(1, unit.getSelectIndex());
        locatedAt(51.5, -0.1);
        Object[] sent = weatherSent(0);
        assertEquals("London", sent[1]);
        assertEquals(false, sent[2]);
        // On the 42AP the payload is a single WeatherBT holding a four-day forecastList, and its
        // own low equals the first day's low.
        WeatherBT weather = (WeatherBT) sent[3];
        assertEquals(4, weather.forecastList.size());
        assertEquals(weather.forecastList.get(0).lowTemp, weather.lowTemp);

        // The first unit choice writes {1, 0} back to the watch and sets PSP's temperature unit to
        // true.
        unit.findViewById(R.id.tv_first).performClick();
        settle();
        assertArrayEquals(new Object[]{1, 0}, watch.getSetting("WEATHER_SETTING"));
        assertTrue(PSP.INSTANCE.getTemperatureUnit());
    }

    @Test
    public void watchAskingForWeatherGetsItForThePhonesLocation() throws Exception {
        serviceThenConnect("42AP", true);
        // The watch's sync request makes the service fetch weather for the phone's location once a
        // fix arrives, and it sends that weather in Celsius.
        assertTrue(watch.requestSync());
        settle();
        locatedAt(39.9, 116.4);
        Object[] sent = weatherSent(0);
        assertEquals("Beijing", ((WeatherBT) sent[3]).city);
        assertEquals(true, sent[2]);
    }

    @Test
    public void failedCalibrationRetriesAfterPairingAndReturnsHomeFromSettings() {
        connect("P03A_LEMOVT");
        Activity failed = open(CameraTimeFailedActivity.class, new Intent(app, CameraTimeFailedActivity.class).putExtra("calibration_type", 0));
        // With calibration type 0, retry restarts CameraTimeActivity with type 0; with type 1 it
        // returns to MainActivity.
        click(failed, R.id.btn_try_again);
        Intent retry = shadowOf(failed).getNextStartedActivity();
        assertEquals(CameraTimeActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(0, retry.getIntExtra("calibration_type", -1));

        failed = open(CameraTimeFailedActivity.class, new Intent(app, CameraTimeFailedActivity.class).putExtra("calibration_type", 1));
        click(failed, R.id.btn_try_again);
        assertEquals(MainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    /** A camera frame (NV21) of a white dial whose hands point from the centre to the given sides. */
    private static byte[] dial(Camera.Size size, int[]... hands) {
        // The NV21 frame is a full-size luma plane followed by half as many chroma bytes. Chroma
        // is filled with 128 and luma with 230, which gives a light grey picture.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, size.width * size.height, (byte) 230);
        int side = Math.min(size.width, size.height);
        // Each hand is {dx, dy, length in tenths}, drawn from the centre as seven-pixel-wide dark
        // strokes (luma 20). For a 640x480 preview, {0, 1, 4} runs 192 px straight down, pointing
        // to six.
        for (int[] hand : hands) {
            for (int r = 0; r < side * hand[2] / 10; r++) {
                for (int t = -3; t <= 3; t++) {
                    // For the axis-aligned directions used here, the t offset runs across the
                    // hand.
                    int x = size.width / 2 + hand[0] * r + hand[1] * t;
                    int y = size.height / 2 + hand[1] * r + hand[0] * t;
                    frame[y * size.width + x] = 20;
                }
            }
        }
        return frame;
    }

    /** Shows the frame to the camera until the screen has read it as often as asked or has left. */
    private static void show(Activity screen, Camera camera, byte[] frame, java.util.function.BooleanSupplier done) throws Exception {
        Fragment page = ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
        // Feeds the frame up to 100 times. After each frame it waits up to 500 × 10 ms while the
        // page's mIsProcessImage is true, then advances 100 ms of looper time.
        for (int k = 0; k < 100 && !done.getAsBoolean(); k++) {
            shadowOf(camera).invokePreviewCallback(frame);
            for (int i = 0; i < 500 && ReflectionHelpers.<Boolean>getField(page, "mIsProcessImage"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Robolectric has no JPEG encoder for camera frames: this one writes the frame's grey levels. */
    @Implements(YuvImage.class)
    public static class ShadowJpegYuvImage {
        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            int[] grey = new int[rect.width() * rect.height()];
            byte[] yuv = real.getYuvData();
            for (int k = 0; k < grey.length; k++) {
                int level = yuv[(rect.top + k / rect.width()) * real.getWidth() + rect.left + k % rect.width()] & 0xff;
                grey[k] = 0xff000000 | level * 0x010101;
            }
            Bitmap picture = Bitmap.createBitmap(grey, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            return picture.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowJpegYuvImage.class)
    public void cameraCalibrationReadsTheHandsMovingThemApartFirst() throws Exception {
        shadowOf(app).grantPermissions(cn.selnorex.iting.utils.ConfigUtils.getAllRequestPermissions());
        connect("P03A_LEMOVT");
        Activity screen = open(CameraTimeActivity.class, new Intent(app, CameraTimeActivity.class).putExtra("calibration_type", 1));
        View root = screen.getWindow().getDecorView();
        // The decor is measured at exactly 1080x1920 and the surface callbacks are run by hand,
        // after which the page's mCamera is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        SurfaceView surface = screen.findViewById(R.id.capture_surfaceview);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Fragment page = ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
        Camera camera = ReflectionHelpers.getField(page, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // Hands over each other: after three readings the watch is asked to move the hour hand.
        show(screen, camera, dial(size, new int[]{0, 1, 4}), () -> watch.getHands()[1] == 20);
        // One second of looper time lets the hand move finish before the second set of frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Hour hand at three, minute hand at half past.
        show(screen, camera, dial(size, new int[]{1, 0, 2}, new int[]{0, 1, 4}),
                () -> shadowOf(screen).peekNextStartedActivity() != null);
        // The second set of frames is read as 3:30, after which the screen starts MainActivity.
        assertEquals(3, OtherUtils.hourResult);
        assertEquals(30, OtherUtils.minResult);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraCalibrationPutsTheWatchInCameraModeAndTimesOutToTheFailedPage() {
        connect("P03A_LEMOVT");
        // Opening with calibration type 0 sends WATCH_MOVE_KEEP with 1, false and this model's
        // init code.
        int init = WatchDeviceFactory.getDevice("P03A_LEMOVT").getInitCameraTimeCode();
        Activity screen = open(CameraTimeActivity.class, new Intent(app, CameraTimeActivity.class).putExtra("calibration_type", 0));
        assertTrue(watch.getShown().stream().anyMatch(e -> Arrays.equals(e, new Object[]{"WATCH_MOVE_KEEP", 1, false, init})));
        // 181 s of looper time lets the screen's timeout run. Any other started activities are
        // skipped until the failed page is found, and it must receive calibration type 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && !CameraTimeFailedActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(0, next.getIntExtra("calibration_type", -1));
    }
}
