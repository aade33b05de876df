package cn.selnorex.presenter.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.selnorex.presenter.util.DeviceUtil;

/**
 * Contact look-ups for quick replies.
 */
public class QuickReplyPresenterHelper {

    private QuickReplyPresenterHelper() {
    }

    /**
     * The phone number of the contact with this display name. The watch shows the sender by name
     * when the contact is known and by number otherwise, so a name that matches no contact (or no
     * permission to read contacts) is returned as it is: it is then the number itself.
     */
    public static String getContactsNumberByName(Context context, String nameOrNumber) {
        if (TextUtils.isEmpty(nameOrNumber) || context == null || !DeviceUtil.checkContactsPermission(context)) {
            return nameOrNumber;
        }
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
        String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?";
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, selection, new String[]{nameOrNumber}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String number = cursor.getString(0);
                if (!TextUtils.isEmpty(number)) {
                    return number.replace(" ", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameOrNumber;
    }
}
