/*
 * Drives email/password and third-party sign-in, then routes the user to the next screen. A direct
 * login, or one started from a WeChat, Facebook, Twitter or Google token, lands in
 * onServerSuccess, which builds a UserInfo, stores the access token and requests the paired
 * device. Only the GET_PAIR_DEVICE reply saves the user and device data and picks the next
 * activity. Third-party flows share mIsThridLogin, mThridLoginType and a 60-second timeout
 * runnable on mHandler, and the success, error and cancel paths check that flag before acting.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.dialog.CommonTipDialog;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.ForgetPasswordActivity;
import cn.selnorex.iting.ui.activity.LoginActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.RegisterActivity;
import cn.selnorex.iting.ui.activity.RegisterDetailActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.VerifyUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.CommonEditTextView;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.account.LoginNet;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.thirdpartyloginshare.ThirdPartLoginShareManager;
import cn.selnorex.thirdpartyloginshare.interfaces.IThirdPartyLoginSuccess;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * Implementing UMAuthListener lets the WeChat and Facebook flows, started through
 * UMShareAPI.getPlatformInfo, report back into onStart, onComplete, onError and onCancel below.
 */
public class LoginFragment extends AppBaseFragment implements UMAuthListener {
    final String TAG = "LoginFragment";


    @ViewInject(R.id.cet_email)
    private CommonEditTextView mCetEmail;

    @ViewInject(R.id.cet_password)
    private CommonEditTextView mCetPassword;

    @ViewInject(R.id.tv_right)
    private TextView mTvRegister;

    @ViewInject(R.id.tv_forgot_password)
    private TextView mTvForgotPassword;

    @ViewInject(R.id.btn_login)
    private Button mBtnLogin;

    @ViewInject(R.id.cb_remember_me)
    private CheckBox mCbRememberMe;

    @ViewInject(R.id.ll_remember_me)
    private LinearLayout mLlRememberMe;

    @ViewInject(R.id.iv_wechat_login)
    private ImageView mIvWechatLogin;

    @ViewInject(R.id.iv_twitter_login)
    private ImageView mIvTwitterLogin;

    @ViewInject(R.id.iv_google_login)
    private ImageView mIvGoogleLogin;

    @ViewInject(R.id.iv_facebook_login)
    private ImageView mIvFaceBookLogin;

    /**
     * Set from the trimmed form text in login() and read back in onServerSuccess for a LOGIN
     * reply, so they must be set before the request is sent.
     */
    private String mAccountId;
    private String mPassword;

    /**
     * Created in the login-success branch and saved to preferences only after the paired-device
     * reply arrives; it stays null until a login succeeds.
     */
    private UserInfo mUserInfo;
    //是否需要跳转到注册详情的Activity
    private boolean mIsUserInfoFull;
    /**
     * Used only to schedule and cancel thridLoginOverTimeRunnable; its pending callbacks are
     * removed in onDestroy.
     */
    private Handler mHandler;
    //当前是否正在第三方登录
    private boolean mIsThridLogin;
    //保存第三方登录类型
    private int mThridLoginType;
    //是否是token过期的错误
    private boolean mIsTokenError;

    @Override
    public void initData() {
        Activity activity = getActivity();
        if (activity != null) {
            // Defaults to false when the extra is absent, and also stays false when getActivity()
            // returns null.
            mIsTokenError = activity.getIntent().getBooleanExtra("is_token_error", false);
        }
        mHandler = new Handler();
        //重置全局参数
        ToolUtils.INSTANCE.resetGlobalValue(true);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_login;
    }

