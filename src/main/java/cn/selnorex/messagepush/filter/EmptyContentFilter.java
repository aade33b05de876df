/*
 * Keeps a notification only when hasContent() is true. As in the other filters, returning true
 * lets the notification pass.
 */
package cn.selnorex.messagepush.filter;

import android.content.Context;

import cn.selnorex.messagepushnew.impl.notification.filter.BaseFilter;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

/**
 * Drops notifications with neither title, content nor detail.
 */
public class EmptyContentFilter extends BaseFilter {

    public EmptyContentFilter() {
        super("empty content filter");
    }

    @Override
    public boolean filter(Context context, NotificationMode mode) {
        return mode.hasContent();
    }
}
