/*
 * Lets the user assign functions from a grid of crown types to the watch's physical buttons, and
 * sends each change over Bluetooth through CrownSettingBlueManager. Button IDs are 1 top, 2
 * bottom, 3 single and 4 single long. Two-button devices assign by dragging a grid item onto the
 * top or bottom add icon, while single-crown devices assign by tapping an item. On start the
 * device's current assignment is read, and onCrownTypeObtain marks the list, the row labels and
 * the icons from it. Each list item carries a press flag and a crownSelectType holding its button
 * ID or -1, while upPos, downPos, otsPos and otsLongPos hold the list index per button. Choosing
 * the second timezone function (command 9) first opens SecondTimezoneActivity with request 1010,
 * and onActivityResult then sends both the button assignment and the chosen zone.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.bluetooth.mode.CustomizeButtonBT;
import cn.selnorex.iting.ITINGApplication;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.CrownTypeAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.CityTimeZone;
import cn.selnorex.iting.bean.CrownTypeBean;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.SecondTimezoneActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.logic.CrownSettingBlueManager;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 表冠设置
 */
public class CrownSettingFragment extends AppBaseFragment implements CrownSettingBlueManager.OnCrownSettingBlueListener,
        View.OnDragListener {
    public static String TAG = CustomDialFragment.class.getSimpleName();
    @ViewInject(R.id.tv_crown_tip)
    private TextView tvCrownTipTop;//表冠名称
    @ViewInject(R.id.tv_type_description)
    private TextView tvTypeDescriptionTop;//表冠描述
    @ViewInject(R.id.tv_country)
    private TextView tvCountryTop;//表冠国家城市
    @ViewInject(R.id.layout_crown_type)
    private LinearLayout layoutCrownTypeTop;//表冠区域
    // ■ ■ 下表冠有关
    @ViewInject(R.id.tv_crown_tip_down)
    private TextView tvCrownTipDown;//表冠名称
    @ViewInject(R.id.tv_type_description_down)
    private TextView tvTypeDescriptionDown;//表冠描述
    @ViewInject(R.id.tv_country_down)
    private TextView tvCountryDown;//表冠国家城市
    @ViewInject(R.id.layout_crown_type_down)
    private LinearLayout layoutCrownTypeDown;//表冠区域
    // ■ ■ 其他有共享组件
    @ViewInject(R.id.img_next)
    private ImageView imgNextTop;//箭头
    @ViewInject(R.id.img_next_down)
    private ImageView imgNextDown;//箭头
    @ViewInject(R.id.iv_crown)
    private ImageView imgCrown;
    @ViewInject(R.id.iv_crown_multi)
    private LinearLayout crownMulti;
    // ■ ■ 表冠选择菜单组件
    @ViewInject(R.id.img_crown_add_down)
    private ImageView imgCrownAddDown;//下表冠图标
    @ViewInject(R.id.img_crown_add_top)
    private ImageView imgCrownAddTop;//上表冠图标
    @ViewInject(R.id.rv_crown_type)
    private RecyclerView recyclerCrownType;//表冠列表
    //其他数据组件
    private CrownTypeAdapter crownTypeAdapter;//表冠适配器
    private List<CrownTypeBean> crownTypeList = new ArrayList<>();
    private CrownTypeBean defaultTypeBean;//默认表冠类型
    /**
     * True when the city picker was opened from a row tap, which makes onActivityResult re-send
     * the current timezone assignment instead of applying the pending button and position.
     */
    private boolean isSelectBottom = false;//当前是否选择的下表冠
    /**
     * Read once in initData and scanned by getCountyCity to turn an IATA code into "city,country"
     * text.
     */
    private Map<String, CityTimeZone> mCityTimeZoneMap;
    private CrownSettingBlueManager crownSettingBlueManager;
    private String cityCountry;
    /**
     * List index of the crown type on each button ID 1 to 4, or -1 when that button has nothing
     * assigned; clickView, onActivityResult and getPosByZoneTimeType read them.
     */
    private int upPos = -1, downPos = -1, otsPos = -1,otsLongPos = -1;
    //上下表冠是否设置第二时区的对应标识
    private int timeZoneCrownType = -1;
    // Button ID and list position chosen for the second timezone, applied once a city is picked.
    private int pendingZoneType = -1, pendingZonePos = -1;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_crown_setting;
    }

    @Override
    public void initData() {
        // The fragment is the manager's listener, so device replies come back through
        // onCrownTypeObtain, onCrownTypeSetSuccess and the other callbacks below.
        crownSettingBlueManager = new CrownSettingBlueManager(ITINGApplication.getPowerContext());
        crownSettingBlueManager.setOnCrownSettingBlueListener(this);
        //获取城市时区表
        mCityTimeZoneMap = AppUtils.getCityTimeZoneMap();
        // Must run before the adapter is built, since the adapter receives crownTypeList and
        // initView needs defaultTypeBean.
        loadCrownTypeList();
        crownTypeAdapter = new CrownTypeAdapter(getContext(), crownTypeList, isSingleCrownDevice());
        // The stored IATA code becomes the text under the top row; a code with no match gives an
        // empty string.
        cityCountry = getCountyCity(mSpCall.getCityCountry());
    }

    /**
     * defaultTypeBean is the placeholder shown on an empty row and as the icon of an unassigned
     * button; its description differs for single-crown devices.
     */
    private void loadCrownTypeList() {
        //设置表冠选项
        defaultTypeBean = new CrownTypeBean(R.mipmap.crown_add_down, R.mipmap.crown_add_down, R.string.crown_setting,
                isSingleCrownDevice()?R.string.crown_tip_setting:R.string.crown_tip_setting_ex, R.mipmap.crown_date_s, 0);
        crownTypeList = AppUtils.getCrownList();
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.crown_setting, false);
        // The top row starts as the placeholder until the device reply replaces it.
        tvCountryTop.setText(cityCountry);
        updateBottomLabel(defaultTypeBean,true);
        // The four-column grid is kept from scrolling vertically on its own.
        recyclerCrownType.setLayoutManager(new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerCrownType.setAdapter(crownTypeAdapter);
        if (isSingleCrownDevice()){
            // Single-crown devices have only button 3, which is shown on the top row, so the
            // timezone button is fixed at 3 from the start.
            timeZoneCrownType = 3;
            crownMulti.setVisibility(View.GONE);
            imgCrown.setVisibility(View.VISIBLE);
        }
        // The current assignment is read only when the Bluetooth checks pass; the loading dialog
        // is closed by onCrownTypeObtain or onCrownTypeSyncFail.
        if (BluetoothUtils.checkAllBluetoothState(getContext())) {
            showLoadingDialog();
            crownSettingBlueManager.getCrownType();
        }
        crownTypeAdapter.setOnItemClickListener((view, position, bean) -> {
            if (isSingleCrownDevice()){
                crownSettingClickAction(position,bean);
            }else {
                // On two-button devices a tap only removes an item that is already on a button,
                // since assigning is done by dragging; crownSelectType 1 means the top button.
                if (bean.press()) {
                    cancelMultiButton(bean.getCrownSelectType() == 1,position);
                }
            }
        });
        setOnclickListener(layoutCrownTypeTop, layoutCrownTypeDown, imgCrownAddTop, imgCrownAddDown);
        // Both add icons are drop targets for grid items, and onDrag reads the dropped item's list
        // position.
        imgCrownAddTop.setOnDragListener(this);
        imgCrownAddDown.setOnDragListener(this);
    }

    /**
     * 取消按钮功能选择
     * @param isTop 是否上按钮
     * @param pos 当前上下按钮位置
     */
    private void cancelMultiButton(boolean isTop, int pos) {
        // The press flag is cleared before sending so sendCrownTypeSwitch sends 0 for the button,
        // and changeCrownSelectType runs after the send because the send needs the item's old
        // crownSelectType to know which button to clear. Example: item 4 on button 2 sends
        // downType 0, then item 4 gets -1 and downPos becomes -1.
        if (!BluetoothUtils.checkAllBluetoothState(getContext())) {
            return;
        }
        crownTypeList.get(pos).setPress(false);
        sendCrownTypeSwitch(crownTypeList.get(pos), crownTypeList.get(pos).getCrownSelectType());
        changeCrownSelectType(pos, -1);
        updateBottomLabel(defaultTypeBean,isTop);
        setCrownAddImg(isTop ? imgCrownAddTop : imgCrownAddDown, -1);
        if (isTop){
            upPos = -1;
        }else {
            downPos =-1;
        }
    }

    /**
     * 单表冠设备点击响应
     * @param otsPos 当前表冠位置
     * @param bean 当前表冠bean
     */
    private void crownSettingClickAction(int otsPos,CrownTypeBean bean) {
        // Choosing the second timezone first opens the city picker, and the position and command
        // are applied from onActivityResult. Deselecting it takes the normal path.
        if (isSecondTimezoneType(bean) && !bean.press()) {//第二时区
            // Single-crown flow: button 3 and this position are applied once a city is picked, and
            // isSelectBottom false makes onActivityResult take the pending values.
            isSelectBottom = false;
            pendingZoneType = 3;
            pendingZonePos = otsPos;
            ActivityUtils.startActivityForResult(this, SecondTimezoneActivity.class, 1010);
        } else{
            this.otsPos = otsPos;
            // Removing sends first, while the item still holds its button, then clears it; adding
            // marks the item on button 3 first so the send sees it pressed with type 3 and sends
            // its command.
            if (bean.press()){
                crownTypeList.get(otsPos).setPress(false);
                sendCrownTypeSwitch(bean,bean.getCrownSelectType());
                changeCrownSelectType(otsPos, -1);
            }else{
                changeCrownSelectType(otsPos, 3);
                sendCrownTypeSwitch(bean,bean.getCrownSelectType());
            }
        }
    }

    /**
     * 双表冠响应事件
     * @param pos 当前表冠位置
     * @param bean 当前表冠bean
     * @param crownSelectType 当前表冠类型
     */
    private void crownSettingDragAction(int pos, CrownTypeBean bean, int crownSelectType) {
        //当前被选中按钮是否为第二时区
        if (isSecondTimezoneType(bean)) {
            // On a drop nothing is sent yet for the timezone item; the button and position stay
            // pending until a city is picked.
            isSelectBottom = false;
            pendingZoneType = crownSelectType;
            pendingZonePos = pos;
            //打开第二时区
            ActivityUtils.startActivityForResult(this, SecondTimezoneActivity.class, 1010);
        } else {//响应拖动事件
            // Marks the item first so the send sees it pressed and sends its command to that
            // button.
            changeCrownSelectType(pos, crownSelectType);
            sendCrownTypeSwitch(bean, crownSelectType);
        }
    }

    /**
     * 改变表冠类型标识
     * @param pos 当前表冠位置
     * @param crownSelectType 当前类型
     */
    private void changeCrownSelectType(int pos, int crownSelectType) {
        // Moves button crownSelectType to the item at pos. Unassigned items are unpressed, except
        // pos, which becomes pressed only if it was not pressed and crownSelectType is not -1; any
        // item already holding that button is reset to -1 and unpressed. Example: pos 2
        // unassigned, type 1, item 5 on type 1: item 2 ends pressed on 1 and item 5 unpressed on
        // -1. With crownSelectType -1 every unassigned item ends unpressed.
        for (int i = 0; i < crownTypeList.size(); i++) {
            CrownTypeBean typeBean = crownTypeList.get(i);
            //没有被选中按钮
            if (typeBean.getCrownSelectType() == -1) {
                crownTypeList.get(i).setPress((pos == i && !typeBean.press()) && crownSelectType != typeBean.getCrownSelectType());
            }
            //已占用该类型的按钮恢复默认
            if (typeBean.getCrownSelectType() == crownSelectType) {
                crownTypeList.get(i).setCrownSelectType(-1);
                crownTypeList.get(i).setPress(false);
            }
        }
        //设置当前表冠类型
        crownTypeList.get(pos).setCrownSelectType(crownSelectType);
        //刷新界面
        crownTypeAdapter.notifyDataSetChanged();
    }

    /**
     * 下发指令
     * @param bean 表冠对象
     * @param i 当前表冠类型
     */
    private void sendCrownTypeSwitch(CrownTypeBean bean, int i) {
        // Nothing is sent when the bean is null or the Bluetooth checks fail.
        if (bean == null || !BluetoothUtils.checkAllBluetoothState(getContext())) {
            return;
        }
        //是否选择
        int topSelected = i == 1 ? 1 : 0;//上按钮
        int downSelected = i == 2 ? 1 : 0;//下按钮
        int otsSelected = i == 3 ? 1 : 0;//单按钮
        // Button 3 is shown on the top row, like button 1.
        updateBottomLabel(bean.press() ? bean : defaultTypeBean, topSelected!=0 || otsSelected!=0);
        //上按钮
        int topType = topSelected != 0 ? (bean.press() ? bean.getCrownCommand() : 0) : -1;
        //下按钮
        int downType = downSelected != 0 ? (bean.press() ? bean.getCrownCommand() : 0) : -1;
        //单按钮
        int otsType = otsSelected != 0 ? (bean.press() ? bean.getCrownCommand() : 0) : -1;
        //单长按钮不设置
        int otsLongType = -1;
        //下发指令
        crownSettingBlueManager.setCrownType(topType, downType, otsType,otsLongType, bean.press());
    }

    /**
     * 更新数据描述
     * @param isTop 是否上按钮
     */
    private void updateBottomLabel(CrownTypeBean bean,boolean isTop) {
        //绑定描述
        (isTop ? tvTypeDescriptionTop : tvTypeDescriptionDown).setText(bean.getCrownDescribeId());
        //绑定标题
        (isTop ? tvCrownTipTop : tvCrownTipDown).setText(bean.getCrownNameId());
        // setCompoundDrawables draws with the drawable's bounds, so the bounds are set to its
        // minimum size first.
        Drawable drawable = ContextCompat.getDrawable(getContext(), bean.getCrownImgId());
        drawable.setBounds(0,0,
                drawable.getMinimumWidth(),//获取最低宽度
                drawable.getMinimumHeight());//获取最低高度
        (isTop ? tvCrownTipTop : tvCrownTipDown).setCompoundDrawables(drawable,null,  null, null);
        //【第二时区】功能处理
        (isTop ? tvCountryTop : tvCountryDown).setVisibility(isSecondTimezoneType(bean) ? View.VISIBLE : View.GONE);
        (isTop ? imgNextTop : imgNextDown).setVisibility(isSecondTimezoneType(bean) ? View.VISIBLE : View.GONE);
        //判断是否默认显示
        boolean topIsDefault = getString(defaultTypeBean.getCrownNameId()).equals(tvCrownTipTop.getText().toString());
        boolean downIsDefault = getString(defaultTypeBean.getCrownNameId()).equals(tvCrownTipDown.getText().toString());
        // A row counts as empty when its title equals the placeholder name, and empty rows are
        // hidden; when both are empty, or the device has one crown, only the top row shows.
        layoutCrownTypeTop.setVisibility(topIsDefault ? View.GONE : View.VISIBLE);
        layoutCrownTypeDown.setVisibility(downIsDefault ? View.GONE : View.VISIBLE);
        //判断是否默认显示
        if ((topIsDefault && downIsDefault)|| isSingleCrownDevice()) {
            //默认显示上表冠区域
            layoutCrownTypeTop.setVisibility(View.VISIBLE);
            //隐藏下表冠区域
            layoutCrownTypeDown.setVisibility(View.GONE);
        }
    }

    /**
     * 设置表冠图标
     * @param imgCrownAdd 表冠图标
     * @param pos 当前位置
     */
    private void setCrownAddImg(ImageView imgCrownAdd, int pos) {
        // pos -1 shows the placeholder icon; any other value must be a valid list index.
        CrownTypeBean crownTypeBean = pos == -1 ? defaultTypeBean : crownTypeList.get(pos);
        imgCrownAdd.setImageResource(crownTypeBean.getLightIconId());
    }

    /**
     * 根据指令找对应表冠位置
     * @param type 指令
     * @return 位置
     */
    private int getCrownTypePos(int type) {
        //遍历表冠类型列表
        for (int i = 0; i < crownTypeList.size(); i++) {
            //根据指令得到对应位置
            if (crownTypeList.get(i).getCrownCommand() == type) {
                return i;
            }
        }
        // -1 when no list item has this command, which updateBlueResult handles by showing the
        // placeholder.
        return -1;
    }

    /**
     * 获取完整城市国家
     * @param tag IATA
     * @return 城市国家
     */
    private String getCountyCity(String tag) {
        //遍历时间城市列表
        for (String index : mCityTimeZoneMap.keySet()) {
            //判断IATA是否正确
            if (tag.equals(mCityTimeZoneMap.get(index).iata)) {
                // Returns the first entry whose IATA code matches, as "city,country".
                return mCityTimeZoneMap.get(index).city + "," + mCityTimeZoneMap.get(index).country;
            }
        }
        return "";
    }


    /**
     * 蓝牙回调数据处理
     * @param buttons 表冠列表
     */
    private void updateBlueResult(List<CustomizeButtonBT> buttons) {
        //遍历列表
        for (CustomizeButtonBT button : buttons) {
            //蓝牙按钮是否开启
            if (button == null || !button.isChecked) {
                // Null buttons and buttons the device reports as off are skipped, so their
                // position stays as it was.
                continue;
            }
            //页面是否销毁
            if (!checkIsActivite()) {
                // Checked per button so no views are touched once the fragment is no longer
                // active.
                continue;
            }
            //获取LIST位置
            int crownTypePos = getCrownTypePos(button.function);
            //单表冠设置按钮处理
            boolean isTop = button.buttonID == 1 || button.buttonID == 3;
            // Buttons 1 and 3 show on the top row and the rest on the bottom. The position is
            // recorded even when it is -1, so an unknown command clears that button's index.
            updatePosition(button, crownTypePos);
            if (crownTypePos < 0) {
                // An unknown function leaves the row showing the placeholder.
                updateBottomLabel(defaultTypeBean,isTop);
                continue;
            }
            //筛选对应表冠
            CrownTypeBean bean = crownTypeList.get(crownTypePos);
            //设置按钮标识
            changeCrownSelectType(crownTypePos, button.buttonID);
            updateBottomLabel(bean,isTop);
            //是不是第二时区
            if (isSecondTimezoneType(bean)) {
                //获取第二时区信息
                crownSettingBlueManager.getTimeZone();
                //更新第二时区标识
                timeZoneCrownType = button.buttonID;
            }
            //设置按钮图标
            setCrownAddImg(isTop ? imgCrownAddTop : imgCrownAddDown, crownTypePos);
        }
    }

    /**
     * 根据按钮更新LIST位置
     * @param button 当前表冠
     * @param pos 位置
     */
    private void updatePosition(CustomizeButtonBT button, int pos) {
        // Stores pos under the button ID; IDs outside 1 to 4 are ignored.
        if (button.buttonID == 1) {//上按钮
            upPos = pos;
        } else if (button.buttonID == 2) {//下按钮
            downPos = pos;
        } else if (button.buttonID == 3) {//单按钮
            otsPos = pos;
        }else if (button.buttonID == 4) {//单长按钮
            otsLongPos = pos;
        }
    }

    /**
     * 根据第二时区所配置的类型获取其对应的信息
     * @param timeZoneCrownType 第二时区指令
     * @return 位置
     */
    private int getPosByZoneTimeType(int timeZoneCrownType) {
        // Maps a button ID to the list index on it, giving -1 for unknown IDs or an empty button.
        switch (timeZoneCrownType) {
            case 1:
                return upPos;
            case 2:
                return downPos;
            case 3:
                return otsPos;
            case 4:
                return otsLongPos;
        }
        return -1;
    }

    @Override
    public void onCrownTypeObtain(CustomizeButtonBT top, CustomizeButtonBT down, CustomizeButtonBT ots,CustomizeButtonBT otsLong) {
        // Closes the dialog opened in initView; the four buttons are handled in the order top,
        // bottom, single, single long.
        closeLoadingDialog();
        updateBlueResult(Arrays.asList(top, down, ots,otsLong));
    }

    @Override
    public void onCrownTypeSetSuccess() {
        LogUtil.i(TAG, "设置表冠成功");
        ViewUtils.showToastSuccess();
    }

    @Override
    public void onSetTimeZoneSuccess() {
        LogUtil.i(TAG, "设置第二时区成功");
        ViewUtils.showToastSuccess();
    }

    @Override
    public void onObtainTimeZoneSuccess() {
        // The stored IATA code is shown on the row of the button holding the timezone, which is
        // the top row for buttons 1 and 3.
        LogUtil.i(TAG, "获取地区内容" + mSpCall.getCityCountry());
        (isTopTimeZoneCrownType()?tvCountryTop:tvCountryDown).setText(getCountyCity(mSpCall.getCityCountry()));
    }

    @Override
    public void onCrownTypeSyncFail(PVBluetoothCallback.BluetoothCommandType type) {
        LogUtil.i(TAG, "blueType------" + type);
        // Any failed command closes the loading dialog and shows a failure toast.
        closeLoadingDialog();
        ViewUtils.showToastFailed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult");
        // A cancelled picker changes nothing. The result must hold city, time zone, country and
        // IATA code in that order, with at least four entries.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            String[] cities = data.getStringArrayExtra("country_city");
            String city = cities[0];
            String timeZone = cities[1];
            String country = cities[2];
            String iata = cities[3];
            cityCountry = city + "," + country;
            // After a drag or a single-crown tap the pending button and position become current:
            // type 1 sets upPos, 2 sets downPos, and anything else sets otsPos. Example: dropping
            // the timezone item at index 6 on the bottom icon gives type 2 and downPos 6.
            if (!isSelectBottom) {
                timeZoneCrownType = pendingZoneType;
                if (timeZoneCrownType == 1) {
                    upPos = pendingZonePos;
                } else if (timeZoneCrownType == 2) {
                    downPos = pendingZonePos;
                } else {
                    otsPos = pendingZonePos;
                }
            }
            (isTopTimeZoneCrownType()?tvCountryTop:tvCountryDown).setText(cityCountry);
            //根据第二时区指令获取其对应时区
            int pos = getPosByZoneTimeType(timeZoneCrownType);
            // -1 means no list item is on the timezone button, so no command is sent and the zone
            // is not set.
            if (pos == -1){
                return;
            }
            //改变当前模式
            if (!isSelectBottom) {
                // Skipped after a row tap, since the item is already on that button.
                changeCrownSelectType(pos, timeZoneCrownType);
            }
            // Sends the button command, then updates the icon, then sends the zone with its IATA
            // code.
            sendCrownTypeSwitch(crownTypeList.get(pos),timeZoneCrownType);
            setCrownAddImg(isTopTimeZoneCrownType() ? imgCrownAddTop : imgCrownAddDown, pos);
            crownSettingBlueManager.setTimeZone(timeZone, iata);
        }
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.img_crown_add_down:
            case R.id.img_crown_add_top:
                //当前是上表冠的加
                int pos = isTopCrown(view)?upPos:downPos;
                if (pos == -1) {//图标为+，是默认模式
                    return;
                }
                cancelMultiButton(isTopCrown(view), pos);
                break;
            case R.id.layout_crown_type:
            case R.id.layout_crown_type_down:
                int cloickPos;
                // Single-crown devices keep their item in otsPos, whichever row is tapped.
                if (isSingleCrownDevice()){
                    cloickPos = otsPos;
                }else{
                    cloickPos = view.getId() == R.id.layout_crown_type ? upPos : downPos;
                }
                if (cloickPos == -1 || !BluetoothUtils.checkAllBluetoothState(getContext())) {
                    return;
                }
                if (isSecondTimezoneType(crownTypeList.get(cloickPos))) {
                    // isTopCrown matches only the top add icon, so a row tap always sets
                    // isSelectBottom to true, and onActivityResult keeps the current button and
                    // position and only changes the city.
                    isSelectBottom = !isTopCrown(view);
                    ActivityUtils.startActivityForResult(this, SecondTimezoneActivity.class, 1010);
                }
                break;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        LogUtil.i(TAG, "Action:" + dragEvent.getAction());
        // Every action returns true, which keeps the icons receiving drag events after
        // ACTION_DRAG_STARTED and reports drops as handled.
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                LogUtil.i(TAG, "开始拖动");
                break;
            case DragEvent.ACTION_DROP:
                LogUtil.i(TAG, "释放操作");
                if (!BluetoothUtils.checkAllBluetoothState(getContext())){
                    return true;
                }
                //释放操作
                int pos = Integer.parseInt(dragEvent.getClipData().getItemAt(0).getText().toString());
                // The clip text holds the grid position of the dragged item, parsed just above.
                if (isTopCrown(view)) {
                    if (!isSecondTimezoneType(crownTypeList.get(pos))){
                        // For the second timezone, crownSettingDragAction keeps the button pending
                        // and onActivityResult stores it once a city is chosen.
                        upPos = pos;
                    }
                } else {
                    if (!isSecondTimezoneType(crownTypeList.get(pos))){
                        downPos = pos;
                    }
                }
                // A drop on the top icon assigns button 1, and a drop on the bottom icon assigns
                // button 2.
                crownSettingDragAction(pos, crownTypeList.get(pos), isTopCrown(view) ? 1 : 2);
                // The timezone item's icon is set later in onActivityResult, once a city is
                // picked.
                if(!isSecondTimezoneType(crownTypeList.get(pos))) {
                    setCrownAddImg(isTopCrown(view) ? imgCrownAddTop : imgCrownAddDown, pos);
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                LogUtil.i(TAG, "拖动的View进入+View");
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                LogUtil.i(TAG, "拖动的View从ImageView移除");
                break;
        }
        return true;
    }


    /**
     * 是否单表冠设备
     * @return 是不是
     */
    private boolean isSingleCrownDevice(){
        // Decides the single-button flow, with button 3 on the top row, used across the fragment.
        return WatchDeviceFactory.CurrentDeviceType.isX11() || WatchDeviceFactory.CurrentDeviceType.isS11();
    }

    /**
     * 是否第二时区
     * @param bean 表冠对象
     * @return 是不是
     */
    private boolean isSecondTimezoneType(CrownTypeBean bean) {
        // Command 9 is the second timezone function.
        return bean != null && bean.getCrownCommand() == 9;
    }

    /**
     * 是否上按钮
     * @param view 控件
     * @return 是不是
     */
    private boolean isTopCrown(View view) {
        // Only the top add icon counts as top; every other view, the row layouts included, gives
        // false.
        return view.getId() == R.id.img_crown_add_top;
    }

    /**
     * 第二时区是否是上按钮
     * @return 是不是
     */
    private boolean isTopTimeZoneCrownType() {
        // Button 3 uses the top row, so both 1 and 3 mean top.
        return timeZoneCrownType == 1 || timeZoneCrownType == 3;
    }

}
