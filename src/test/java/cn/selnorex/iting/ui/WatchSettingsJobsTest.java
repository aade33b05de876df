/*
 * Robolectric tests drive the unit, firmware and A-GPS update, crown button and city picker
 * screens against a StandInWatch installed as the WatchLink. They check both what the watch stored
 * and what the screens show. Most tests first call bound to install the watch, log in, start the
 * shared PBluetooth service and connect, and tearDown ends that service after each test. The
 * update helper chains the ready, updating and result screens by following each intent a screen
 * starts, and pickCity drives the picker for the crown tests. State also passes through
 * GlobalValue statics and SharedPreferenceService, which tests set before opening a screen and
 * check afterwards.
 */
package cn.selnorex.iting.ui;

import static cn.selnorex.iting.ui.PairingJobsTest.idle;
import static cn.selnorex.iting.ui.PairingJobsTest.idleFor;
import static cn.selnorex.iting.ui.PairingJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.iting.LaunchApp;
import cn.selnorex.iting.R;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.ui.activity.CrownSettingActivity;
import cn.selnorex.iting.ui.activity.DeviceUnitActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.OTAReadyActivity;
import cn.selnorex.iting.ui.activity.OTAResultActivity;
import cn.selnorex.iting.ui.activity.OTAUpdateingActivity;
import cn.selnorex.iting.ui.activity.SecondTimezoneActivity;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.mode.AGPSInfo;

