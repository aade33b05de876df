package cn.selnorex.iting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.iting.LaunchApp;
import cn.selnorex.iting.R;
import cn.selnorex.iting.dialog.WheelSelectDialog;
import cn.selnorex.iting.ui.activity.CameraTimeActivity;
import cn.selnorex.iting.ui.activity.DeviceUnbindActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.WristBandPairResultActivity;
import cn.selnorex.iting.ui.activity.WristBandPairingActivity;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.implement.StandInServerRule;
import standin.server.AccountServer;
import cn.selnorex.iting.ui.activity.ConnectPairResultActivity;
import cn.selnorex.iting.ui.activity.ConnectQRCodePairActivity;
import cn.selnorex.iting.ui.activity.ConnectQRCodeTipActivity;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.ConnectWristBandPairTipActivity;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.iting.service.GlobalNewService;
import cn.selnorex.server.mode.device.GetPairDeviceNet;
import org.robolectric.android.controller.ServiceController;

/**
 * Pairing (D1-D5) run from its screens with the stand-in watch at the end of the Bluetooth link.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingJobsTest {

    /**
     * Supplies the account server; call() runs a PServer request and returns an Answer holding its
     * response and code.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private StandInWatch watch;

    @Before
    public void setUp() {
        // Grants every permission in the app's request list before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ConfigUtils.getAllRequestPermissions());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Location is switched on in high-accuracy mode alongside Bluetooth.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Marks the app as already used, so the first-use state is not in play.
        SharedPreferenceService.setFirstUseApp(false);
    }

    @After
    public void tearDown() {
        // Stops the Bluetooth service each test may start through watch() or registeredWith().
        PBluetooth.INSTANCE.endService();
    }

    private void watch(String type, String name, String mac) {
        watch = new StandInWatch(type, name, mac, "1.0.0");
        WatchLink.install(watch);
        PBluetooth.INSTANCE.startService();
    }

    static void idle() {
        // Runs only the tasks already due, without moving the clock; idleFor moves the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static Intent next(Activity activity) {
        // Pops the next started intent, or returns null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void d1WatchTypeChoiceOpensQrOrListPairing() {
        Activity activity = Robolectric.buildActivity(ConnectWatchTypeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_watch_type);
        // The list must be measured and laid out before findViewHolderForAdapterPosition can
        // return holders; 1080 × 1920 gives room for the first three rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Items 0, 1 and 2 carry watch_type 0, 1 and 3, so after the loop the intent is the one
        // for type 3.
        int[] expected = {0, 1, 3};
        Intent intent = null;
        for (int k = 0; k < 3; k++) {
            list.findViewHolderForAdapterPosition(k).itemView.performClick();
            intent = next(activity);
            assertEquals(ConnectQRCodeTipActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[k], intent.getIntExtra("watch_type", -1));
        }
        // the movement watch's QR tip tells to hold the crown; its manual link goes on to list pairing
        Activity tip = Robolectric.buildActivity(ConnectQRCodeTipActivity.class, intent).setup().get();
        assertEquals(tip.getString(R.string.crown_open_qr_tip),
                ((TextView) tip.findViewById(R.id.tv_qr_open_tip)).getText().toString());
        tip.findViewById(R.id.tv_right).performClick();
        assertEquals(ConnectWristBandPairTipActivity.class.getName(), next(tip).getComponent().getClassName());
    }

    /** An NV21 camera frame holding the QR code of the given text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 size is a width × height luma plane plus a half-size interleaved chroma plane; for
        // example, 640 × 480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Gray 200 fills both planes; only the luma plane carries the code.
        Arrays.fill(frame, (byte) 200);
        for (int row = 0; row < code.getHeight(); row++) {
            for (int column = 0; column < code.getWidth(); column++) {
                // The 240 × 240 code goes into the luma plane at offset (40, 40), with dark
                // modules at 20 and light ones at 230, so the frame needs a width and height of at
                // least 280.
                frame[(row + 40) * width + 40 + column] = (byte) (code.get(column, row) ? 20 : 230);
            }
        }
        return frame;
    }

    /** Shows the QR code to the pairing screen's camera and waits for the screen's answer. */
    private static Activity scanQr(int watchType, String text) throws Exception {
        Activity activity = Robolectric.buildActivity(ConnectQRCodePairActivity.class,
                new Intent().putExtra("watch_type", watchType)).setup().get();
        // The scanning page is the fragment placed in android.R.id.content.
        Fragment page = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
        SurfaceView surface = activity.findViewById(R.id.csv_scan);
        View root = activity.getWindow().getDecorView();
        // Gives the decor view a real size so the scan surface is laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Robolectric's fake holder creates no surface, so the callbacks are called by hand before
        // the page's camera is read.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(page, "mCamera");
        // The frame is built at the preview size the camera reports, so its length matches what
        // the page expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        ShadowCamera shadowCamera = shadowOf(camera);
        shadowCamera.invokePreviewCallback(frame(text, size.width, size.height));
        // mIsProcessImage is true while the frame is being decoded; polling stops once it clears
        // or after 200 × 10 ms, about 2 s.
        for (int k = 0; k < 200 && ReflectionHelpers.<Boolean>getField(page, "mIsProcessImage"); k++) {
            Thread.sleep(10);
            idle();
        }
        // A last idle runs what the decoding posted back to the main thread.
        idle();
        return activity;
    }

    @Test
    public void d2QrCodeFromTheCameraPairsTheWatch() throws Exception {
        watch("42AP", "Vibe+ 01", "C4:7C:8D:6A:00:01");
        // The Info text carries pipe-separated fields; the test expects the twelve hex digits back
        // as the colon-separated MAC and W42 as the device ID.
        Activity activity = scanQr(1, "https://example.com/d?Info=Vibe+ 01|c47c8d6a0001|W42|1.0.0|42AP");
        // Three seconds of looper time for the connection and the binding.
        idleFor(3);

        BindDeviceInfo bound = SharedPreferenceService.getBindDeviceInfo();
        assertEquals("C4:7C:8D:6A:00:01", bound.getDeviceMac());
        assertEquals("42AP", bound.getDeviceType());
        assertEquals("W42", bound.getDeviceId());
        Intent result = next(activity);
        assertEquals(ConnectPairResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("bind_result", false));
        // On success the scan screen also closes itself.
        assertTrue(activity.isFinishing());
    }

    /** The scan screen closes with no next screen and nothing bound. */
    private static void assertRefused(Activity activity) {
        // Gives a refused scan the same three seconds a successful one gets before checking that
        // nothing happened.
        idleFor(3);
        assertTrue(activity.isFinishing());
        assertNull(next(activity));
        assertNull(SharedPreferenceService.getBindDeviceInfo());
    }

    @Test
    public void d2QrCodeOfAnotherKindOfWatchIsRefused() throws Exception {
        watch("42AP", "Vibe+ 01", "C4:7C:8D:6A:00:01");
        // Type 0 with bare text that has no Info fields.
        assertRefused(scanQr(0, "Vibe+ 01"));
    }

    @Test
    public void d2QrCodeWithAnOddLengthMacIsRefused() throws Exception {
        watch("42AP", "Vibe+ 01", "C4:7C:8D:6A:00:01");
        // The MAC field has 11 hex digits instead of 12.
        assertRefused(scanQr(1, "https://example.com/d?Info=Vibe+ 01|c47c8d6a000|W42|1.0.0|42AP"));
    }

    @Test
    public void d3WatchPickedFromTheScannedListIsBound() {
        watch("S22", "S22 4F01", "C4:7C:8D:6A:00:22");
        Activity tip = Robolectric.buildActivity(ConnectWristBandPairTipActivity.class,
                new Intent().putExtra("watch_type", 3)).setup().get();
        // Starts the search; the ACTION_FOUND broadcasts below are what the screen receives as
        // found devices.
        tip.findViewById(R.id.btn_next).performClick();
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7C:8D:6A:00:22");
        shadowOf(found).setName("S22 4F01");
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7C:8D:6A:00:99");
        shadowOf(other).setName("Headphones");
        // The unrelated device arrives first, yet the S22 is what ends up bound, so the pick does
        // not simply take the first device found.
        for (BluetoothDevice device : new BluetoothDevice[]{other, found}) {
            tip.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        idleFor(1);
        // The wheel dialog is reached by position: the content root's first child is the title
        // bar, and the title bar's last child accepts the pick.
        WheelSelectDialog wheel = (WheelSelectDialog) ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) wheel.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup titleBar = (ViewGroup) content.getChildAt(0);
        titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
        Intent pairing = next(tip);
        assertEquals(WristBandPairingActivity.class.getName(), pairing.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(WristBandPairingActivity.class, pairing).setup().get();
        idleFor(3);

        BindDeviceInfo bound = SharedPreferenceService.getBindDeviceInfo();
        assertEquals("C4:7C:8D:6A:00:22", bound.getDeviceMac());
        assertEquals("S22", bound.getDeviceType());
        // Unlike the QR path, the device ID here is the MAC with its colons removed.
        assertEquals("C47C8D6A0022", bound.getDeviceId());
        Intent result = next(activity);
        assertEquals(WristBandPairResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("bind_result", false));
    }

    @Test
    public void d3WatchThatDoesNotAnswerFailsAfterAMinute() {
        watch("S22", "S22 4F01", "C4:7C:8D:6A:00:22");
        // Out of range, the watch never answers the pairing attempt.
        watch.setInRange(false);
        // Built by hand in the shape the list pick passes, under the bind_device_info extra.
        BindDeviceInfo info = new BindDeviceInfo();
        info.setDeviceName("S22 4F01");
        info.setDeviceMac("C4:7C:8D:6A:00:22");
        info.setDeviceType("S22");
        Activity activity = Robolectric.buildActivity(WristBandPairingActivity.class,
                new Intent().putExtra("bind_device_info", info)).setup().get();
        // Just over one minute of looper time, past the wait the test name gives.
        idleFor(61);

        assertNull(SharedPreferenceService.getBindDeviceInfo());
        assertFalse(next(activity).getBooleanExtra("bind_result", true));
        // A failed pairing leaves nothing bound, reports bind_result false and turns Bluetooth
        // off.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    /** A registered account with the watch bound in SP, as after D2 or D3. */
    private void registeredWith(String type, String name, String mac) throws Exception {
        watch(type, name, mac);
        LaunchApp.loggedInWith(name, type, mac);
        // Registers a fresh account and waits for its callback through server.call; the token from
        // the response is stored for the requests that follow.
        StandInServerRule.Answer answer = server.call(cb ->
                PServer.INSTANCE.register("pair@example.com", "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb));
        ServerUtils.updateAccessToken(answer.response);
        // Brings the link up, as it is after a pairing.
        PBluetooth.INSTANCE.connect(mac, false);
        idle();
    }

    private static Activity result(Class<? extends Activity> screen, boolean ok) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("bind_result", ok)).setup().get();
        // Only when ok is true: polls up to 500 × 10 ms, about 5 s, for the screen's server
        // pairing to set getDeviceIsServerBind; for a failed result the loop does not run.
        for (int k = 0; k < 500 && ok && !SharedPreferenceService.getDeviceIsServerBind(); k++) {
            Thread.sleep(10);
            idle();
        }
        return activity;
    }

    @Test
    public void d4PairingIsRegisteredOnTheServerThenMainOrCalibration() throws Exception {
        registeredWith("42AP", "Vibe+ 01", "C4:7C:8D:6A:00:01");
        Activity activity = result(ConnectPairResultActivity.class, true);
        assertTrue(SharedPreferenceService.getDeviceIsServerBind());
        activity.findViewById(R.id.btn_next).performClick();
        // A 42AP result screen leads on to MainActivity.
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());

        // Ends the first service before the second watch is installed and a new service starts.
        PBluetooth.INSTANCE.endService();
        registeredWith("P01A_LEMOVT", "LeMovt P1 07", "C4:7C:8D:6A:00:07");
        activity = result(WristBandPairResultActivity.class, true);
        activity.findViewById(R.id.btn_next).performClick();
        // P01A_LEMOVT with the wrist-band result screen leads to CameraTimeActivity instead.
        assertEquals(CameraTimeActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void d4FailedPairingRetriesFromTheWatchTypeChoice() throws Exception {
        // No watch or account is set up; a failed result alone leads back to the type choice and
        // marks nothing as server-bound.
        Activity activity = result(ConnectPairResultActivity.class, false);
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(ConnectWatchTypeActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(SharedPreferenceService.getDeviceIsServerBind());
    }

    private static Activity unpair() {
        Activity activity = Robolectric.buildActivity(DeviceUnbindActivity.class).setup().get();
        // Starts the unpair and accepts its confirmation dialog; the caller then idles or polls.
        activity.findViewById(R.id.btn_unpair_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        return activity;
    }

    @Test
    public void d5UnpairOnTheServerThenLocally() throws Exception {
        registeredWith("42AP", "Vibe+ 01", "C4:7C:8D:6A:00:01");
        // Pairs on the server first, so the unpair has a record to remove.
        server.call(PServer.INSTANCE::pair);
        SharedPreferenceService.setDeviceIsServerBind(true);
        Activity activity = unpair();
        // Polls up to 500 × 10 ms until the local binding is gone.
        for (int k = 0; k < 500 && SharedPreferenceService.getBindDeviceInfo() != null; k++) {
            Thread.sleep(10);
            idle();
        }

        assertNull(SharedPreferenceService.getBindDeviceInfo());
        assertFalse(PBluetooth.INSTANCE.isConnect());
        assertEquals(ConnectWatchTypeActivity.class.getName(), next(activity).getComponent().getClassName());
        // Unpairing again now answers NOT_PAIRED, so the record was removed on the server.
        assertEquals(AccountServer.NOT_PAIRED, server.call(PServer.INSTANCE::unPair).code);
    }

    @Test
    public void d5UnpairWithoutServerBindingOnlyCleansUp() throws Exception {
        watch("42AP", "Vibe+ 01", "C4:7C:8D:6A:00:01");
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", "C4:7C:8D:6A:00:01");
        // No account is registered and the server flag is false, so only the local cleanup is
        // exercised.
        SharedPreferenceService.setDeviceIsServerBind(false);
        Activity activity = unpair();

        assertNull(SharedPreferenceService.getBindDeviceInfo());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(ConnectWatchTypeActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void d20WatchNotInitialisedIsUnpairedOnTheServerAndLocally() throws Exception {
        // Starts GlobalNewService with create and startCommand (flags 0, start id 1); the finally
        // block destroys it.
        ServiceController<GlobalNewService> service = Robolectric.buildService(GlobalNewService.class).create().startCommand(0, 1);
        try {
            registeredWith("S22", "S22 4F01", "C4:7C:8D:6A:00:22");
            // Code 0 is a successful pairing on the server.
            assertEquals(0, server.call(PServer.INSTANCE::pair).code);
            // Each pass sleeps 10 ms and moves the looper 1 s, for up to 300 passes, until the
            // service has cleared the local binding.
            for (int k = 0; k < 300 && SharedPreferenceService.getBindDeviceInfo() != null; k++) {
                Thread.sleep(10);
                idleFor(1);
            }
            assertNull(SharedPreferenceService.getBindDeviceInfo());
            // The type choice is looked for in the application's queue of started activities,
            // skipping any other screens.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && !ConnectWatchTypeActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull(next);
            String paired = "S22";
            // getPairDevice is repeated up to 100 times and stops once its deviceType comes back
            // empty.
            for (int k = 0; k < 100 && !paired.isEmpty(); k++) {
                paired = ((GetPairDeviceNet) server.call(cb -> PServer.INSTANCE.getPairDevice("S22", 0, cb)).response).deviceType;
            }
            assertEquals("", paired);
        } finally {
            // Destroyed even when an assertion fails, so the service ends with the test.
            service.destroy();
        }
    }
}