    @Override
    public void initView() {
        setRightText(R.string.sign_up);
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        // Only an account that is not a third-party login, and has a non-empty id, is prefilled
        // into the email field.
        if (userInfo != null && !userInfo.isThridLogin() && !TextUtils.isEmpty(userInfo.getAccountId())) {
            mCetEmail.setInputText(userInfo.getAccountId());
        } else {
            mCetEmail.setInputText("");
        }
        boolean rememberPassword = SharedPreferenceService.isRememberPassword();
        mCbRememberMe.setChecked(rememberPassword);
        // The password is restored only when remember-me is on and a saved password exists; with
        // remember-me on but no saved password the field is left unchanged.
        if (rememberPassword) {
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getPassword())) {
                mCetPassword.setInputText(userInfo.getPassword());
            }
        } else {
            mCetPassword.setInputText("");
        }
        // After a token expiry, finishOtherActivities is given LoginActivity.class, so this screen
        // is kept while others close, then a dialog with no cancel button explains why.
        if (mIsTokenError) {
            ActivityUtils.finishOtherActivities(LoginActivity.class);
            new CommonTipDialog(getActivity())
                    .setCustomTitle(R.string.token_error_login)
                    .goneCancel()
                    .show();
        }
    }

    @Override
    public void initEvent() {
        setOnclickListener(mTvForgotPassword, mTvRegister, mBtnLogin, mIvWechatLogin, mIvTwitterLogin, mIvGoogleLogin, mIvFaceBookLogin,
                mLlRememberMe);
        mCetEmail.setOnTextChangeListener(new CommonEditTextView.OnTextChangeListener() {
            @Override
            public void textChange(CharSequence s) {
                UserInfo userInfo = SharedPreferenceService.getUserInfo();
                if (userInfo != null) {
                    // Typing an account different from the saved one clears the password; typing
                    // the saved account back restores its password only when remember-me is set.
                    // The comparison uses the trimmed text.
                    if (!s.toString().trim().equals(userInfo.getAccountId())) {
                        mCetPassword.setInputText("");
                    } else if (SharedPreferenceService.isRememberPassword()) {
                        mCetPassword.setInputText(userInfo.getPassword());
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        closeLoadingDialog();
    }

    @Override
    public void onDestroy() {
        // Removing every pending message stops the timeout runnable from firing after the fragment
        // is destroyed.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.iv_facebook_login:
                // The code given to thridLogin is stored in mThridLoginType and later copied onto
                // the saved UserInfo.
                thridLogin(3);
                break;
            case R.id.iv_google_login:
                thridLogin(2);
                break;
            case R.id.iv_twitter_login:
                thridLogin(1);
                break;
            case R.id.iv_wechat_login:
                thridLogin(0);
                break;
            case R.id.tv_forgot_password:
                Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
                String userAccount = mCetEmail.getInputText();
                // Only a non-empty, well-formed email is passed on, so the reset screen otherwise
                // opens with nothing prefilled.
                if (!TextUtils.isEmpty(userAccount) && VerifyUtils.checkEmailFormat(userAccount)) {
                    intent.putExtra("user_account", userAccount);
                }
                ActivityUtils.startActivity(this, intent);
                break;
            case R.id.ll_remember_me:
                // The whole row toggles the checkbox; its state is read and saved only after a
                // successful device lookup.
                mCbRememberMe.setChecked(!mCbRememberMe.isChecked());
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_right:
                ActivityUtils.startActivity(this, RegisterActivity.class);
                break;

        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType type, BaseResponse baseResponse) {
        super.onServerSuccess(type, baseResponse);
        if (!checkIsActivite()) return;
        switch (type) {
            case LOGIN_WECHAT:
            case LOGIN_FACEBOOK:
            case LOGIN_TWITTER:
            case LOGIN_GOOGLE:
            case LOGIN:
                // Google is signed out as soon as the server accepts its token; any exception is
                // swallowed so it cannot stop the rest of the login.
                if (type == PVServerCallback.RequestType.LOGIN_GOOGLE) {
                    try {
                        ThirdPartLoginShareManager.INSTANCE.signOutGoogle();
                    } catch (Exception ignore) {

                    }
                }
                mUserInfo = new UserInfo();
                // Only the email login keeps account and password; third-party logins record the
                // type code instead, which is why initView skips prefilling them.
                if (type == PVServerCallback.RequestType.LOGIN) {
                    mUserInfo.setAccountId(mAccountId);
                    mUserInfo.setPassword(mPassword);
                    mUserInfo.setThridLogin(false);
                } else {
                    mUserInfo.setThridLoginType(mThridLoginType);
                    mUserInfo.setThridLogin(true);
                }

                // The new mUserInfo gets its ids from the response only through updateUserInfo, so
                // that call must stay before getUserInfoId and getRefUserId are read.
                ServerUtils.updateUserInfo(baseResponse, mUserInfo);
                //判断用户信息是否完整
                mIsUserInfoFull = ServerUtils.isUserInfoFull((LoginNet) baseResponse);
                mSpCall.setUserInfoId(mUserInfo.getUserInfoId());
                LogUtil.i(TAG, "登录成功，准备获取绑定设备");
                ServerUtils.updateAccessToken(baseResponse);
                // The loading dialog stays open across this second request; it closes in the
                // GET_PAIR_DEVICE branch or in onServerFail.
                mServerCall.getPairDevice("", mUserInfo.getRefUserId(), this);
                break;
            case GET_PAIR_DEVICE:
                LogUtil.i(TAG, "获取绑定设备成功");
                closeLoadingDialog();
                // Remember-me is saved only here, after both requests succeed, so a failed login
                // leaves the previous setting in place.
                SharedPreferenceService.setRememberPassword(mCbRememberMe.isChecked());
                BindDeviceInfo bindDeviceInfo = ServerUtils.getBindDeviceInfo(baseResponse);
                SharedPreferenceService.saveUserInfo(mUserInfo);
                SharedPreferenceService.saveBindDeviceInfo(bindDeviceInfo);
                //更新消息推送的注册id
                EventBus.getDefault().post(new EventBusMsg(6, SharedPreferenceService.getPushRegisterId()));
                //记录设备是否已在服务器绑定
                if (!TextUtils.isEmpty(bindDeviceInfo.getDeviceId())) {
                    SharedPreferenceService.setDeviceIsServerBind(true);
                } else {
                    SharedPreferenceService.setDeviceIsServerBind(false);
                }
                // With a complete profile, the user reaches MainActivity only if a device id
                // exists and its type is supported, otherwise ConnectWatchTypeActivity; both paths
                // finish this activity.
                if (mIsUserInfoFull) {
                    SharedPreferenceService.setAutoLogin(true);
                    //判断当前账号是否绑定过支持的设备，如果没有就跳转到绑定手表的类型界面
                    if (TextUtils.isEmpty(bindDeviceInfo.getDeviceId())
                            || !WatchDeviceFactory.isSupportDevice(bindDeviceInfo.getDeviceType())) {
                        ActivityUtils.startActivity(this, ConnectWatchTypeActivity.class);
                        finishActivity();
                    } else {
                        ActivityUtils.startActivity(this, MainActivity.class);
                        finishActivity();
                        EventBus.getDefault().post(new EventBusMsg(0));
                    }
                } else {
                    // With an incomplete profile auto-login is turned off and this activity is not
                    // finished, so going back returns to the login form.
                    SharedPreferenceService.setAutoLogin(false);
                    LogUtil.i(TAG, "用户信息不完整，准备跳转至注册详情页");
                    Intent intent = new Intent(getActivity(), RegisterDetailActivity.class);
                    intent.putExtra("register_user_info", mUserInfo);
                    intent.putExtra("user_edit_type", 0);
                    ActivityUtils.startActivity(this, intent);
                }
                break;
        }
    }


    @Override
    public void onServerFail(PVServerCallback.RequestType type, int status, String msg, int errorcode) {
        super.onServerFail(type, status, msg, errorcode);
        if (!checkIsActivite()) return;
        if (type == PVServerCallback.RequestType.LOGIN || type == PVServerCallback.RequestType.LOGIN_WECHAT
                || type == PVServerCallback.RequestType.LOGIN_FACEBOOK || type == PVServerCallback.RequestType.LOGIN_TWITTER
                || type == PVServerCallback.RequestType.LOGIN_GOOGLE) {
            closeLoadingDialog();
            // A negative error code shows the generic failure text; a zero or positive code is
            // handed to showToast directly.
            ViewUtils.showToast(errorcode < 0 ? R.string.s_login_failed : errorcode);
        } else if (type == PVServerCallback.RequestType.GET_PAIR_DEVICE) {
            closeLoadingDialog();
            ViewUtils.showToast(R.string.s_login_failed);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        LogUtil.i(TAG, "开始第三方登录");
    }

    /**
     * data参数里面是第三方平台返回的信息，在这里去后台验证账号
     *
     * @param platform
     * @param action
     * @param data
     */
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // Results are ignored once the attempt has been abandoned, since the timeout runnable and
        // the Twitter and Google failure paths clear mIsThridLogin.
        if (!mIsThridLogin) return;
        if (!checkIsActivite()) return;
        LogUtil.i(TAG, "第三方登录完成->resultMap:" + data.keySet());
        if (platform == SHARE_MEDIA.WEIXIN) {
            // A gender value equal to "男" becomes "1"; anything else, including a missing key,
            // becomes "2".
            String gender = "男".equals(data.get("gender")) ? "1" : "2";
            if (mIsThridLogin) {
                showLoadingDialog(false);
                mServerCall.wechatLogin(data.get("uid"), data.get("name"), gender, 0, this);
            }
        } else if (platform == SHARE_MEDIA.FACEBOOK) {
            String accessToken = data.get("accessToken");
            if (mIsThridLogin) {
                showLoadingDialog(false);
                mServerCall.facebookLogin(accessToken, "YOUR_FACEBOOK_APP_ID", "YOUR_FACEBOOK_APP_SECRET", 0, this);
            }
        }
        // Cancels the pending timeout and removes the stored authorization for this platform
        // through the UMeng SDK after the server request is sent.
        mHandler.removeCallbacks(thridLoginOverTimeRunnable);
        UMShareAPI.get(getActivity()).deleteOauth(getActivity(), platform, null);
    }


    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        if (!mIsThridLogin) return;
        LogUtil.i(TAG, "第三方登录出现错误");
        // The loading dialog is closed and the timeout cancelled, but mIsThridLogin is left set.
        closeLoadingDialog();
        t.printStackTrace();
        ViewUtils.showToastFailed();
        mHandler.removeCallbacks(thridLoginOverTimeRunnable);

    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        if (!mIsThridLogin) return;
        closeLoadingDialog();
        LogUtil.i(TAG, "第三方登录取消");
        mHandler.removeCallbacks(thridLoginOverTimeRunnable);
    }

    /**
     * 登录
     */
    private void login() {
        // Both values are trimmed before validation, and the trimmed forms are what the success
        // handler stores.
        mAccountId = mCetEmail.getInputText().trim();
        mPassword = mCetPassword.getInputText().trim();
        if (!VerifyUtils.checkEmailAndPasswordType(getActivity(), mAccountId, mPassword)) {
            return;
        }
        // The keyboard is closed before the network check, so it is hidden even when the request
        // cannot be sent.
        ToolUtils.INSTANCE.closeInputMethod(getActivity(), mContentView);
        if (NetWorkUtils.checkNetWork(getActivity())) {
            showLoadingDialog(false);
            mServerCall.login(mAccountId, mPassword, this);
        } else {
            ViewUtils.showToast(R.string.s_net_unconnect);
        }
    }

    /**
     * 第三方登录的方法（0:微信 1:Twitter 2:Google 3:Facebook）
     */
    private void thridLogin(int type) {
        // Returns when the network check fails, before mThridLoginType or mIsThridLogin are
        // changed.
        if (!NetWorkUtils.showNetWorkTip(getActivity())) return;
        mThridLoginType = type;
        mIsThridLogin = true;
        switch (type) {
            case 0:
                showLoadingDialog(false);
                // If no UMAuthListener result cancels it within 60 * 1000 ms, the timeout runnable
                // abandons the attempt.
                mHandler.postDelayed(thridLoginOverTimeRunnable, 60 * 1000);
                ThirdPartLoginShareManager.INSTANCE.setLoginType(2);
                //微信登录
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, this);
                break;
            case 1:
                ThirdPartLoginShareManager.INSTANCE.twitterLogin(getActivity(), "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET", new IThirdPartyLoginSuccess() {
                    @Override
                    public void onLoginSuccess(int loginType, String oauthToken, String account, String extra) {
                        // Cancels any pending timeout first, then sends the token only while the
                        // attempt is still active and the fragment alive.
                        mHandler.removeCallbacks(thridLoginOverTimeRunnable);
                        if (mIsThridLogin && checkIsActivite()) {
                            showLoadingDialog(false);
                            mServerCall.twitterLogin(oauthToken, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET", extra, 0, LoginFragment.this);
                        }
                    }

                    @Override
                    public void onLoginFail() {
                        // Clearing the flag makes any later callback for this attempt a no-op.
                        mIsThridLogin = false;
                        mHandler.removeCallbacks(thridLoginOverTimeRunnable);
                        LogUtil.i(TAG, "twitter登录失败");
                        ViewUtils.showToastFailed();
                        closeLoadingDialog();
                    }
                });
                break;
            case 2:
                ThirdPartLoginShareManager.INSTANCE.googleLogin(getActivity(), "YOUR_GOOGLE_CLIENT_ID", new IThirdPartyLoginSuccess() {
                    @Override
                    public void onLoginSuccess(int loginType, String oauthToken, String account, String extra) {
                        mHandler.removeCallbacks(thridLoginOverTimeRunnable);
                        LogUtil.i(TAG, "google登录成功");
                        // Same guard as the Twitter path: a sign-in result that arrives after the
                        // attempt was abandoned sends nothing to the server.
                        if (mIsThridLogin && checkIsActivite()) {
                            showLoadingDialog(false);
                            mServerCall.googleLogin("YOUR_GOOGLE_CLIENT_ID"
                                    , "YOUR_GOOGLE_CLIENT_SECRET", oauthToken, 0, LoginFragment.this);

                        }
                    }

                    @Override
                    public void onLoginFail() {
                        mIsThridLogin = false;
                        LogUtil.i(TAG, "google登录失败");
                        ViewUtils.showToastFailed();
                        closeLoadingDialog();
                        mHandler.removeCallbacks(thridLoginOverTimeRunnable);
                    }
                });
                break;
            case 3:
                //Facebook登录
                showLoadingDialog(false);
                mHandler.postDelayed(thridLoginOverTimeRunnable, 60 * 1000);
                ThirdPartLoginShareManager.INSTANCE.setLoginType(0);
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.FACEBOOK, this);
                break;
        }
    }

    /**
     * Fires 60 seconds after a WeChat or Facebook attempt starts. While
     * ActivityUtils.containtsThridLoginActivity() returns true it does nothing, leaving the dialog
     * and flag as they are; otherwise it clears mIsThridLogin, so later SDK results are ignored,
     * and shows a failure toast.
     */
    private Runnable thridLoginOverTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!checkIsActivite()) return;
            if (ActivityUtils.containtsThridLoginActivity()) {
                return;
            }
            mIsThridLogin = false;
            closeLoadingDialog();
            ViewUtils.showToastFailed();
        }
    };
}
