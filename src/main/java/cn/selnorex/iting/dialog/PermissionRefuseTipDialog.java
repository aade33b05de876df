package cn.selnorex.iting.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseDialog;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * @描述 权限拒绝提示对话框
 */
public class PermissionRefuseTipDialog extends AppBaseDialog {

    @ViewInject (R.id.tv_cancel)
    private TextView mTvCancel;
    @ViewInject (R.id.tv_setting)
    private TextView mTvSetting;
    @ViewInject (R.id.tv_tip)
    private TextView mTvTip;

    private Context mContext;

    public PermissionRefuseTipDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Appends the permission description to whatever the tip already shows, so each call adds it
     * again; pass the whole denied list in one call.
     */
    public void setRefusedPermissions(List <String> deniedPermissions) {
        String old = mTvTip.getText().toString();
        String permissionDes = AppUtils.getPermissionDes(mContext, deniedPermissions);
        mTvTip.setText(old + permissionDes);
    }

    @Override
    public void initDialog() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnClickListener(mTvCancel, mTvSetting);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_setting:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Needed because mContext may not be an Activity; starting an activity from
                // another context without this flag throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The "package" scheme with this app's own name opens its details page, where the
                // user can grant the refused permissions.
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                ActivityUtils.startActivity(mContext, intent);
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_permission_refuse;
    }
}
