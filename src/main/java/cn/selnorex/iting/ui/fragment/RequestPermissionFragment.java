/*
 * Lists the permissions the app needs, taken from Configs.REQUEST_PERMISSION_INFOS, and asks for
 * them when the agree button is pressed, using request code 34319. The system result is forwarded
 * to EasyPermissions, which calls back onPermissionsGranted with the granted list and
 * onPermissionsDenied with the refused list. When every permission from
 * ConfigUtils.getAllRequestPermissions is granted, an EventBusMsg(9) is posted and the host
 * activity finishes. Any refusal opens a dialog that leads to the app's system settings page.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.RequestPermissionAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.dialog.CommonTipDialog;
import cn.selnorex.iting.listener.OnCommonTipDialogListener;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限申请界面的处理逻辑
 */
public class RequestPermissionFragment extends AppBaseFragment implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "RequestPermission";
    @ViewInject(R.id.rv_request_permission)
    private RecyclerView mRvRequestPermission;
    @ViewInject(R.id.btn_agree)
    private Button mBtnAgree;
    /**
     * Only one refusal dialog is kept; onPermissionsDenied replaces it each time.
     */
    private CommonTipDialog mRefuseTipDialog;

    @Override
    protected void onBackPressed() {
        // Overrides the base back handling with an empty body, so the back action does nothing on
        // this screen.
        return;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_request_permission;
    }

    @Override
    public void initView() {
        setTitle(R.string.permission, false);
        mRvRequestPermission.setLayoutManager(new LinearLayoutManager(getContext()));
        // Arrays.asList wraps the config array in a fixed-size list for the adapter.
        mRvRequestPermission.setAdapter(new RequestPermissionAdapter(getContext(), Arrays.asList(Configs.REQUEST_PERMISSION_INFOS)));
        // 检测尚未授权的权限
        findDeniedPermissions(ConfigUtils.getAllRequestPermissions());
    }

    @Override
    public void initEvent() {
        setOnclickListener(mBtnAgree);
    }

    @Override
    public void clickView(View view) {
        if (view.getId() == R.id.btn_agree) {
            // This code must match the one checked in onPermissionsGranted, or a full grant will
            // not close the screen.
            AppUtils.showRequestPermission(this, 34319);
        }
    }

    /**
     * 把权限请求结果交给EasyPermissions处理
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, neither onPermissionsGranted nor onPermissionsDenied would be
        // called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * 用户同意权限后回调
     * @param requestCode
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.i(TAG, "onPermissionsGranted->perms:" + perms);
        //直接全部同意
        if (requestCode == 34319) {
            // Only a grant covering as many permissions as the full required set counts. A partial
            // grant does nothing here, and the refused part goes to onPermissionsDenied.
            if (perms.size() == ConfigUtils.getAllRequestPermissions().length) {
                EventBus.getDefault().post(new EventBusMsg(9));
                if (null != getActivity()) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * 权限被拒绝之后从这里回调
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.i(TAG, "onPermissionsDenied->perms:" + perms);
        // 重新检测需要请求的权限
        findDeniedPermissions(ConfigUtils.getAllRequestPermissions());
        // A dialog still open from an earlier refusal is closed first, so repeated refusals never
        // stack dialogs.
        if (null != mRefuseTipDialog && mRefuseTipDialog.isShowing()) {
            mRefuseTipDialog.dismiss();
            mRefuseTipDialog = null;
        }
        mRefuseTipDialog = new CommonTipDialog(getActivity())
                .setCustomTitle(R.string.permission_title)
                .setDes(getString(R.string.permission_refused_tip, AppUtils.getPermissionDes(getActivity(), perms)))
                .setOKText(R.string.permission_setting)
                .setDialogListener(new OnCommonTipDialogListener() {
                    @Override
                    public void onOK() {
                        // Opens the system app-details page for this package, built as a package:
                        // URI. NEW_TASK lets it start as its own task.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        ActivityUtils.startActivity(getActivity(), intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        mRefuseTipDialog.show();
    }

    /**
     * Returns an empty list when the fragment is detached. Only the permissions the activity does
     * not yet hold are collected.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        if(getActivity() == null){
            return needRequestPermissonList;
        }
        /**
         * 判断当前的Android版本是否大于Android 6.0并且targetversion是否大于22
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().getApplicationInfo().targetSdkVersion >= 23) {
            // Runtime checks apply only on Android 6.0 (API 23) and later with targetSdkVersion 23
            // or more; otherwise the list stays empty.
            try {
                for (String perm : permissions) {
                    //判断是否有权限
                    if (getActivity().checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                        //没有这个权限添加到list中
                        needRequestPermissonList.add(perm);
                    }
                }
            } catch (Throwable e) {
                // If an error occurs, it is printed, and the permissions collected before it are
                // still returned.
                e.printStackTrace();
            }
        }
        LogUtil.i(TAG, "findDeniedPermissions->needRequestPermissonList:" + needRequestPermissonList);
        return needRequestPermissonList;
    }

}
