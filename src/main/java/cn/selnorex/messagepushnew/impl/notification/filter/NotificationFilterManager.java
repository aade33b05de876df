/*
 * Holds an optional package filter and an ordered list of further filters, and applies them to one
 * NotificationMode. It returns a FilterResult that carries the name of the filter that refused.
 */
package cn.selnorex.messagepushnew.impl.notification.filter;

import android.content.Context;

import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the package filter, then the added filters in order; the first that refuses decides.
 */
public class NotificationFilterManager {
    /**
     * Optional: null skips the package check. Setting it again replaces the earlier one.
     */
    private BaseFilter mPackageFilter;
    private final List<BaseFilter> mFilterList = new ArrayList<>();

    public void setPackageFilter(BaseFilter packageFilter) {
        mPackageFilter = packageFilter;
    }

    /**
     * Duplicates are allowed and run in the order they were added.
     */
    public void addFilter(BaseFilter filter) {
        mFilterList.add(filter);
    }

    /**
     * Stops at the first refusal, so later filters are not called. With no filters set, the result
     * is OK with a null message.
     */
    public FilterResult filter(Context context, NotificationMode mode) {
        if (mPackageFilter != null && !mPackageFilter.filter(context, mode)) {
            return new FilterResult(false, mPackageFilter.getName());
        }
        for (BaseFilter filter : mFilterList) {
            if (!filter.filter(context, mode)) {
                return new FilterResult(false, filter.getName());
            }
        }
        return new FilterResult(true, null);
    }
}
