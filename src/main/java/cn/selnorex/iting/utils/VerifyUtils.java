/*
 * Checks an email and a password before use. checkEmailAndPasswordType runs three checks in order
 * and shows a short toast for the first one that fails.
 */
package cn.selnorex.iting.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Pattern;

import cn.selnorex.iting.R;

/**
 * 账号（邮箱）与密码的格式检查
 */
public class VerifyUtils {

    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 16;

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean checkEmailFormat(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 检查邮箱与密码，不合格时提示原因
     *
     * @return 都合格时为 true
     */
    public static boolean checkEmailAndPasswordType(Context context, String email, String password) {
        // Checks stop at the first failure, so each call shows at most one toast.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(context, R.string.s_email_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!checkEmailFormat(email)) {
            Toast.makeText(context, R.string.s_email_wrong, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Length counts UTF-16 chars and both bounds are inclusive: 6 and 16 pass, 5 and 17 fail,
        // and null fails too.
        if (password == null || password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
            Toast.makeText(context, R.string.s_password_length_tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
