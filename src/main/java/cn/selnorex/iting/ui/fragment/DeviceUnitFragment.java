/*
 * Shows and changes the watch's unit setting between metric (0) and imperial (1). The stored
 * preference seeds mUnitType, the view ticks one of two rows from it, and on start the fragment
 * asks the connected watch for its unit. Tapping a row updates mUnitType and the ticks at once,
 * then sends the unit to the watch. The Bluetooth callbacks persist the value when a command
 * succeeds, or flip it back when a set fails. Each watch call is gated on Bluetooth state, and the
 * callbacks touch views only while the fragment is active.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import org.xutils.view.annotation.ViewInject;

/**
 * 设备单位界面，包含公英制
 */
public class DeviceUnitFragment extends AppBaseFragment {

    final String TAG = "DeviceUnitFragment";

    @ViewInject(R.id.ll_kg_km)
    private LinearLayout mLlKgKm;

    @ViewInject(R.id.ll_pound_miles)
    private LinearLayout mLlPoundMiles;

    @ViewInject(R.id.iv_km_Kg)
    private ImageView mIvKmKg;

    @ViewInject(R.id.iv_pound_miles)
    private ImageView mIvPoundMiles;

    //当前单位类型，0为公制，1为英制
    private int mUnitType;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_device_unit;
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.device_unit, false);
        loadDataToView();
        // Runs after loadDataToView, so the ticks first show the cached preference and change only
        // if the watch's GET_UNIT reply differs.
        getDataFromWatch(); //从手表获取单位
    }

    @Override
    public void initData() {
        //获取单位类型
        mUnitType = SharedPreferenceService.getUnitType();
    }

    @Override
    public void initEvent() {
        setOnclickListener(mLlKgKm, mLlPoundMiles);
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.ll_kg_km: //公制
                // Tapping the row that is already selected does nothing, so no redundant command
                // is sent to the watch.
                if (mUnitType == 0) {
                    return;
                }
                // The unit is switched before the watch confirms it. If Bluetooth is not ready,
                // nothing changes; if SET_UNIT later fails, onBluetoothFail flips mUnitType back.
                if (BluetoothUtils.checkAllBluetoothState(getContext())){
                    mUnitType = 0;
                    loadDataToView();
                    setUnitToWatch();
                }
                break;
            case R.id.ll_pound_miles: //英制
                if (mUnitType == 1) {
                    return;
                }
                if (BluetoothUtils.checkAllBluetoothState(getContext())){
                    mUnitType = 1;
                    loadDataToView();
                    setUnitToWatch();
                }
                break;
        }
    }

    /**
     * 加载数据到View
     */
    private void loadDataToView() {
        //根据当前单位类型显示内容
        mIvPoundMiles.setVisibility(mUnitType == 1 ? View.VISIBLE : View.GONE);
        // Any value other than 1 is treated as metric, so exactly one of the two ticks is visible.
        mIvKmKg.setVisibility(mUnitType == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取单位
     */
    private void getDataFromWatch() {
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            // Only these two device types show a blocking loading dialog; for other types the
            // request runs without one, though the callbacks still call closeLoadingDialog.
            if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()){
                showLoadingDialog(false);
            }
            // This fragment is the callback target, so the reply arrives in onBluetoothSuccess or
            // onBluetoothFail with type GET_UNIT.
            mBluetoothCall.getUnit(this);
        }
    }

    /**
     * 设置单位
     */
    private void setUnitToWatch() {
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()){
                showLoadingDialog(false);
            }
            // Sends the already updated mUnitType. The preference is written only when SET_UNIT
            // succeeds, so a failed set leaves the stored value unchanged.
            mBluetoothCall.setUnit(this, mUnitType);
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean isDisconnect){
        super.onBluetoothDisconnect(isDisconnect);
        if (checkIsActivite()){
            closeLoadingDialog();
        }
    }
    @Override
    public void onBluetoothSuccess(String mac, Object[] datas, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothSuccess(mac, datas, type);
        if (type == PVBluetoothCallback.BluetoothCommandType.GET_UNIT) {
            LogUtil.i(TAG, "获取单位成功");
            //获取结果保存在data中
            int result = (int) datas[0];
            if (mUnitType != result) {
                //原来值不一样，覆盖原来值
                mUnitType = result;
                //保存到sp中
                SharedPreferenceService.setUnitType(mUnitType);
            }
            // The preference is saved before this check, so it matches the watch even if the view
            // is already gone.
            if (checkIsActivite()){
                closeLoadingDialog();
                //更新view
                loadDataToView();
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_UNIT) {//设置单位成功
            LogUtil.i(TAG, "设置单位成功");
            //缓存设置的单位
            SharedPreferenceService.setUnitType(mUnitType);
            if (checkIsActivite()){
                closeLoadingDialog();
                //提示设置成功
                ViewUtils.showToastSuccess();
            }
        }
    }

    @Override
    public void onBluetoothFail(String mac, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothFail(mac, type);
        // When the fragment is no longer active, the dialog is closed and the method returns, so
        // mUnitType is not rolled back and no toast is shown.
        if (!checkIsActivite()){
            closeLoadingDialog();
            return;
        }
        //设置失败，恢复单位
        if (type == PVBluetoothCallback.BluetoothCommandType.SET_UNIT) mUnitType = mUnitType == 1 ? 0 : 1;
        // A failed SET_UNIT has already flipped mUnitType by this point. With only two units,
        // flipping restores the value from before the tap: a failed switch to 1 returns to 0, and
        // loadDataToView moves the tick back.
        closeLoadingDialog();
        loadDataToView();
        // The device record for the replying MAC supplies blueResultCode, which only the SET_UNIT
        // branch reads.
        BluetoothVar mBluetoothVar = PBluetooth.INSTANCE.getBluetoothVarByMAC(mac);

        if (type == PVBluetoothCallback.BluetoothCommandType.GET_UNIT) {
            LogUtil.i(TAG, "获取单位失败");
        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_UNIT) {
            // A result code of 50 selects the s_workout_unit_fail message; any other code shows
            // the generic failure text.
            LogUtil.i(TAG, "设置单位失败,错误代码为" + mBluetoothVar.blueResultCode);
            //提示设置失败
            ViewUtils.showToast(mBluetoothVar.blueResultCode == 50 ? R.string.s_workout_unit_fail : R.string.failed);
        }
    }
}
