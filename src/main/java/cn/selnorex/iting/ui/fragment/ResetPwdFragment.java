/*
 * Lets the user change the account password with three fields: old, new and repeat. Saving checks
 * them in a fixed order and stops at the first failure with a toast. The checks cover empty
 * fields, spaces, the old password against the one stored by SharedPreferenceService, a mismatched
 * repeat, an unchanged password and a length under 6. Only with a network and stored user info is
 * modifyPassword sent; on MODIFY_PASSWORD success the stored password is updated and the screen
 * goes back, and on failure a toast is shown.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.CommonEditTextView;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.base.BaseResponse;

import org.xutils.view.annotation.ViewInject;

/**
 * 重置密码界面
 */
public class ResetPwdFragment extends AppBaseFragment {
    public final static String  TAG     = ResetPwdFragment.class.getSimpleName();
    /**
     * Caps the input length of all three fields, so accepted passwords are 6 to 20 characters.
     */
    public static       int     MAX_LENGTH = 20;

    @ViewInject(R.id.edt_old_pwd)
    private CommonEditTextView edtOldPwd;
    @ViewInject(R.id.edt_new_pwd)
    private CommonEditTextView edtNewPwd;
    @ViewInject(R.id.edt_enter_again)
    private CommonEditTextView edtAgain;
    @ViewInject(R.id.btn_save)
    private Button             btnSave;

    private InputMethodManager im;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_reset_pwd;
    }

    @Override
    public void initData() {
        // All three fields are cleared each time the data is set up, so no earlier entry is kept.
        edtOldPwd.clear();
        edtNewPwd.clear();
        edtAgain.clear();
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.reset_pwd, false);
        edtOldPwd.setMaxlen(MAX_LENGTH);
        edtNewPwd.setMaxlen(MAX_LENGTH);
        edtAgain.setMaxlen(MAX_LENGTH);
        setOnclickListener(btnSave);
        im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // 如果是空的，提示
                String oldPwd = edtOldPwd.getText();
                if (TextUtils.isEmpty(oldPwd)) {
                    ViewUtils.showToast(R.string.s_must_input_old_password);
                    return;
                }
                // 如果旧密码中有空格,提示
                oldPwd = oldPwd.replace(" ", "N");
                // Spaces are replaced with "N", so the text is unchanged only if it had no space;
                // "ab c12" becomes "abNc12", does not match the field, and is rejected. Text that
                // passes keeps its original value.
                if (!oldPwd.equals(edtOldPwd.getText())) {
                    ViewUtils.showToast(R.string.s_old_password_can_not_contain_space);
                    return;
                }

                // 如果新密码是空的，提示
                String newPwd = edtNewPwd.getText();
                if (TextUtils.isEmpty(newPwd)) {
                    ViewUtils.showToast(R.string.s_must_input_new_password);
                    return;
                }
                // 如果新密码中有空格,提示
                newPwd = newPwd.replace(" ", "N");
                if (!newPwd.equals(edtNewPwd.getText())) {
                    ViewUtils.showToast(R.string.s_new_password_can_not_contain_space);
                    return;
                }

                // 如果重复密码是空的，提示
                String againPwd = edtAgain.getText();
                if (TextUtils.isEmpty(againPwd)) {
                    ViewUtils.showToast(R.string.s_must_input_repeated_password);
                    return;
                }
                // 如果重复密码中有空格,提示
                againPwd = againPwd.replace(" ", "N");
                if (!againPwd.equals(edtAgain.getText())) {
                    ViewUtils.showToast(R.string.s_repeat_new_password_can_not_contain_space);
                    return;
                }


                UserInfo userInfo = SharedPreferenceService.getUserInfo();
                // With no stored user info this comparison is skipped, but the request below is
                // also never sent.
                if (userInfo != null && !(oldPwd.equals(userInfo.getPassword()))) {
                    ViewUtils.showToast(R.string.s_the_old_password_is_incorrect);
                    return;
                }


                // 如果两次密码不匹配，提示
                if (!newPwd.equals(againPwd)) {
                    // Checked before the length rule, so a new "abc" with a repeat "abd" reports
                    // the mismatch, not the length.
                    ViewUtils.showToast(R.string.s_new_passwrod_not_same_repeat_password);
                    return;
                }

                // 如果新密码和旧密码一致，提示

                if (oldPwd.equals(newPwd)) {
                    ViewUtils.showToast(R.string.s_password_same);
                    return;
                }


                // Applied last: a new and repeat "abc12" that match and differ from the old
                // password still fail here, since 5 < 6.
                if (oldPwd.length() < 6 || newPwd.length() < 6 || againPwd.length() < 6) {
                    ViewUtils.showToast(R.string.s_password_length_tip);
                    return;
                }

                // showNetWorkTip returns whether the request may go ahead; when it returns false,
                // nothing is sent and the loading dialog stays closed.
                if (NetWorkUtils.showNetWorkTip(getActivity())) {
                    if (userInfo != null) {

                        showLoadingDialog(false);
                        mServerCall.modifyPassword(userInfo.getAccountId(), oldPwd, newPwd, this);

                    }

                }
                break;
        }
    }
    @Override
    public void onServerSuccess(PVServerCallback.RequestType type, BaseResponse baseResponse) {
        super.onServerSuccess(type,baseResponse);

        if (!checkIsActivite()) {
            return;
        }

        if(type == PVServerCallback.RequestType.MODIFY_PASSWORD){
            UserInfo     userInfo = SharedPreferenceService.getUserInfo();
            if (userInfo != null) {
                // The new password is taken from the repeat field, which validation required to
                // equal the new field before the request was sent.
                userInfo.setPassword(edtAgain.getInputText().trim());
            }
            SharedPreferenceService.saveUserInfo(userInfo);
            closeLoadingDialog();
            ViewUtils.showToast(R.string.reset_password_success);
            // Leaves the screen through the same path as the back action once the change is saved.
            onBackPressed();
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType type, int statusCode,String info ,int responseCode){
        super.onServerFail(type,statusCode,info,responseCode);
        if (!checkIsActivite()) {
            return;
        }
        if(type == PVServerCallback.RequestType.MODIFY_PASSWORD){
            closeLoadingDialog();
            ViewUtils.showToastFailed();
        }
    }

}
