/*
 * Static helpers that read fields from a StatusBarNotification, mostly from the notification's
 * extras bundle. Text values come through readFiled, which turns any stored object into a string
 * and returns an empty string when the bundle or key is missing; progress values default to 0.
 */
package cn.selnorex.messagepushnew.impl.notification.util;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

/**
 * You could get notification filed from here.
 */
public class NotificationFiledUtil {

    public static int parseId(StatusBarNotification statusBarNotification) {
        int id = statusBarNotification.getId();
        String packageName = statusBarNotification.getPackageName();
        // Combines the per-app id with the package name hash so equal ids from different apps
        // usually differ; the int sum can overflow and wrap silently.
        return id + packageName.hashCode();
    }

    public static String getGroupKey(StatusBarNotification statusBarNotification) {
        return NotificationCompat.getGroup(statusBarNotification.getNotification());
    }

    public static String getTitle(StatusBarNotification statusBarNotification) {
        return readFiled(statusBarNotification.getNotification(), Notification.EXTRA_TITLE);
    }

    public static String getContent(StatusBarNotification statusBarNotification) {
        return readFiled(statusBarNotification.getNotification(), Notification.EXTRA_TEXT);
    }

    public static String getTemplate(StatusBarNotification statusBarNotification) {
        return readFiled(statusBarNotification.getNotification(), Notification.EXTRA_TEMPLATE);
    }

    public static int getProgress(StatusBarNotification statusBarNotification) {
        Bundle extras = statusBarNotification.getNotification().extras;
        if (extras != null) {
            return extras.getInt(Notification.EXTRA_PROGRESS, 0);
        }

        return 0;
    }

    public static int getMaxProgress(StatusBarNotification statusBarNotification) {
        Bundle extras = statusBarNotification.getNotification().extras;
        if (extras != null) {
            return extras.getInt(Notification.EXTRA_PROGRESS_MAX, 0);
        }

        return 0;
    }

    public static boolean hasFlag(StatusBarNotification statusBarNotification, int flag) {
        // Returns true when any bit of the given mask is present in the notification's flags.
        return (statusBarNotification.getNotification().flags & flag) > 0;
    }

    private static String readFiled(Notification notification, String filed) {
        Bundle extras = notification.extras;
        if (extras != null) {
            Object content = extras.get(filed);
            if (content != null) {
                // toString lets non-String values, such as a styled CharSequence title, come back
                // as plain text without styling.
                return content.toString();
            }
        }

        return "";
    }
}
