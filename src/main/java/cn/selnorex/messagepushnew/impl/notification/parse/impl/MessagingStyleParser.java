/*
 * Uses the AndroidX compat helper to pull a messaging style out of the notification. It joins the
 * text of its messages into the detail and, when present, puts the conversation title into the
 * title.
 */
package cn.selnorex.messagepushnew.impl.notification.parse.impl;

import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;
import cn.selnorex.messagepushnew.impl.notification.parse.Parser;

/**
 * Messaging style: the messages, one per line, become the detail; a conversation title becomes the
 * title.
 */
public class MessagingStyleParser implements Parser {

    @Override
    public void parse(StatusBarNotification statusBarNotification, NotificationMode mode) {
        NotificationCompat.MessagingStyle style =
                NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(statusBarNotification.getNotification());
        // Null when the notification has no messaging style; the mode is left as it is.
        if (style == null) {
            return;
        }
        StringBuilder detail = new StringBuilder();
        for (NotificationCompat.MessagingStyle.Message message : style.getMessages()) {
            // Messages without text are skipped so they add no blank lines: texts "hi", "" and
            // "ok" give "hi\nok".
            if (TextUtils.isEmpty(message.getText())) {
                continue;
            }
            if (detail.length() > 0) {
                detail.append('\n');
            }
            detail.append(message.getText());
        }
        // If no message had text, the existing detail is left untouched.
        if (detail.length() > 0) {
            mode.setDetail(detail.toString());
        }
        if (!TextUtils.isEmpty(style.getConversationTitle())) {
            mode.setTitle(style.getConversationTitle().toString());
        }
    }
}
