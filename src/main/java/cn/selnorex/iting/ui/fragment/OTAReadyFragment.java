/*
 * Shows the pre-update screen for a watch firmware update and lets the user go on to the updating
 * screen only when the battery is charged enough. initData takes the AGPSInfo passed in the
 * hosting activity's intent, and onCreateView resolves the bound device from the stored device
 * type. Tapping the button sends a battery request once the Bluetooth checks pass, and the reply
 * arrives in onBluetoothSuccess or onBluetoothFail. A sufficient level forwards the AGPSInfo to
 * OTAUpdateingActivity and closes this screen; otherwise a toast explains why.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.OTAUpdateingActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.mode.AGPSInfo;

import org.xutils.view.annotation.ViewInject;

public class OTAReadyFragment extends AppBaseFragment {
    @ViewInject(R.id.btn_ota_ready)
    private Button mBtnOtaReady;

    private AGPSInfo mAgpsInfo;
    /**
     * Set once the updating screen is launched, so a repeated battery reply cannot launch it a
     * second time.
     */
    private boolean mIsStartActivity = false;
    /**
     * Resolved in onCreateView; isX11 depends on it, so it must be set before any battery reply is
     * handled.
     */
    private IWatchDevice watchDevice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView.setBackground(getBackgroundDrawable());
        watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        return mContentView;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(getActivity(), R.color.fragment_bg);
    }

    @Override
    public int getStatusBarColor() {
        FragmentActivity activity = getActivity();
        // Falls back to black while detached, when there is no activity to resolve the colour
        // from.
        if (activity == null) {
            return Color.BLACK;
        }
        return ContextCompat.getColor(activity, R.color.fragment_bg);
    }

    @Override
    public void initData() {
        // May be null when the extra is absent; createIntent then leaves it out of the next
        // intent.
        mAgpsInfo = (AGPSInfo) getActivity().getIntent().getSerializableExtra("a_gps_info");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_ota_ready;
    }

    @Override
    public void initView() {
        showBackIcon();
        setOnclickListener(mBtnOtaReady);
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.btn_ota_ready:
                // The battery request is sent only when the Bluetooth checks pass; its answer
                // comes back through the callbacks below.
                if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    mBluetoothCall.getBatteryPower(this);
                }
                break;
        }
    }

    @Override
    public void onBluetoothSuccess(String cmd, Object[] params, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothSuccess(cmd, params, type);

        // Drops replies that arrive after this screen is no longer active.
        if (!checkIsActivite()) {
            return;
        }
        switch (type) {
            case GET_BATTERY_POWER:
                // X11 needs at least 50% battery, other devices 30%
                if (isX11() && mSpCall.getBatteryPower() >= 50
                        || !isX11() && mSpCall.getBatteryPower() >= 30) {
                    // A second qualifying reply before the activity finishes returns here instead
                    // of starting another updating screen.
                    if (mIsStartActivity) {
                        return;
                    }
                    mIsStartActivity = true;
                    Intent startIntent = createIntent(mAgpsInfo);
                    ActivityUtils.startActivity(getContext(), startIntent);
                    finishActivity();
                } else {
                    // Example: an X11 at 40% misses its 50% threshold and gets the X11 tip, while
                    // another device at 40% clears the 30% threshold and moves on to the update.
                    ViewUtils.showToast(isX11() ? R.string.x11_low_power_tip : R.string.low_power_tip);
                }
                break;
        }
    }

    private Intent createIntent(AGPSInfo agpsInfo) {
        Intent intent = new Intent();
        if (agpsInfo != null) {
            intent.putExtra("a_gps_info", agpsInfo);
        }
        intent.setClass(getActivity(), OTAUpdateingActivity.class);
        return intent;
    }

    private boolean isX11() {
        // Exact, case-sensitive match of the device type string against "X11".
        return watchDevice.getDeviceType().equals("X11");
    }

    @Override
    public void onBluetoothFail(String cmd, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothFail(cmd, type);

        if (!checkIsActivite()) {
            return;
        }
        switch (type) {
            case GET_BATTERY_POWER:
                // A failed battery request only shows a generic failure toast, and the user can
                // tap the button again to retry.
                ViewUtils.showToast(R.string.s_failed);
                break;
        }
    }
}
