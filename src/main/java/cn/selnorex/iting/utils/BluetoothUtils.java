/*
 * Checks to run before sending commands to the watch: whether it is bound, whether phone Bluetooth
 * is on and whether the watch is connected. Each check returns false when its condition is not met
 * and can prompt the user. checkAllBluetoothState chains them with &&, so it stops at the first
 * check that fails and shows at most one prompt. resetBluetooth tears the link down.
 */
package cn.selnorex.iting.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.xutils.x;

import cn.selnorex.iting.R;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PBluetoothScan;

/**
 * 手机蓝牙、手表连接与绑定状态的检查
 */
public class BluetoothUtils {

    /**
     * 是否已绑定手表；没有时打开绑定页
     */
    public static boolean checkPairDevice() {
        if (AppUtils.hasBindDevice()) {
            return true;
        }
        ActivityUtils.goToPairActivity();
        return false;
    }

    public static boolean checkBluetoothStatus(Context context) {
        // Defaults to prompting the user.
        return checkBluetoothStatus(context, true);
    }

    /**
     * 手机蓝牙是否打开；没打开且 showTip 时请用户打开
     */
    public static boolean checkBluetoothStatus(Context context, boolean showTip) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth; in that case the method returns false
        // and shows no prompt.
        if (adapter != null && adapter.isEnabled()) {
            return true;
        }
        if (showTip && adapter != null && context != null) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // NEW_TASK lets a non-activity context start the enable request.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return false;
    }

    public static boolean checkBluetoothConnectState(Context context) {
        // This overload always shows the toast.
        return checkBluetoothConnectState(true);
    }

    /**
     * 手表是否已连上；没连上且 showTip 时提示
     */
    public static boolean checkBluetoothConnectState(boolean showTip) {
        // The connection state comes from the PBluetooth singleton, so no context is needed.
        if (PBluetooth.INSTANCE.isConnect()) {
            return true;
        }
        if (showTip) {
            Toast.makeText(x.app(), R.string.no_connect, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static boolean checkAllBluetoothState(Context context) {
        return checkAllBluetoothState(context, true, true);
    }

    public static boolean checkAllBluetoothState(Context context, boolean showTip) {
        return checkAllBluetoothState(context, showTip, showTip);
    }

    /**
     * 已绑定手表、手机蓝牙已打开、手表已连上
     */
    public static boolean checkAllBluetoothState(Context context, boolean showBluetoothTip, boolean showConnectTip) {
        // Order matters: an unbound watch opens the pairing page and skips the Bluetooth prompt,
        // and a disabled adapter skips the connection toast.
        return checkPairDevice() && checkBluetoothStatus(context, showBluetoothTip)
                && checkBluetoothConnectState(showConnectTip);
    }

    /**
     * 停止扫描并断开手表，清掉未发出的命令
     */
    public static void resetBluetooth() {
        // Scanning stops and queued commands are cleared before the disconnect.
        PBluetoothScan.INSTANCE.stopScan();
        PBluetooth.INSTANCE.clearSendCommand();
        PBluetooth.INSTANCE.disConnect();
    }
}
