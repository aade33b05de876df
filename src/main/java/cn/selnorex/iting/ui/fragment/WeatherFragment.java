/*
 * Screen for choosing how the watch's weather city is picked (device location or a searched city)
 * and which temperature unit it uses; it fetches the forecast from the server and pushes it to the
 * bound watch over Bluetooth. initData loads the saved WeatherInfo or builds defaults. initView
 * then renders it, asks a "42AP" watch for its unit, and starts either a location request or a
 * place-id request. A successful weather response fills mWeather and mGetWeatherNet and calls
 * sendDataToWatch, which after a delay sends one extended record to a "42AP" watch or a forecast
 * list to other watches. Edits stay only in mWeatherInfo until the watch confirms a weather send,
 * and are saved at that point.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.selnorex.baselib.bean.WeatherInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.data.PublicConstant;
import cn.selnorex.iting.listener.OnTextSelectListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.service.WeatherLocationGather;
import cn.selnorex.iting.ui.activity.WeatherSearchActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.SelectTextView;
import cn.selnorex.iting.view.SettingSwitchView;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.LocationMode;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.CitySER;
import cn.selnorex.server.mode.device.GetWeatherNet;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class WeatherFragment extends AppBaseFragment implements CompoundButton.OnCheckedChangeListener,
        OnTextSelectListener, WeatherLocationGather.CallBack {

    final String TAG = "WeatherFragment";
    @ViewInject(R.id.ssv_auto_track)
    private SettingSwitchView mSsvAutoTrack;
    @ViewInject(R.id.ssv_manual)
    private SettingSwitchView mSsvManual;
    @ViewInject(R.id.ll_auto)
    private LinearLayout mLlAuto;
    @ViewInject(R.id.rl_manual)
    private RelativeLayout mRlManual;
    @ViewInject(R.id.iv_title_right_first)
    private ImageView mImgSave;
    @ViewInject(R.id.stv_unit)
    private SelectTextView mStvUnit;
    @ViewInject(R.id.tv_auto_city)
    private TextView mTvAutoCity;
    @ViewInject(R.id.tv_manual_city)
    private TextView mTvManualCity;
    /**
     * Tags put on the two switches in initEvent so the shared onCheckedChanged can tell which
     * switch fired.
     */
    final String AUTO_TRACK = "auto_track";
    final String MANUAL_SELECT = "manual_select";
    //天气
    private Weather mWeather;
    //蓝牙天气
    private WeatherBT mWeatherBT;
    //蓝牙天气列表
    private List<WeatherBT> mWeatherBTList;
    //服务器返回的数据
    private GetWeatherNet mGetWeatherNet;
    /**
     * Settings being edited on this screen; initView reads it, so initData must have run first.
     * Changes are written to SharedPreferenceService only when the watch acknowledges
     * SEND_WEATHER.
     */
    private WeatherInfo mWeatherInfo;
    /**
     * Created in initData with the fragment's context, started by startWeatherLocation and stopped
     * in onDestroy; results arrive through onLocationUpdate or onTimeOutLocate.
     */
    private WeatherLocationGather mLocationGather;

    public WeatherFragment() {

    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.weather,false);
        loadDataToView();
        // Only a "42AP" watch is asked for its unit; the reply updates the selector in
        // onBluetoothSuccess, possibly after the fetch below has started.
        getWeatherUnit4Watch();
        getWeather4Server();
    }

    @Override
    public void initData() {
        mWeather = new Weather();
        mLocationGather = new WeatherLocationGather(this.getContext());
        mWeatherInfo = SharedPreferenceService.getWeatherInfo();
        // A null result means nothing has been saved yet; the defaults put the same default city
        // name in both the auto and manual fields and leave every other field at WeatherInfo's
        // defaults.
        if(mWeatherInfo == null){
            mWeatherInfo = new WeatherInfo();
            mWeatherInfo.setAutoCity(getString(R.string.weather_default_city_name));
            mWeatherInfo.setManualCity(getString(R.string.weather_default_city_name));
        }
    }

    @Override
    public void initEvent() {
        Switch autoSwitch = mSsvAutoTrack.findViewById(R.id.switch_setting);
        autoSwitch.setTag(AUTO_TRACK);
        autoSwitch.setOnCheckedChangeListener(this);
        Switch manualSwitch=mSsvManual.findViewById(R.id.switch_setting);
        manualSwitch.setTag(MANUAL_SELECT);
        manualSwitch.setOnCheckedChangeListener(this);

        setOnclickListener(mImgSave, mTvManualCity);

        mStvUnit.setSelectListener(this);
    }

    /**
     * Leaves exactly one of the two switches checked, mirroring isAutoTrack. Once initEvent has
     * registered the listeners, setChecked notifies them when the state changes, so a call from
     * onCheckedChanged re-enters it: turning auto off sets autoTrack to false, this method then
     * checks the manual switch, and that callback requests weather by place id.
     */
    private void loadDataToView() {
        Switch autoSwitch = mSsvAutoTrack.findViewById(R.id.switch_setting);
        Switch manualSwitch=mSsvManual.findViewById(R.id.switch_setting);
        if (mWeatherInfo.isAutoTrack()){
            mRlManual.setVisibility(View.GONE);
            mLlAuto.setVisibility(View.VISIBLE);
            manualSwitch.setChecked(false);
            autoSwitch.setChecked(true);
        }else{
            mRlManual.setVisibility(View.VISIBLE);
            mLlAuto.setVisibility(View.GONE);
            manualSwitch.setChecked(true);
            autoSwitch.setChecked(false);
        }

        mTvManualCity.setText(mWeatherInfo.getManualCity());
        mTvAutoCity.setText(mWeatherInfo.getAutoCity());
        // The selector index is the stored tempType; elsewhere tempType 0 is sent to the watch as
        // true, and a watch unit of true is stored as 0.
        mStvUnit.setSelectIndex(mWeatherInfo.getTempType());
    }


    /**
     * 从服务器获取天气信息
     */
    private void getWeather4Server() {
        // The fetch follows the saved mode: auto tracking goes through a location request,
        // otherwise the stored place id is used.
        if (mWeatherInfo.isAutoTrack()) {
            startWeatherLocation();
        }else{
            getWeatherByPlaceId();
        }
    }

    private void startWeatherLocation()
    {
        LogUtil.i(TAG,"getWeatherByLocation\u542f\u52a8\u5b9a\u4f4d\u670d\u52a1");
        // The dialog is closed by onServerSuccess or onServerFail, or by the location callbacks
        // when no request can be made.
        showLoadingDialog(false);
        mLocationGather.startRequestLocation(this);
    }

    /**
     * 手动选择
     */
    private void getWeatherByPlaceId() {
        LogUtil.i(TAG, "getWeatherByPlaceId");
        // Without network nothing is requested and no dialog is shown.
        if (NetWorkUtils.checkNetWork(getActivity())) {
            showLoadingDialog(false);
            mServerCall.getWeatherByPlaceId(PublicConstant.Companion.getWEATHER_LIST_KEY(), mWeatherInfo.getPlaceId(), false,this);
        }
    }

    /**
     * 去给手表发送天气信息
     */
    private void sendDataToWatch() {
        // Both branches build the payload from the last server response; this runs after each
        // successful fetch and from onTextSelect.
        if(BluetoothUtils.checkAllBluetoothState(getActivity())){
            //判断手表是不是42AP
            if (WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).getDeviceType().equals(
                    "42AP")) {
                mWeatherBT = ModeConvertUtil.getWeatherNetToWeatherExBT(mGetWeatherNet, mWeather.city, 4);
                if (mWeatherBT == null) {
                    ViewUtils.showToastFailed();
                    return;
                }
            } else {
                // tempType 0 is passed as true and any other value as false; a null or empty list
                // aborts with a failure toast before anything is posted.
                mWeatherBTList = ModeConvertUtil.getWeatherNetToWeatherBTList(mWeather, mWeatherInfo.getTempType()==0?true:false, 4);
                if (mWeatherBTList == null || mWeatherBTList.size() == 0) {
                    ViewUtils.showToastFailed();
                    return;
                }
            }
            // The send is posted after SEND_DATA_DELAY_TIME on the base handler;
            // sendWeatherToWatch reads the device type again, so it must still match the branch
            // chosen here.
            mAppBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendWeatherToWatch();
                }
            }, SEND_DATA_DELAY_TIME);
        }
    }

    /**
     * 给手表发送数据
     */
    private void sendWeatherToWatch() {
        //判断手表是不是42AP
        if (WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).getDeviceType().equals(
                "42AP")) {
            mBluetoothCall.sendWeatherEx(this, mWeatherBT);
        } else {
            // Watches other than "42AP" get the city name, unit flag and forecast list together in
            // one call.
            mBluetoothCall.sendWeather(this, mWeather.city,mWeatherInfo.getTempType()==0?true:false, mWeatherBTList);
        }
    }

    /**
     * 获取手表的天气单位设置
     */
    private void getWeatherUnit4Watch() {
        if (WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).getDeviceType().equals("42AP")) {
            mBluetoothCall.getWeatherSetting(this);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_weather;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location request that startWeatherLocation may have begun.
        mLocationGather.stopLocation();
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.tv_manual_city:
                // Request code 1004 is matched in onActivityResult, where the chosen city arrives.
                ActivityUtils.startActivityForResult(this, WeatherSearchActivity.class, 1004);
                break;
            default:
                break;
        }
    }

    /**
     * 自动定位/手动选择开关回调
     *
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Network and Bluetooth must both be available before a toggle is accepted; otherwise the
        // switch is flipped back and mWeatherInfo is left unchanged.
        if(NetWorkUtils.checkNetWork(getActivity(),R.string.s_net_unconnect)
                && BluetoothUtils.checkAllBluetoothState(getActivity())){
            if (AUTO_TRACK.equals(buttonView.getTag())){
                if(isChecked ){
                    startWeatherLocation();
                }
                mWeatherInfo.setAutoTrack(isChecked);
                loadDataToView();
            }else if(MANUAL_SELECT.equals(buttonView.getTag())){
                if (isChecked){
                    getWeatherByPlaceId();
                }

                // The manual switch stores the inverse: checking it turns auto tracking off, and
                // unchecking it turns auto tracking on without this branch starting a location
                // request.
                mWeatherInfo.setAutoTrack(!isChecked);
                loadDataToView();
            }
        }else{
            buttonView.setChecked(!isChecked);
        }
    }

    /**
     * 天气单位选择 摄氏度、华氏度
     *
     */
    @Override
    public void onTextSelect(int selectIndex) {
        LogUtil.i(TAG,"onTextSelect");
        // With Bluetooth unavailable the selector is reset to the stored unit and nothing else
        // changes.
        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
            mStvUnit.setSelectIndex(mWeatherInfo.getTempType());
            return;
        }
        mWeatherInfo.setTempType(selectIndex);
        loadDataToView();
        // A "42AP" watch gets only the unit setting; other watches get the whole forecast resent
        // with the new unit flag, built from the last fetched weather.
        if (WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).getDeviceType().equals("42AP")) {
            mBluetoothCall.setWeatherSetting(this, 1, mWeatherInfo.getTempType());
        } else {//发送所有天气信息
            sendDataToWatch();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            // The extra key must match the one WeatherSearchFragment puts in its result intent.
            CitySER cityInfo = (CitySER) data.getSerializableExtra("weather_city_info");
            // The chosen city's description becomes the manual city name, and its place_id drives
            // the new fetch.
            if (cityInfo != null && NetWorkUtils.showNetWorkTip((getActivity()))) {
                mWeatherInfo.setManualCity( cityInfo.description);
                mWeatherInfo.setPlaceId(cityInfo.place_id);
                loadDataToView();
                getWeatherByPlaceId();
            }
        }

    }

    /**
     * 蓝牙返回成功
     */
    @Override
    public void onBluetoothSuccess(String result, Object[] values, PVBluetoothCallback.BluetoothCommandType commandType) {
        super.onBluetoothSuccess(result, values, commandType);
        if (!checkIsActivite()) {
            return;
        }
        //发送天气信息给设备
        if (commandType == PVBluetoothCallback.BluetoothCommandType.SEND_WEATHER) {
            if (checkIsActivite()) {
                closeLoadingDialog();
                ViewUtils.showToastSuccess();
            }
            // The only place where mWeatherInfo and the last sync time are persisted, so saved
            // settings change only after a successful send.
            SharedPreferenceService.saveWeatherInfo(mWeatherInfo);
            SharedPreferenceService.setLastSyncWeatherTime(System.currentTimeMillis());
        }
        //设置天气单位
        else if (commandType == PVBluetoothCallback.BluetoothCommandType.SET_WEATHER_SETTING) {
            if (checkIsActivite()) {
                closeLoadingDialog();
                ViewUtils.showToastSuccess();
            }
        }
        //获取天气单位
        else if (commandType == PVBluetoothCallback.BluetoothCommandType.GET_WEATHER_SETTING) {
            // The watch's unit is stored as tempType: true becomes 0 and false becomes 1.
            mWeatherInfo.setTempType(PSP.INSTANCE.getTemperatureUnit()?0:1);
            loadDataToView();
        }

    }

    @Override
    public void onBluetoothFail(String result, PVBluetoothCallback.BluetoothCommandType commandType) {
        super.onBluetoothFail(result, commandType);
        if (checkIsActivite()) {
            closeLoadingDialog();
            ViewUtils.showToastFailed();
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean connIsAvailable) {
        super.onBluetoothDisconnect(connIsAvailable);

    }

    /**
     * 服务器返回成功
     */
    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        super.onServerSuccess(requestType, baseResponse);
        if (!checkIsActivite()) {
            return;
        }
        //根据城市id或定位获取天气信息
        if (requestType == PVServerCallback.RequestType.GET_WEATHER_BY_PLACE_ID
                || requestType == PVServerCallback.RequestType.GET_WEATHER_BY_LOCATION) {
            if (checkIsActivite()) {
                closeLoadingDialog();
            }
            LogUtil.i(TAG, "\u83b7\u53d6\u5929\u6c14\u4fe1\u606f\u6210\u529f");
            // Both request types are expected to return a GetWeatherNet; mGetWeatherNet is kept
            // for the "42AP" conversion in sendDataToWatch.
            mGetWeatherNet = (GetWeatherNet) baseResponse;
            mWeather.forecastList.clear();
            mWeather.setForecastList(mGetWeatherNet.forecast);
            mWeather.setCondition(mGetWeatherNet.condition, false);
            mWeather.location = mGetWeatherNet.location;
            // The city defaults to the manual name; a location response replaces it, and the auto
            // city too, with the city the server resolved.
            mWeather.city = mWeatherInfo.getManualCity();
            if (requestType == PVServerCallback.RequestType.GET_WEATHER_BY_LOCATION) {
                mWeatherInfo.setAutoCity(mGetWeatherNet.location.city);
                mWeather.city = mGetWeatherNet.location.city;
                loadDataToView();
            }
            // Every successful fetch is pushed straight to the watch.
            sendDataToWatch();
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int code, String message, int errorMsgRes) {
        super.onServerFail(requestType, code, message, errorMsgRes);
        if (!checkIsActivite()) {
            return;
        }
        if (requestType == PVServerCallback.RequestType.GET_WEATHER_BY_PLACE_ID
                || requestType == PVServerCallback.RequestType.GET_WEATHER_BY_LOCATION) {
            closeLoadingDialog();
            ViewUtils.showToastFailed();
            LogUtil.e(TAG, "\u83b7\u53d6\u5929\u6c14\u4fe1\u606f\u5931\u8d25");
        }
    }

    @Override
    public void onLocationUpdate(LocationMode result) {
        // Sends the coordinates plus the app language; with no network the dialog is closed
        // without a failure toast.
        LogUtil.e(TAG, "\u83b7\u53d6\u5b9a\u4f4d\u4fe1\u606f\u6210\u529f" + result.getLatitude() + "---" + result.getLongitude());
        if (NetWorkUtils.showNetWorkTip(getActivity())) {
            mServerCall.getWeatherByLocation(result.getLatitude(),result.getLongitude(),
                    CommonUtil.returnLanguage(),this);
        }else{
            closeLoadingDialog();
        }
    }

    @Override
    public void onTimeOutLocate() {
        LogUtil.e(TAG, "\u5b9a\u4f4d\u8d85\u65f610\u79d2");
        // On timeout the last known location is used if there is one and the network is up;
        // otherwise the dialog closes with a failure toast.
        if(mLocationGather.getLastLocation() != null
                && NetWorkUtils.showNetWorkTip(getContext())){
            LocationMode result = mLocationGather.getLastLocation();
            mServerCall.getWeatherByLocation(result.getLatitude(),result.getLongitude(),
                    CommonUtil.returnLanguage(),this);
        }else{
            closeLoadingDialog();
            ViewUtils.showToastFailed();
        }
    }
}
