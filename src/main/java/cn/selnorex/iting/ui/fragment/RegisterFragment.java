/*
 * Registration screen that takes an email and password, checks them locally, sends a register
 * request and, on success, stores the new account locally and opens a detail screen. Taps reach
 * clickView, which calls register() to build mRegisterUserInfo and start the request with this
 * fragment as callback. onServerSuccess and onServerFail receive the result, and the success path
 * finishes in doRegister using that same user object. The privacy checkbox must be ticked before
 * any request is sent, and its label colour follows the checked state.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.ui.activity.LoginActivity;
import cn.selnorex.iting.ui.activity.RegisterDetailActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.VerifyUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.CommonEditTextView;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * Also acts as the checkbox's own change listener, so the privacy label can recolor whenever the
 * box changes state.
 */
public class RegisterFragment extends AppBaseFragment implements CompoundButton.OnCheckedChangeListener {
    final String TAG = "RegisterFragment";
    @ViewInject(R.id.btn_register)
    private Button mBtnRegister;

    @ViewInject(R.id.cet_email)
    private CommonEditTextView mCetEmail;
    @ViewInject(R.id.cet_password)
    private CommonEditTextView mCetPassword;
    @ViewInject(R.id.cb_agree_privacy)
    private CheckBox mCbAgreePrivacy;
    @ViewInject(R.id.tv_agree_privacy)
    private TextView mTvAgreePrivacy;
    @ViewInject(R.id.tv_right)
    private TextView mTvLogin;
    @ViewInject(R.id.ll_check)
    private LinearLayout mLlCheck;

    /**
     * Holds the account id and password from register() until the server answers, then
     * doRegister() merges in the response and saves it.
     */
    private UserInfo mRegisterUserInfo;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_register;
    }

    @Override
    public void initView() {
        setRightText(R.string.login);
    }

    @Override
    public void initEvent() {
        setOnclickListener(mTvLogin, mBtnRegister, mTvAgreePrivacy, mLlCheck);
        mCbAgreePrivacy.setOnCheckedChangeListener(this);
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                ActivityUtils.startActivity(this, LoginActivity.class);
                break;
            case R.id.tv_agree_privacy:
                goToPrivacyWebSite();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.ll_check:
                // Tapping the row flips the checkbox, which fires onCheckedChanged, so the label
                // recolors just as if the box itself were tapped.
                mCbAgreePrivacy.setChecked(!mCbAgreePrivacy.isChecked());
                break;
        }
    }


    private void goToPrivacyWebSite() {
        // ACTION_VIEW with the privacy URL hands the page to whatever app can display it, such as
        // a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(ConfigUtils.getPrivacyUrl()));
        ActivityUtils.startActivity(this, intent);
    }

    /**
     * 注册
     */
    private void register() {
        // Trimmed so that spaces around the input count toward neither the checks nor the stored
        // account.
        String email = mCetEmail.getInputText().trim();
        String password = mCetPassword.getInputText().trim();
        // Checks run in a fixed order: format, agreement, email length, then network; each failure
        // returns before any request is sent. A 256-character email that passes the format check
        // stops at the length check.
        boolean result = VerifyUtils.checkEmailAndPasswordType(getActivity(), email, password);
        if (!result) {
            return;
        }
        if (!mCbAgreePrivacy.isChecked()) {
            ViewUtils.showToast(R.string.s_agree_protocol);
            return;
        }
        if (email.length() > 255) {
            ViewUtils.showToast(R.string.s_email_length_long);
            return;
        }
        // The keyboard is closed before the network check, so it is already hidden if the network
        // tip appears.
        ToolUtils.INSTANCE.closeInputMethod(getActivity(), mContentView);
        if (!NetWorkUtils.showNetWorkTip(getActivity())) {
            return;
        }
        // Both server callbacks close this dialog for a register request.
        showLoadingDialog(false);
        mRegisterUserInfo = new UserInfo();
        mRegisterUserInfo.setAccountId(email);
        mRegisterUserInfo.setPassword(password);
        // The birthday comes from a UserInfo that never had one set, so it is whatever that object
        // returns by default.
        mServerCall.register(email, password, 111, "", 0, mRegisterUserInfo.getBirthday(), 0, 0, 0, 0, this);
    }

    /**
     * 执行注册
     */
    private void doRegister(BaseResponse response) {
        //更新本地缓存
        ServerUtils.updateUserInfo(response, mRegisterUserInfo);
        // Clears any stored device binding so the new account starts with none, and turns auto
        // login off while remembering the password.
        SharedPreferenceService.saveBindDeviceInfo(null);
        SharedPreferenceService.saveUserInfo(mRegisterUserInfo);
        SharedPreferenceService.setAutoLogin(false);
        SharedPreferenceService.setRememberPassword(true);
        Intent intent = new Intent(getActivity(), RegisterDetailActivity.class);
        intent.putExtra("register_user_info", mRegisterUserInfo);
        ActivityUtils.startActivity(this, intent);
        // Runs after the detail screen starts, so going back from it does not return to the login
        // or register screens.
        ActivityUtils.finishOtherActivities(RegisterDetailActivity.class);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        super.onServerSuccess(requestType, response);
        // The response may arrive after the fragment is no longer active; in that case nothing is
        // touched.
        if (!checkIsActivite()) {
            return;
        }
        switch (requestType) {
            case REGISTER:
                LogUtil.i(TAG, "注册成功");
                closeLoadingDialog();
                doRegister(response);
                // The cached user info is saved first in doRegister, and the access token is
                // updated after it.
                ServerUtils.updateAccessToken(response);
                //注册成功以后上传推送码
                EventBus.getDefault().post(new EventBusMsg(6,
                        SharedPreferenceService.getPushRegisterId()));
                break;

        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int oldErrorCode, String msg, int errorCode) {
        super.onServerFail(requestType, oldErrorCode, msg, errorCode);
        if (!checkIsActivite()) {
            return;
        }
        switch (requestType) {
            case REGISTER:
                LogUtil.i(TAG, "注册失败");
                closeLoadingDialog();
                // A negative code shows the generic failure text; any other code is passed to
                // showToast as the message to display.
                ViewUtils.showToast(errorCode < 0 ? R.string.register_failed : errorCode);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Ticked shows the label in full white; unticked dims it with the white_30 colour.
        if (b) {
            mTvAgreePrivacy.setTextColor(Color.WHITE);
        } else {
            mTvAgreePrivacy.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_30));
        }

    }
}
