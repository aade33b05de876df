package cn.selnorex.messagepushnew.impl.notification.filter;

import android.content.Context;

import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

/**
 * One rule of the notification filter chain.
 */
public abstract class BaseFilter {
    private final String mName;

    public BaseFilter(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * @return true to let the notification through
     */
    public abstract boolean filter(Context context, NotificationMode mode);
}
