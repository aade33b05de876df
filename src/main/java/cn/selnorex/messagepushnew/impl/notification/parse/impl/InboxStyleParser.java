/*
 * Joins a notification's inbox lines into one detail string, and leaves the mode unchanged when
 * there are no extras or no lines.
 */
package cn.selnorex.messagepushnew.impl.notification.parse.impl;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;
import cn.selnorex.messagepushnew.impl.notification.parse.Parser;

/**
 * Inbox style: the lines, one per line, become the detail.
 */
public class InboxStyleParser implements Parser {

    @Override
    public void parse(StatusBarNotification statusBarNotification, NotificationMode mode) {
        Bundle extras = statusBarNotification.getNotification().extras;
        if (extras == null) {
            return;
        }
        CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // A null or empty array returns early, so the existing detail is kept rather than cleared.
        if (lines == null || lines.length == 0) {
            return;
        }
        StringBuilder detail = new StringBuilder();
        for (CharSequence line : lines) {
            // The separator goes before every line but the first: lines a, b and c give "a\nb\nc",
            // with no trailing newline.
            if (detail.length() > 0) {
                detail.append('\n');
            }
            detail.append(line);
        }
        mode.setDetail(detail.toString());
    }
}
