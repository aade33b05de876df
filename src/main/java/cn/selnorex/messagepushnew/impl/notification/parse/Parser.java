package cn.selnorex.messagepushnew.impl.notification.parse;

import android.service.notification.StatusBarNotification;

import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

/**
 * Reads part of a notification into the mode.
 */
public interface Parser {
    void parse(StatusBarNotification statusBarNotification, NotificationMode mode);
}
