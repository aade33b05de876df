/*
 * Overwrites the mode's detail and title with the expanded texts from a notification's extras when
 * those texts are present.
 */
package cn.selnorex.messagepushnew.impl.notification.parse.impl;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;
import cn.selnorex.messagepushnew.impl.notification.parse.Parser;

/**
 * Big text style: the expanded text becomes the detail, the expanded title (if any) the title.
 */
public class BigTextStyleParser implements Parser {

    @Override
    public void parse(StatusBarNotification statusBarNotification, NotificationMode mode) {
        Bundle extras = statusBarNotification.getNotification().extras;
        // With no extras the mode keeps whatever it already holds.
        if (extras == null) {
            return;
        }
        CharSequence bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        // Empty or missing values are skipped, so a detail or title already in the mode is kept
        // rather than blanked; the title check below works the same way.
        if (!TextUtils.isEmpty(bigText)) {
            mode.setDetail(bigText.toString());
        }
        CharSequence bigTitle = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
        if (!TextUtils.isEmpty(bigTitle)) {
            mode.setTitle(bigTitle.toString());
        }
    }
}
