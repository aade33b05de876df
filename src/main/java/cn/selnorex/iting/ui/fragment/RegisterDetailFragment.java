/*
 * Lets the user fill in a new account's profile or edit an existing one: name, sex, birthday, unit
 * system, height, weight and head photo. The saved profile is uploaded to the server and pushed to
 * a connected watch, and the account can also be deleted. initData reads the mode and, when
 * registering, the UserInfo from the launching Intent; initView then builds the screen from
 * mUserInfo. Birthday, unit, height and weight all share one wheel dialog, and onSelect and
 * onEndSelect tell them apart by its wheel type (0 to 3). Server results come back through
 * onServerSuccess and onServerFail, and watch results through onBluetoothSuccess and
 * onBluetoothFail.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.baselib.utils.CommonUtils;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.dialog.CommonTipDialog;
import cn.selnorex.iting.listener.OnCommonTipDialogListener;
import cn.selnorex.iting.listener.OnTextSelectListener;
import cn.selnorex.iting.listener.OnWheelSelectListener;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.LoginActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BitmapUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.FormatUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.UnitUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.CenterIconEditTextView;
import cn.selnorex.iting.view.SelectTextView;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.ServerVal;
import cn.selnorex.server.mode.account.AccountEditNet;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.thirdpartyloginshare.ThirdPartLoginShareManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ViewInject;

public class RegisterDetailFragment extends AppBaseFragment implements OnWheelSelectListener, OnTextSelectListener, TextWatcher
{
    final String TAG = "RegisterDetailFragment";

    /**
     * Title-bar right icon; in edit mode initEditTypeShow sets it to a delete icon, and clicking
     * it starts the two-step account deletion.
     */
    @ViewInject (R.id.iv_title_right_first)
    private ImageView mIvEditSave;

    /**
     * Save button for registration mode; initEditTypeShow hides it in edit mode and shows
     * mBtnEditUserInfo in its place.
     */
    @ViewInject (R.id.btn_save)
    private Button mBtnSave;

    /**
     * 点击更换头像
     */
    @ViewInject (R.id.iv_head_icon)
    private SimpleDraweeView mIvHeadIcon;

    /**
     * 输入名称
     */
    @ViewInject (R.id.cet_name)
    private CenterIconEditTextView mEctName;

    /**
     * 选择性别
     */
    @ViewInject (R.id.stv_sex)
    private SelectTextView mStvSex;

    /**
     * 选择生日
     */
    @ViewInject (R.id.ll_birthday)
    private LinearLayout mLlbirthday;

    /**
     * Shows the birthday string exactly as stored in UserInfo.
     */
    @ViewInject (R.id.tv_date)
    private TextView mTvDate;

    /**
     * 选择单位
     */
    @ViewInject (R.id.tv_unit_system)
    private TextView mTvUnitSystem;

    /**
     * 选择身高
     */
    @ViewInject (R.id.tv_height)
    private TextView mTvHeight;

    /**
     * 选择体重
     */
    @ViewInject (R.id.tv_weight)
    private TextView mTvWeight;

    /**
     * Save button for edit mode; unlike mBtnSave, clickView checks the Bluetooth state with true
     * before saving.
     */
    @ViewInject (R.id.btn_edit_userinfo)
    private Button mBtnEditUserInfo;

    /**
     * UserInfo
     */
    private UserInfo mUserInfo, mOldUserInfo;

    /**
     * Absolute path of the cropped head photo in the app files directory; it stays null until a
     * crop is started, and loadHeadPhoto prefers it over the server icon.
     */
    private String mCropPath;

    // 0: 注册用户, 1:编辑用户信息
    private int mEditType = 0;

    /**
     * Bound by injection but not read anywhere in this class.
     */
    @ViewInject (R.id.ll_user_info)
    private LinearLayout mLlUserInfo;

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_register_detail;
    }

    @Override
    public void initView()
    {
        // mEditType is already set here only if initData ran first; edit mode gets a back icon
        // because it is reached from an existing screen.
        if (mEditType == 1) {
            showBackIcon();
        }
        setTitle(R.string.user, false);
        loadDataToView();
        loadHeadPhoto();
        initEditTypeShow();

        // Runs last because it depends on mUserInfo, which loadDataToView may have just filled in
        // from SharedPreferenceService.
        initGoogleLogin();
    }

    @Override
    public void initData()
    {
        Activity mActivity = getActivity();
        if (mActivity != null) {
            Intent intent = mActivity.getIntent();
            // Missing extra defaults to 0, so a launch without it is treated as registration.
            mEditType = intent.getIntExtra("user_edit_type", 0);
            if (mEditType == 0) {
                // Only registration mode takes the profile from the Intent; edit mode leaves
                // mUserInfo null so loadDataToView reads the stored profile instead.
                mUserInfo = (UserInfo) intent.getSerializableExtra("register_user_info");
                try {
                    // The clone is a snapshot, so later picker changes to mUserInfo do not alter
                    // the baseline used by saveUserInfoToServer.
                    mOldUserInfo = mUserInfo.clone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initEvent()
    {
        setOnclickListener(mIvHeadIcon, mBtnSave, mLlbirthday, mTvUnitSystem, mTvWeight, mTvHeight, mIvEditSave, mBtnEditUserInfo);
        // The fragment itself is the TextWatcher; afterTextChanged copies each edit into
        // mUserInfo.
        mEctName.getInputEditText().addTextChangedListener(this);
        mEctName.getInputEditText().setImeActionLabel(getString(R.string.finish), EditorInfo.IME_ACTION_DONE);
        mEctName.getInputEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The Done key only hides the keyboard and clears focus; returning true consumes the
        // action so no default IME handling follows.
        mEctName.getInputEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                ToolUtils.INSTANCE.closeInputMethod(getActivity(), v);
                v.clearFocus();
                return true;
            }
        });
        mStvSex.setSelectListener(this);

    }

    @Override
    public void clickView(final View v)
    {
        // The keyboard is closed and the name field unfocused before any click is handled, so a
        // picker dialog never opens over the soft keyboard.
        ToolUtils.INSTANCE.closeInputMethod(getActivity(), v);
        mEctName.getInputEditText().clearFocus();
        switch (v.getId()) {
            case R.id.iv_head_icon:
                showAlbumCameraSelectDialog();
                break;
            case R.id.btn_save:
                saveUserInfoToServer();
                break;
            case R.id.btn_edit_userinfo:
                // Edit-mode save goes on only when checkBluetoothConnectState(true) returns true;
                // registration save at btn_save has no such check.
                if (BluetoothUtils.checkBluetoothConnectState(true)) {
                    saveUserInfoToServer();
                }
                break;
            case R.id.ll_birthday:
                showBirthdayDialog();
                break;
            case R.id.tv_unit_system:
                showUnitSystemSelectDialog();
                break;
            case R.id.tv_height:
                showHeightDialog();
                break;
            case R.id.tv_weight:
                showWeightDialog();
                break;
            case R.id.iv_title_right_first:
                LogUtil.i(TAG, "删除账户");
                showDeleteTipDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks, camera shots and crops are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Requests 1000 and 1001 are handled the same way: both read the file left in
            // mCameraAlbumSelectFile.
            case 1000:
            case 1001:
                if (mCameraAlbumSelectFile == null || !mCameraAlbumSelectFile.exists()) {
                    LogUtil.i(TAG, "未选取照片或者照片不存在");
                    return;
                }
                int[] p = BitmapUtils.getWidthHeight(mCameraAlbumSelectFile.getAbsolutePath());
                // Images under 100 pixels on either side are rejected; for example, a 120x80
                // picture fails on height.
                if (p[0] < 100 || p[1] < 100) {
                    ViewUtils.showToast(R.string.head_photo_too_small);
                    return;
                }

                Activity mActivity = getActivity();
                if (mActivity == null) {
                    return;
                }
                // Each crop gets a new UUID file name, so an earlier crop file is never
                // overwritten and Fresco's cache cannot return a stale image for the same URI.
                mCropPath = new File(mActivity.getFilesDir(), UUID.randomUUID().toString() + ".jpg").getAbsolutePath();
                // Asks for a 300x300 crop with a 1:1 aspect ratio, written to mCropPath.
                ActivityUtils.goToCropActivity(this, mCameraAlbumSelectFile.getAbsolutePath(), 300, 300, mCropPath, 1f, true);
                break;
            case 1002:
                // After the crop returns, loadHeadPhoto finds the file at mCropPath and shows it.
                loadHeadPhoto();
                break;
            default:
                break;
        }
    }


    private void initGoogleLogin()
    {
        // Login type 2 is the same type that onServerSuccess signs out of Google after a deletion,
        // so the Google client is set up only for those accounts.
        if (mUserInfo != null && mUserInfo.getThridLoginType() == 2) {
            ThirdPartLoginShareManager.INSTANCE.initGoogleLogin("YOUR_GOOGLE_SERVER_CLIENT_ID");
        }
    }


    /**
     * 显示删除提示对话框
     */
    private void showDeleteTipDialog()
    {
        CommonTipDialog commonTipDialog = new CommonTipDialog(getActivity());
        commonTipDialog.setCustomTitle(R.string.account_delete_attention).setDes(R.string.account_delete_tip)
                .setOKText(R.string.account_delete)
                .setOKTextColor(ContextCompat.getColor(getActivity(), R.color.colorDeleteAccount))
                .setDialogListener(new OnCommonTipDialogListener() {
                    @Override
                    public void onOK()
                    {
                        showRealDeleteTipDialog();
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                }).show();
    }

    private void showRealDeleteTipDialog()
    {
        CommonTipDialog commonTipDialog = new CommonTipDialog(getActivity());
        commonTipDialog.setCustomTitle(R.string.account_confirm_delete).setDes(R.string.account_delete_tip)
                .setOKText(R.string.account_delete)
                .setOKTextColor(ContextCompat.getColor(getActivity(), R.color.colorDeleteAccount))
                .setDialogListener(new OnCommonTipDialogListener() {
                    @Override
                    public void onOK()
                    {
                        deleteAccount();
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                }).show();
    }


    private void loadDataToView()
    {
        if (mUserInfo == null) {
            // Fallback for edit mode, or for a registration Intent with no profile extra.
            mUserInfo = SharedPreferenceService.getUserInfo();
        }

        if (mUserInfo != null) {
            mEctName.setInputText(mUserInfo.getUserName());
            mStvSex.setSelectIndex(mUserInfo.getSex());
            mTvDate.setText(mUserInfo.getBirthday());
            // Unit type 0 is shown as metric, with height truncated to whole centimetres; any
            // other value takes the imperial branch.
            if (mUserInfo.getUnitType() == 0) {
                mTvUnitSystem.setText(R.string.metric_system);
                mTvHeight.setText(UnitUtils.getShowHeight((int) mUserInfo.getHeight(), mUserInfo.getUnitType()));
                mTvWeight.setText(UnitUtils.getShowWeight(mUserInfo.getWeight(), mUserInfo.getUnitType()));

            } else {
                mTvUnitSystem.setText(R.string.british_system);
                // Imperial height is shown as "ft,in" plus the unit label; for example, a result
                // of {5, 10} displays as "5,10" followed by the ft/in string.
                int[] ftIn = UnitUtils.getShowFtInHeight(mUserInfo.getHeight());
                int ft = ftIn[0];
                int in = ftIn[1];
                mTvHeight.setText(ft + "," + in + " " + getString(R.string.unit_ft_in));

                // The second element is read as tenths of a pound; for example, {154, 3} becomes
                // 154 + 0.3 = 154.3 before formatting.
                ftIn = UnitUtils.getShowFtInWeight(mUserInfo.getWeight());
                float pound = ftIn[0];
                float ounce = ftIn[1] / 10f;
                mTvWeight.setText(UnitUtils.getShowWeight(pound + ounce, mUserInfo.getUnitType()));
            }
        }
    }

    private void initEditTypeShow()
    {
        if (mEditType == 1) {
            // Edit mode swaps the registration save button for the edit one and shows the delete
            // icon in the title bar.
            showRightFirstIcon(R.mipmap.icon_delete);
            mBtnEditUserInfo.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.GONE);
            mBtnEditUserInfo.setText(R.string.save);

        }
    }


    private void loadHeadPhoto()
    {
        //头像优先取临时截图, 否则取网络图片
        if (mCropPath != null && new File(mCropPath).exists()) {
            mIvHeadIcon.setImageURI(Uri.fromFile(new File(mCropPath)));
        } else if (mUserInfo != null) {
            // With no local crop, the photo is loaded from the server host joined with the stored
            // relative icon URL.
            mIvHeadIcon.setImageURI(ServerVal.host + mUserInfo.getIconUrl());
        }

    }

    private void deleteAccount()
    {
        // The request is sent only when showNetWorkTip returns true; the result arrives in
        // onServerSuccess as ACCOUNT_DELETE or in onServerFail.
        if (NetWorkUtils.showNetWorkTip(getActivity())) {
            showLoadingDialog(false);
            mServerCall.deleteAccount(mUserInfo.getAccountId(), this);
        }
    }

    // 更新用户资料到服务器
    private void saveUserInfoToServer()
    {
        if (getActivity() == null) {
            return;
        }
        // The name is read again from the field rather than relying on afterTextChanged, and blank
        // or whitespace-only names are rejected.
        String name = mEctName.getInputText().trim();
        if (TextUtils.isEmpty(name)) {
            ViewUtils.showToast(R.string.enter_nick_name_tip);
            return;
        }
        mUserInfo.setUserName(name);

        if (mEditType == 0) {
            //判断性别, 身高, 体重是否与默认值一致
            boolean isTheSame = ((mOldUserInfo.getSex() == mUserInfo.getSex() && Math.abs(mOldUserInfo.getHeight() - mUserInfo.getHeight()) < 0.01f
                    && Math.abs(mOldUserInfo.getWeight() - mUserInfo.getWeight()) < 0.01f));

            // When the defaults are untouched, the user is asked about them: "yes" (OK) returns to
            // the form without saving, and "no" (cancel) uploads anyway.
            if (isTheSame) {
                new CommonTipDialog(getActivity()).setDes(R.string.user_register_tip)
                        .setOKText(R.string.yes).setCancelText(R.string.no)
                        .setOKTextColor(ContextCompat.getColor(getActivity(), R.color.colorDeleteAccount))
                        .goneTitle().setDialogListener(new OnCommonTipDialogListener() {
                    @Override
                    public void onOK()
                    {
                        return;
                    }

                    @Override
                    public void onCancel()
                    {
                        uploadUserInfoToServer();
                    }
                }).show();
            } else {
                uploadUserInfoToServer();
            }
        } else {
            // Edit mode uploads with no comparison against earlier values.
            uploadUserInfoToServer();
        }
    }

    private void uploadUserInfoToServer()
    {
        if (NetWorkUtils.showNetWorkTip(getActivity())) {
            showLoadingDialog(false);
            // The unit system is sent to the watch only if it is already connected; a failure is
            // only logged in onBluetoothFail.
            if (BluetoothUtils.checkBluetoothConnectState(false)) {
                mBluetoothCall.setUnit(this, mUserInfo.getUnitType());
            }
            // Sends the profile together with the crop path, so a new head photo goes up in the
            // same request; completion comes back as ACCOUNT_EDIT.
            ServerUtils.uploadUserInfoToServer(mUserInfo, mCropPath, mServerCall, this);
        }
    }


    private void showBirthdayDialog()
    {
        FragmentActivity mActivity = getActivity();
        if (mActivity == null) {
            return;
        }
        // Expects the stored birthday as year-month-day separated by hyphens; for example,
        // "1990-05-07" sets the calendar to 1990, month index 4, day 7.
        String[] birthdayArray = mUserInfo.getBirthday().split("-");
        Calendar mCurrentCalendar = Calendar.getInstance();
        mCurrentCalendar.set(Integer.valueOf(birthdayArray[0]), Integer.valueOf(birthdayArray[1]) - 1, Integer.valueOf(birthdayArray[2]));

        // The day wheel holds the days of the stored birthday's month, so the first wheel starts
        // with the right length.
        List<String> dayList = DateUtils.getDayList(mCurrentCalendar);
        List<String> monthList = Arrays.asList(ToolUtils.INSTANCE.getMonthShortArray(mActivity));

        List<String> yearList = new ArrayList<>(120);
        // Years run from 1900 up to and including Configs.MAX_YEAR.
        for (int i = 1900; i <= Configs.MAX_YEAR; i++) {
            yearList.add("" + i);
        }
        showWheelSelectDialog(dayList, monthList, yearList, this);
        // The wheel type must be set after showWheelSelectDialog; onSelect and onEndSelect branch
        // on it.
        mWheelSelectDialog.setWheelType(0);
        mWheelSelectDialog.setDesTitle(R.string.birthday);
        // Integer.valueOf strips the leading zero, so day "07" preselects "7".
        mWheelSelectDialog.setSelectPosition("" + Integer.valueOf(birthdayArray[2]), 0);
        // The stored month is 1-based and the short-name list is 0-based, so "05" selects the
        // fifth name at index 4.
        mWheelSelectDialog.setSelectPosition(monthList.get(Integer.valueOf(birthdayArray[1]) - 1), 1);
        mWheelSelectDialog.setSelectPosition("" + birthdayArray[0], 2);
    }


    private void showUnitSystemSelectDialog()
    {
        if (getActivity() == null) {
            return;
        }
        // List index 0 is the British (imperial) system and index 1 is metric.
        showWheelSelectDialog(Arrays.asList(getString(R.string.british_system), getString(R.string.metric_system)), null, null, this);
        mWheelSelectDialog.setWheelType(1);
        mWheelSelectDialog.setDesTitle(R.string.units);
        // Unit type 0 (metric) preselects index 1 and type 1 preselects index 0, matching the
        // order of the list above.
        if (mUserInfo.getUnitType() == 0) {
            mWheelSelectDialog.setSelectPosition(1, 0);
        } else if (mUserInfo.getUnitType() == 1) {
            mWheelSelectDialog.setSelectPosition(0, 0);
        }
    }


    private void showHeightDialog()
    {
        if (mUserInfo.getUnitType() == 0) {
            List<String> formatList = new ArrayList<>(175);

            // Metric heights run from 60 to 244 cm in whole centimetres, 185 entries.
            for (int i = 60; i <= 244; i++) {
                formatList.add("" + i);
            }
            showWheelSelectDialog(formatList, Collections.singletonList(getString(R.string.unit_cm)), null, this);
            mWheelSelectDialog.setWheelType(2);
            mWheelSelectDialog.setDesTitle(R.string.height);
            mWheelSelectDialog.setSelectPosition("" + (int) mUserInfo.getHeight(), 0);
        } else {
            List<String> formatList = new ArrayList<>(81);
            // Feet 2 to 7 each get inches 0 to 11, and the break stops at "8,0", so the list runs
            // from 2'0" to 8'0" with 73 entries.
            for (int ft = 2; ft <= 8; ft++) {
                for (int in = 0; in <= 11; in++) {
                    formatList.add(ft + "," + in);
                    if (ft == 8) {
                        break;
                    }
                }
            }
            showWheelSelectDialog(formatList, Collections.singletonList(getString(R.string.unit_ft_in)), null, this);
            mWheelSelectDialog.setWheelType(2);
            mWheelSelectDialog.setDesTitle(R.string.height);
            int[] ftIn = UnitUtils.getShowFtInHeight(mUserInfo.getHeight());
            int ft = ftIn[0];
            int in = ftIn[1];
            // The preselect string uses the same "ft,in" form as the list entries so it can be
            // matched.
            mWheelSelectDialog.setSelectPosition(ft + "," + in, 0);
        }
    }

    private void showWeightDialog()
    {
        if (mUserInfo.getUnitType() == 0) {
            List<String> int1List = new ArrayList<>(270);
            List<String> int2List = new ArrayList<>();
            // The second wheel holds the tenths ".0" to ".9"; onEndSelect joins the two wheels,
            // for example "65" + ".3" gives 65.3.
            for (int i = 0; i <= 9; i++) {
                int2List.add("." + i);
            }
            // Metric whole kilograms run from 30 to 400.
            for (int i = 30; i <= 400; i++) {
                int1List.add("" + i);
            }
            showWheelSelectDialog(int1List, int2List, Collections.singletonList(getString(R.string.unit_kg)), this);
            mWheelSelectDialog.setWheelType(3);
            mWheelSelectDialog.setDesTitle(R.string.weight);
            int[] weight = UnitUtils.getShowMetricWeight(mUserInfo.getWeight());
            int weightInt = weight[0];
            int weightDecimal = weight[1];
            mWheelSelectDialog.setSelectPosition("" + weightInt, 0);
            mWheelSelectDialog.setSelectPosition(weightDecimal, 1);
        } else {
            List<String> int1List = new ArrayList<>(812);
            List<String> int2List = new ArrayList<>();
            for (int i = 0; i <= 9; i++) {
                int2List.add("." + i);
            }
            // Imperial whole pounds run from 70 to 882; the stored weight stays in kilograms and
            // is converted on read and on save.
            for (int i = 70; i <= 882; i++) {
                int1List.add("" + i);
            }
            showWheelSelectDialog(int1List, int2List, Collections.singletonList(getString(R.string.unit_lbs)), this);
            mWheelSelectDialog.setWheelType(3);
            mWheelSelectDialog.setDesTitle(R.string.weight);
            int[] ftIn = UnitUtils.getShowFtInWeight(mUserInfo.getWeight());
            int ft = ftIn[0];
            int in = ftIn[1];
            // The integer part is matched by string and the tenths by index, which equals the
            // digit because the list runs ".0" to ".9".
            mWheelSelectDialog.setSelectPosition("" + ft, 0);
            mWheelSelectDialog.setSelectPosition(in, 1);
        }
    }

    /**
     * Replaces the first wheel with the day list for the given month and keeps currentDay
     * selected.
     */
    private void updateDayList(Calendar mCalendar, String currentDay)
    {
        List<String> dayList = DateUtils.getDayList(mCalendar);
        mWheelSelectDialog.setFirstList(dayList, currentDay);
    }


    private void goToNextActivity()
    {
        // After an edit the screen just closes; after registration the flow moves on to choosing a
        // watch type and every other activity is finished.
        if (mEditType == 1) {
            finishActivity();
        } else if (mEditType == 0) {
            ActivityUtils.startActivity(this, ConnectWatchTypeActivity.class);
            //关闭上个界面和此界面
            ActivityUtils.finishOtherActivities(ConnectWatchTypeActivity.class);
        }
    }

    @Override
    protected void onBackPressed()
    {
        LogUtil.i(TAG, "onBackPressed");
        // Only edit mode closes on back; in registration mode the press is taken here with no
        // action, so the profile step cannot be skipped.
        if (mEditType == 1) {
            finishActivity();
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType type, BaseResponse response)
    {
        super.onServerSuccess(type, response);
        // Results that arrive after the fragment is no longer active are dropped before any UI or
        // stored state is touched.
        if (!checkIsActivite()) {
            return;
        }
        closeLoadingDialog();
        if (getActivity() == null) {
            return;
        }
        if (type == PVServerCallback.RequestType.ACCOUNT_EDIT) {
            ViewUtils.showToast(R.string.s_successful);
            AccountEditNet resp = (AccountEditNet) response;
            // The server returns an icon URL only when a new photo was accepted, so an empty value
            // keeps the existing one.
            if (!TextUtils.isEmpty(resp.getIconurl())) {
                mUserInfo.setIconUrl(resp.getIconurl());
            }
            SharedPreferenceService.saveUserInfo(mUserInfo);
            SharedPreferenceService.setAutoLogin(true);
            // The sync flag stays set unless the watch confirms SET_USER_INFO in
            // onBluetoothSuccess, so a disconnected or failed watch leaves the update pending.
            SharedPreferenceService.setSyncUserInfoToWatch(true);//标记用户信息同步到手表
            if (BluetoothUtils.checkBluetoothConnectState(false)) {
                // Sends sex, age from CommonUtils, height and weight, so the watch receives the
                // same values that were just saved.
                mBluetoothCall.setUserInfo(this, mUserInfo.getSex(), CommonUtils.getUserAge(), mUserInfo.getHeight(), mUserInfo.getWeight());
            }
            LogUtil.i(TAG, "更新用户信息成功");
            goToNextActivity();

        } else if (type == PVServerCallback.RequestType.ACCOUNT_DELETE) {
            LogUtil.i(TAG, "账户删除成功");
            //第三方登录需要删除token
            if (mUserInfo.isThridLogin()) {
                // Third-party types 0 and 3 have their OAuth token removed through UMShareAPI, and
                // type 2 signs out of Google; other types need no token cleanup here.
                if (mUserInfo.getThridLoginType() == 0
                        || mUserInfo.getThridLoginType() == 3) {
                    UMShareAPI.get(getActivity()).deleteOauth(getActivity(), AppUtils.getThridLoginShareMedia(mUserInfo.getThridLoginType()), null);
                } else if (mUserInfo.getThridLoginType() == 2) {
                    ThirdPartLoginShareManager.INSTANCE.signOutGoogle();
                }
            }
            // The Bluetooth link, auto-login, the stored profile and the bound device are all
            // cleared before the login screen replaces every other activity.
            BluetoothUtils.resetBluetooth();
            SharedPreferenceService.setAutoLogin(false);
            SharedPreferenceService.saveUserInfo(null);
            SharedPreferenceService.saveBindDeviceInfo(null);
            ActivityUtils.startActivity(this, LoginActivity.class);
            ActivityUtils.finishOtherActivities(LoginActivity.class);
        }

    }

    @Override
    public void onServerFail(PVServerCallback.RequestType type, int errorCode, String message, int tipMsgId)
    {
        super.onServerFail(type, errorCode, message, tipMsgId);
        if (!checkIsActivite()) {
            return;
        }
        closeLoadingDialog();
        if (getActivity() == null) {
            return;
        }
        // A negative tipMsgId means no specific message was supplied, so the generic failure
        // string is shown.
        ViewUtils.showToast(tipMsgId < 0 ? R.string.s_failed : tipMsgId);
    }

    @Override
    public void onSelect(String first, String second, String third)
    {
        LogUtil.i(TAG, "onSelect->:" + first + "," + second + "," + third);
        // Only the birthday wheel reacts while scrolling: a change of month or year must rebuild
        // the day wheel.
        if (mWheelSelectDialog.getWheelType() == 0) {
            FragmentActivity mActivity = getActivity();
            if (mActivity == null) {
                return;
            }
            int year = Integer.parseInt(third);
            Calendar mCalendar = Calendar.getInstance();
            List<String> monthList = Arrays.asList(ToolUtils.INSTANCE.getMonthShortArray(mActivity));
            int month = monthList.indexOf(second);
            // Day 1 is used so a lenient Calendar cannot roll over into the next month, as setting
            // day 31 in a 30-day month would.
            mCalendar.set(year, month, 1);
            updateDayList(mCalendar, first);
        }
    }

    @Override
    public void onEndSelect(String first, String second, String third)
    {
        LogUtil.i(TAG, "onEndSelect->:" + first + "," + second + "," + third);
        FragmentActivity mActivity = getActivity();
        if (mActivity == null) {
            return;
        }
        int i;
        int type = mWheelSelectDialog.getWheelType();
        if (type == 0) {
            String year = third;
            // The short month name is mapped back to 1-based; for example, the third name gives 3,
            // which is zero-padded before the date is assembled.
            i = Arrays.asList(ToolUtils.INSTANCE.getMonthShortArray(mActivity)).indexOf(second) + 1;
            String month = FormatUtils.addZero(i);
            String day = FormatUtils.addZero(Integer.parseInt(first));
            String birthday = year + "-" + month + "-" + day;
            // A future date is rejected with a toast, and mUserInfo keeps its previous birthday.
            if (DateUtils.isLargeThanToday(birthday, "yyyy-MM-dd")) {
                ViewUtils.showToast(R.string.sel_date_grater_than_today);
                return;
            }
            mUserInfo.setBirthday(birthday);
            mTvDate.setText(mUserInfo.getBirthday());
        } else if (type == 1) {
            String[] unitTypeArray = getResources().getStringArray(R.array.unit_types);
            // A name missing from R.array.unit_types gives -1, which is treated as index 0; only
            // index 1 maps to unit type 1.
            i = Arrays.asList(unitTypeArray).indexOf(first);
            if (i < 0) {
                i = 0;
            }
            int unitType;
            if (i == 1) {
                unitType = 1;
            } else {
                unitType = 0;
            }

            mUserInfo.setUnitType(unitType);
            // Height and weight units follow the overall unit type, so all three always agree.
            mUserInfo.setHeightUnit(unitType);
            mUserInfo.setWeightUnit(unitType);
            loadDataToView();
        } else if (type == 2) {
            if (mUserInfo.getUnitType() == 0) {
                mUserInfo.setHeight(Float.valueOf(first));
            } else {
                //first->"ft,in"
                String[] ft = first.split(",");
                int height = 12 * Integer.parseInt(ft[0]) + Integer.parseInt(ft[1]);
                mUserInfo.setHeight(UnitUtils.inToCm(height));
            }
            loadDataToView();
        } else if (type == 3) {
            //weight
            if (mUserInfo.getUnitType() == 0) {
                // The integer and tenths wheels are joined into one number; metric values are
                // stored as-is and pounds are converted to kilograms.
                mUserInfo.setWeight(Float.valueOf(first + second));
            } else {
                mUserInfo.setWeight(UnitUtils.PoundToKg(Float.valueOf(first + second)));
            }
            loadDataToView();
        }

    }

    @Override
    public void onTextSelect(int sex)
    {
        // Stores the index chosen in SelectTextView as the sex, the same index loadDataToView
        // passes back to setSelectIndex.
        mUserInfo.setSex(sex);
        ToolUtils.INSTANCE.closeInputMethod(getActivity(), mEctName.getInputEditText());
        mEctName.getInputEditText().clearFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Keeps mUserInfo's name in step with every keystroke, trimmed, so the stored name is
        // current even before save.
        mUserInfo.setUserName(mEctName.getInputText().trim());
    }

    @Override
    public void onBluetoothSuccess(String address, Object[] objects, PVBluetoothCallback.BluetoothCommandType type)
    {
        if (type == PVBluetoothCallback.BluetoothCommandType.SET_USER_INFO) {
            // Clearing the flag marks the watch as up to date; it was set in onServerSuccess after
            // the profile was saved.
            SharedPreferenceService.setSyncUserInfoToWatch(false);
        }
    }

    @Override
    public void onBluetoothFail(String address, PVBluetoothCallback.BluetoothCommandType type)
    {
        // A failed unit push is only logged; the server upload that follows is not affected.
        if (type == PVBluetoothCallback.BluetoothCommandType.SET_UNIT) {
            LogUtil.e(TAG, "设置单位失败");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses, for example when a picker activity
        // or another screen opens.
        ToolUtils.INSTANCE.closeInputMethod(getActivity(), mEctName.getInputEditText());
    }

}
