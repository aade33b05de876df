/*
 * Fills a NotificationMode with the basic fields of a posted notification: post time, package
 * name, title, text, group key, template, whether it is a group summary, and whether it carries
 * progress. Each value is read through NotificationFiledUtil, so missing text extras arrive as
 * empty strings rather than null.
 */
package cn.selnorex.messagepushnew.impl.notification.parse.impl;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;
import cn.selnorex.messagepushnew.impl.notification.parse.Parser;
import cn.selnorex.messagepushnew.impl.notification.util.NotificationFiledUtil;

/**
 * Parser the basic info of notification
 */
public class BaseInfoParser implements Parser {
    @Override
    public void parse(StatusBarNotification statusBarNotification, NotificationMode mode) {

        long postTime = statusBarNotification.getPostTime();
        String packageName = statusBarNotification.getPackageName();
        int id = statusBarNotification.getId();

        String title = NotificationFiledUtil.getTitle(statusBarNotification);
        String content = NotificationFiledUtil.getContent(statusBarNotification);
        String groupKey = NotificationFiledUtil.getGroupKey(statusBarNotification);

        String template = NotificationFiledUtil.getTemplate(statusBarNotification);
        // Set only when the notification's flags include the group summary bit.
        boolean isSummary = NotificationFiledUtil.hasFlag(statusBarNotification, Notification.FLAG_GROUP_SUMMARY);

        mode.setPostTime(postTime);
        mode.setPackageName(packageName);
        mode.setTitle(title);
        mode.setContent(content);
        mode.setGroupKey(groupKey);
        mode.setGroupSummary(isSummary);
        mode.setTemplate(template);

        int progress = NotificationFiledUtil.getProgress(statusBarNotification);
        int maxProgress = NotificationFiledUtil.getMaxProgress(statusBarNotification);
        // A notification counts as having progress if either value is positive; for example
        // progress 0 with max 100 gives true, while both absent (read as 0) gives false.
        mode.setHasProgress(progress > 0 || maxProgress > 0);
    }
}
