/*
 * Dismisses a dialog only while it is showing, and asks the user to turn on system location
 * through a CommonTipDialog. Its OK callback opens the location settings screen; cancel does
 * nothing.
 */
package cn.selnorex.iting.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import cn.selnorex.iting.R;
import cn.selnorex.iting.dialog.CommonTipDialog;
import cn.selnorex.iting.listener.OnCommonTipDialogListener;

/**
 * 对话框的开关
 */
public class DialogUtils {

    /**
     * 关闭正在显示的对话框（可为 null）
     */
    public static void closeDialog(Dialog dialog) {
        // Null or already hidden dialogs are ignored, so callers can call this without checks.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 提示打开系统定位，确定后进入定位设置
     */
    public static void showLocationEnableDialog(final Context context) {
        CommonTipDialog dialog = new CommonTipDialog(context);
        dialog.setDialogListener(new OnCommonTipDialogListener() {
            @Override
            public void onOK() {
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when the context
                    // is not an Activity.
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    // If no activity handles the settings intent, a short toast is shown instead
                    // of throwing.
                    Toast.makeText(context, R.string.auto_go_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        // The launcher name is passed as the format argument of the location prompt string.
        dialog.setDes(context.getString(R.string.s_permission_location_open, context.getString(R.string.launcher_name)));
    }
}
