/*
 * Shown after a time calibration fails; both the try-again button and back navigation run the same
 * routing. The calibration type read from the host activity's intent decides the route. Type 1
 * returns to MainActivity and finishes the other activities. Any other type first checks Bluetooth
 * state, then opens the camera-based or manual calibration screen depending on what the bound
 * device supports, passing the same type along.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.CameraTimeActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.ManualTimeActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;

import org.xutils.view.annotation.ViewInject;

public class CameraTimeFailedFragment extends AppBaseFragment {
    @ViewInject(R.id.btn_try_again)
    private Button mBtnTryAgain;
    private int mCalibrationType = 0;

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.calibration, false);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        setOnclickListener(mBtnTryAgain);
    }

    @Override
    public void initData() {
        // Defaults to 0 when the extra is absent, which takes the retry route.
        mCalibrationType = getActivity().getIntent().getIntExtra("calibration_type", 0);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_camera_time_failed;
    }

    @Override
    public void clickView(View view) {
        if (view.getId() == R.id.btn_try_again) {
            // Retrying shares the back-navigation routing.
            onBackPressed();
        }
    }

    @Override
    protected void onBackPressed() {

        if (mCalibrationType == 1) {
            ActivityUtils.startActivity(this, MainActivity.class);
            // After this call MainActivity remains and the other activities are finished.
            ActivityUtils.finishOtherActivities(MainActivity.class);
        } else {
            // When the Bluetooth check fails, nothing is opened and this screen stays.
            if (!BluetoothUtils.checkAllBluetoothState(getActivity())) return;
            // The device object is picked by the stored bound device type.
            IWatchDevice watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            Intent intent = new Intent();
            if (watchDevice.isSupportCameraTime()) {
                intent.setClass(getActivity(), CameraTimeActivity.class);
            } else {
                intent.setClass(getActivity(), ManualTimeActivity.class);
            }
            // The type is forwarded unchanged so the next screen sees the same calibration type.
            intent.putExtra("calibration_type", mCalibrationType);
            ActivityUtils.startActivity(this, intent);
        }
    }
}
