/*
 * Requests a password reset for an email address. The account passed in the user_account extra
 * prefills the email field. Tapping send closes the keyboard, rejects an empty or badly formatted
 * address with a toast, and, if the network check passes, shows a loading dialog and sends the
 * forget-password request. A FORGET_PASSWORD success shows a success toast and closes the screen;
 * a failure shows the server-supplied message or a generic one.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.utils.InputMethodUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.VerifyUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.CommonEditTextView;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 */
public class ForgetPasswordFragment extends AppBaseFragment {

    final String TAG = "ForgetPasswordFragment";
    @ViewInject(R.id.cet_email)
    private CommonEditTextView mCetEmail;

    @ViewInject(R.id.btn_send)
    private Button mBtnSend;

    //用户账号,来自启动界面传入的user_account
    private String mUserAccount = "";

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_forget_password;
    }

    @Override
    public void initData() {
        Activity activity = getActivity();
        // Without a host activity the field keeps its empty-string default, so initView never
        // passes null to the input.
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        mUserAccount = intent.getStringExtra("user_account");
        // A missing extra also falls back to an empty string, which leaves the input blank.
        if (mUserAccount == null) {
            mUserAccount = "";
        }
    }

    @Override
    public void initView() {
        setTitle(R.string.forgot_password, false);
        //设置输入内容
        mCetEmail.setInputText(mUserAccount);
        showBackIcon();
    }

    @Override
    public void initEvent() {
        setOnclickListener(mBtnSend);
    }

    @Override
    public void clickView(View view) {
        if (view.getId() == R.id.btn_send) {
            forgetPassword();
        }
    }

    /**
     * 忘记密码
     */
    private void forgetPassword() {
        InputMethodUtils.closeInputMethod(getActivity(), mContentView);
        // Trimming first means an input of only spaces is caught by the empty check.
        String email = mCetEmail.getInputText().trim();
        if (TextUtils.isEmpty(email)) {
            ViewUtils.showToast(R.string.s_email_null);
            return;
        }

        //检查邮箱格式是否正确
        if (!VerifyUtils.checkEmailFormat(email)) {
            ViewUtils.showToast(R.string.s_email_wrong);
            return;
        }

        if (NetWorkUtils.showNetWorkTip(getActivity())) {
            showLoadingDialog(false);
            mServerCall.forgetPassword(email, 111, this);
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse data) {
        super.onServerSuccess(requestType, data);
        if (!checkIsActivite()) {
            return;
        }
        // The dialog is closed for any request type, but only FORGET_PASSWORD shows the toast and
        // finishes the screen.
        closeLoadingDialog();
        if (requestType == PVServerCallback.RequestType.FORGET_PASSWORD) {
            LogUtil.i(TAG, "忘记密码请求成功");
            ViewUtils.showToastSuccess();
            //请求成功，关闭当前界面
            finishActivity();
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode, String msg, int errorStringTips) {
        super.onServerFail(requestType, errorCode, msg, errorStringTips);
        if (!checkIsActivite()) {
            return;
        }
        // A positive errorStringTips is used as a string resource id for the toast; zero or a
        // negative value falls back to the generic failure message.
        closeLoadingDialog();
        //请求失败，提示
        if (errorStringTips > 0) {
            ViewUtils.showToast(errorStringTips);
        } else {
            ViewUtils.showToastFailed();
        }
    }
}