/**
 * The watch's settings (D6-D10) run from their screens against the stand-in watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsJobsTest {

    /**
     * A fresh folder for each test holds the firmware and A-GPS files that file writes, and JUnit
     * deletes it after the test.
     */
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private StandInWatch watch;

    @Before
    public void setUp() {
        // Granting every permission the app requests lets the screens' permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ConfigUtils.getAllRequestPermissions());
        // Makes the default adapter report Bluetooth as switched on to the code under test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // PBluetooth.INSTANCE is a singleton shared by all tests, so ending its service here keeps
        // one test's connection from carrying into the next.
        PBluetooth.INSTANCE.endService();
    }

    /** The stand-in watch plays the model, bound and connected. */
    private void bound(String type, String name, String mac) {
        watch = new StandInWatch(type, name, mac, "1.0.0");
        WatchLink.install(watch);
        LaunchApp.loggedInWith(name, type, mac);
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connect(mac, false);
        // Running the main looper lets the connect finish before the test opens any screen.
        idle();
    }

    @Test
    public void d6UnitIsReadFromTheWatchAndSetOnIt() {
        bound("42AP", "Vibe+ 01", "C4:7C:8D:6A:00:01");
        // The watch is given unit 1 before the screen opens, so the screen's read must copy 1 into
        // preferences and tick the pound/miles row.
        watch.send("SET_UNIT", 1);
        Activity activity = Robolectric.buildActivity(DeviceUnitActivity.class).setup().get();
        idle();
        assertEquals(1, SharedPreferenceService.getUnitType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_pound_miles).getVisibility());

        // A tap on the kg/km row must write 0 both to the watch's UNIT setting and to the stored
        // preference.
        activity.findViewById(R.id.ll_kg_km).performClick();
        idle();
        assertEquals(0, watch.getSetting("UNIT")[0]);
        assertEquals(0, SharedPreferenceService.getUnitType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_km_Kg).getVisibility());
    }

    @Test
    public void d6UnitRefusedDuringAWorkoutIsPutBack() {
        bound("S22", "S22 4F01", "C4:7C:8D:6A:00:22");
        Activity activity = Robolectric.buildActivity(DeviceUnitActivity.class).setup().get();
        idle();
        watch.workoutGPS(0, 0, 0, 0, 0);
        activity.findViewById(R.id.ll_pound_miles).performClick();
        idle();

        assertEquals(0, watch.getSetting("UNIT")[0]);
        assertEquals(0, SharedPreferenceService.getUnitType());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_pound_miles).getVisibility());
    }

    @Test
    public void d6AFailedReadKeepsTheStoredUnitAndClosesTheDialog() {
        bound("W007GA_GoNoise", "W007 01", "C4:7C:8D:6A:00:07");
        // The watch stops answering, so the screen's read of the unit fails.
        watch.close();
        Activity activity = Robolectric.buildActivity(DeviceUnitActivity.class).setup().get();
        idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_km_Kg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_pound_miles).getVisibility());
        // The dialog shown while the unit is read must be dismissed even though the read failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Writes a zero-filled file of the given size, so a test can compare the byte count the watch
     * received with size.
     */
    private String file(String name, int size) throws Exception {
        File file = files.newFile(name);
        Files.write(file.toPath(), new byte[size]);
        return file.getPath();
    }

    /** OTAReady's button with the battery gate, then the update screen until its result. */
    private Intent update(Intent intent) throws Exception {
        Activity ready = Robolectric.buildActivity(OTAReadyActivity.class, intent).setup().get();
        ready.findViewById(R.id.btn_ota_ready).performClick();
        idle();
        // A null here means the ready screen started nothing, which is how the battery refusal
        // shows, so update then returns null.
        Intent updating = next(ready);
        if (updating == null) {
            return null;
        }
        assertEquals(OTAUpdateingActivity.class.getName(), updating.getComponent().getClassName());
        ActivityController<OTAUpdateingActivity> controller = Robolectric.buildActivity(OTAUpdateingActivity.class, updating).setup();
        Activity activity = controller.get();
        // Polls for at most 50 rounds, each running the looper and sleeping 20 ms of real time so
        // work on other threads can progress, until the updating screen finishes.
        for (int k = 0; k < 50 && !activity.isFinishing(); k++) {
            idleFor(1);
            Thread.sleep(20);
        }
        controller.pause().stop().destroy(); // the finished screen goes, and lets go of the watch
        // the scan finds the bound watch again (it looks every 2 s; the connect runs on a worker thread)
        for (int k = 0; k < 50 && !PBluetooth.INSTANCE.isConnect(); k++) {
            idleFor(1);
            Thread.sleep(20);
        }
        // The intent the finished updating screen started must lead to the result screen, which is
        // then checked and returned.
        Intent result = next(activity);
        assertEquals(OTAResultActivity.class.getName(), result.getComponent().getClassName());
        resultScreen(result);
        return result;
    }

    /** The result screen's picture, text and button: Done goes to Main, Try again reopens the ready screen. */
    private static void resultScreen(Intent intent) {
        // A missing OTA_RESULT extra counts as failure, matching the default used when the result
        // intent is read.
        boolean success = intent.getBooleanExtra("OTA_RESULT", false);
        Activity result = Robolectric.buildActivity(OTAResultActivity.class, intent).setup().get();
        // The looper runs once so the screen can fill its views before they are read.
        idleFor(1);
        TextView button = result.findViewById(R.id.btn_ota_result);
        assertEquals(success ? "Update complete" : "Update failed",
                ((TextView) result.findViewById(R.id.tv_ota_result)).getText().toString());
        assertEquals(success ? "Done" : "Try again", button.getText().toString());
        assertNotNull(((ImageView) result.findViewById(R.id.giv_ota_result)).getDrawable());
        button.performClick();
        assertEquals((success ? MainActivity.class : OTAReadyActivity.class).getName(),
                next(result).getComponent().getClassName());
    }

    @Test
    public void d7FirmwareGoesThroughPOtaOrTheTelinkLink() throws Exception {
        bound("P03A_LEMOVT", "P3 0A01", "C4:7C:8D:6A:00:03");
        // A new OTAPathVersion keeps paths from an earlier test from reaching this one.
        GlobalValue.otaPathVersion = new OTAPathVersion();
        GlobalValue.otaPathVersion.apolloPath = file("apollo_v1.2.0.bin", 1000);
        GlobalValue.existNewVersion = true;
        assertTrue(update(new Intent()).getBooleanExtra("OTA_RESULT", false));
        assertEquals(1000, watch.getFile("firmware").length);
        // A successful update must clear the new-version flag.
        assertFalse(GlobalValue.existNewVersion);

        // The service is ended before a second model is bound, since bound starts and connects it
        // again.
        PBluetooth.INSTANCE.endService();
        bound("S22", "S22 4F01", "C4:7C:8D:6A:00:22");
        // The same OTAPathVersion still holds apolloPath, and the 700-byte result shows this model
        // took the tePath file instead.
        GlobalValue.otaPathVersion.tePath = file("s22.bin", 700);
        assertTrue(update(new Intent()).getBooleanExtra("OTA_RESULT", false));
        assertEquals(700, watch.getFile("firmware").length);
    }

    @Test
    public void d7LowBatteryIsRefusedAndAMissingFileFails() throws Exception {
        bound("X11", "YoWatch 11", "C4:7C:8D:6A:00:11");
        watch.setBattery(40);
        // At battery 40 the ready screen starts no update; at 60 it goes ahead, so the gate lies
        // between these two values.
        assertNull(update(new Intent()));

        watch.setBattery(60);
        GlobalValue.otaPathVersion = new OTAPathVersion();
        // The path points into the temp folder but the file is never created, so the update fails
        // and the watch keeps no firmware file.
        GlobalValue.otaPathVersion.tePath = new File(files.getRoot(), "missing.bin").getPath();
        assertFalse(update(new Intent()).getBooleanExtra("OTA_RESULT", true));
        assertNull(watch.getFile("firmware"));
    }

    @Test
    public void d8AGpsDataIsStampedAndSent() throws Exception {
        bound("S22", "S22 4F01", "C4:7C:8D:6A:00:22");
        GlobalValue.existNewAGPSPackage = true;
        // The AGPSInfo carries a timestamp and a file path; the timestamp must reach the watch
        // unchanged as AGPS_UPDATE_TIMESTAMP.
        Intent intent = new Intent().putExtra("a_gps_info", new AGPSInfo(1710291600L, file("agps.dat", 900)));

        assertTrue(update(intent).getBooleanExtra("OTA_RESULT", false));
        assertEquals(1710291600L, watch.getSetting("AGPS_UPDATE_TIMESTAMP")[0]);
        assertEquals(900, watch.getFile("agps").length);
        assertFalse(GlobalValue.existNewAGPSPackage);

        GlobalValue.existNewAGPSPackage = true;
        // The same intent gets a new AGPSInfo with a file that does not exist, and after the
        // failure the new-package flag must stay set.
        intent.putExtra("a_gps_info", new AGPSInfo(1710378000L, new File(files.getRoot(), "missing.dat").getPath()));
        assertFalse(update(intent).getBooleanExtra("OTA_RESULT", true));
        assertTrue(GlobalValue.existNewAGPSPackage);
    }

    /** The picker's rows after a search, then a tap on the first city, as the picker returns it. */
    private static Intent pickCity(String search) {
        Activity picker = Robolectric.buildActivity(SecondTimezoneActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_dialogCityTimeZone_list);
        // The row count before the search is kept so the filtered count can be checked to be
        // smaller yet above zero.
        int all = list.getAdapter().getItemCount();
        ((EditText) picker.findViewById(R.id.country_search).findViewById(R.id.et_input)).setText(search);
        int found = list.getAdapter().getItemCount();
        assertTrue(found > 0 && found < all);
        // Measuring and laying out the list makes RecyclerView create its row views, without which
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_customCityTimeZone_city).performClick();
        assertTrue(picker.isFinishing());
        // The picker sets this result before finishing, and the crown tests feed it back to the
        // crown screen as the picked city.
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void d10CityPickerSearchesAndReturnsTheCity() {
        // The country_city extra is a string array holding the city at index 0, the zone id at 1
        // and the code at 3.
        String[] city = pickCity("Tokyo").getStringArrayExtra("country_city");
        assertEquals("Tokyo", city[0]);
        assertEquals("Asia/Tokyo", city[1]);
        assertEquals("TYO", city[3]);
    }

    /** The crown screen's function list, laid out. */
    private static RecyclerView crownList(Activity activity) {
        // The looper runs first so the screen's read from the watch has filled the list before it
        // is laid out.
        idle();
        RecyclerView list = activity.findViewById(R.id.rv_crown_type);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void d9CrownFunctionsAndTheSecondTimeZoneReachTheWatch() {
        bound("X11", "YoWatch 11", "C4:7C:8D:6A:00:11");
        Activity activity = Robolectric.buildActivity(CrownSettingActivity.class).setup().get();
        RecyclerView list = crownList(activity);
        // A tap on row 1 stores 20 in slot 2 of the watch's key setting, with the other slots -1
        // and the last true.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Object[] keys = watch.getSetting("COMMAND_CODE_APP_KEY_SETTING");
        assertEquals(Arrays.asList(-1, -1, 20, -1, true), Arrays.asList(keys));

        // Row 0 opens the picker for a result; once a city comes back OK, the watch gets its time
        // zone and slot 2 changes from 20 to 9.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SecondTimezoneActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, pickCity("Tokyo"));
        idle();
        assertEquals("TYO", watch.getSetting("TIME_ZONE")[3]);
        assertEquals(9, watch.getSetting("COMMAND_CODE_APP_KEY_SETTING")[2]);
    }

    @Test
    public void d9ACancelledCityPickKeepsTheButtonsFunction() {
        bound("X11", "YoWatch 11", "C4:7C:8D:6A:00:11");
        Activity activity = Robolectric.buildActivity(CrownSettingActivity.class).setup().get();
        RecyclerView list = crownList(activity);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A cancelled pick returns no data, so nothing may be sent to the watch.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A second pick may or may not open here; either way the key setting must still be the one
        // row 1 stored.
        activity.findViewById(R.id.layout_crown_type).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        if (picker != null) { // a picker opened by the tap: the user picks a city there
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, pickCity("Tokyo"));
        }
        idle();
        assertEquals(Arrays.asList(-1, -1, 20, -1, true), Arrays.asList(watch.getSetting("COMMAND_CODE_APP_KEY_SETTING")));
    }

    @Test
    public void d9DualCrownShowsTheSecondCityOnTheButtonHoldingIt() {
        bound("S22", "S22 4F01", "C4:7C:8D:6A:00:22");
        // The top button (1) holds the second time zone, so its city shows on the top row.
        watch.send("SET_COMMAND_CODE_APP_KEY_SETTING", 9, 20, 0, 0, true);
        // The watch holds the code TYO as its second zone, which the screen must show as the city
        // and country label on the row of the button holding it.
        watch.send("SET_TIME_ZONE", 9, 0, 0, "TYO");
        Activity activity = Robolectric.buildActivity(CrownSettingActivity.class).setup().get();
        idle();

        assertEquals("Tokyo,Japan", ((TextView) activity.findViewById(R.id.tv_country)).getText().toString());
    }
}
