/*
 * Checks VerifyUtils' email format rule and checkEmailAndPasswordType. On bad input the check must
 * stop at the first fault and show one toast naming it. It must pass silently for a valid email
 * with a password of 6 to 16 characters.
 */
package cn.selnorex.iting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.iting.R;

@RunWith(RobolectricTestRunner.class)
public class VerifyUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emailFormat() {
        assertTrue(VerifyUtils.checkEmailFormat("first.last+tag@mail.example.com"));
        assertFalse(VerifyUtils.checkEmailFormat("no-at-sign.example.com"));
        assertFalse(VerifyUtils.checkEmailFormat("user@nodot"));
        assertFalse(VerifyUtils.checkEmailFormat("user name@example.com"));
        // null gives false rather than an exception.
        assertFalse(VerifyUtils.checkEmailFormat(null));
    }

    @Test
    public void emailAndPasswordTellTheFirstFault() {
        assertFalse(VerifyUtils.checkEmailAndPasswordType(context, "", "secret1"));
        assertEquals(context.getString(R.string.s_email_null), ShadowToast.getTextOfLatestToast());
        assertFalse(VerifyUtils.checkEmailAndPasswordType(context, "user@", "secret1"));
        assertEquals(context.getString(R.string.s_email_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(VerifyUtils.checkEmailAndPasswordType(context, "user@example.com", "12345"));
        assertEquals(context.getString(R.string.s_password_length_tip), ShadowToast.getTextOfLatestToast());
        // A 17-character password fails as well; this fourth toast is counted rather than read.
        assertFalse(VerifyUtils.checkEmailAndPasswordType(context, "user@example.com", "12345678901234567"));
        // Four failing calls give four toasts, one per call.
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void validEmailAndPasswordPassSilently() {
        assertTrue(VerifyUtils.checkEmailAndPasswordType(context, "user@example.com", "123456"));
        assertTrue(VerifyUtils.checkEmailAndPasswordType(context, "user@example.com", "1234567890123456"));
        // ShadowToast is reset between tests, so a null latest toast means none was shown by the
        // valid inputs.
        assertNull(ShadowToast.getLatestToast());
    }
}
