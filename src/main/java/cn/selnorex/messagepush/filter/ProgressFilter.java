package cn.selnorex.messagepush.filter;

import android.content.Context;

import cn.selnorex.messagepushnew.impl.notification.filter.BaseFilter;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

/**
 * Drops notifications that carry a progress bar (downloads, uploads), which update too often to
 * push.
 */
public class ProgressFilter extends BaseFilter {

    public ProgressFilter() {
        super("progress filter");
    }

    @Override
    public boolean filter(Context context, NotificationMode mode) {
        return !mode.isHasProgress();
    }
}
