/*
 * Looks up the display name for a phone number through the contacts provider's phone lookup URI,
 * returning null when it finds none.
 */
package cn.selnorex.messagepushnew.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.selnorex.messagepushnew.Logger;

/**
 * Reads the phone's contacts.
 */
public class ContactUtils {
    private static final String TAG = "ContactUtils";

    /**
     * Display name of the contact with this number, or null when there is none (or no permission).
     */
    public static String getContactNameByPhoneNumber(Context context, String phoneNumber) {
        // A null or empty number returns before any URI is built.
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        // Uri.encode escapes characters such as + and spaces so that the number stays one path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            // Several contacts may share a number; only the first row's name is returned.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException e) {
            Logger.d(TAG, "no contacts permission", e.getMessage());
        }
        return null;
    }
}
