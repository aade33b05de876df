package cn.selnorex.messagepush.filter;

import android.content.Context;

import cn.selnorex.messagepushnew.impl.notification.filter.BaseFilter;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

import java.util.List;

/**
 * Lets through only notifications of the supported packages; for the old protocol the duplicate
 * filter then drops content already pushed.
 */
public class PackageFilter extends BaseFilter {
    private List<String> mPackageList;
    private OldProtocolFilter mOldProtocolFilter;

    public PackageFilter(List<String> packageList, OldProtocolFilter oldProtocolFilter) {
        super("package filter");
        mPackageList = packageList;
        mOldProtocolFilter = oldProtocolFilter;
    }

    @Override
    public boolean filter(Context context, NotificationMode mode) {
        if (!mPackageList.contains(mode.getPackageName())) {
            return false;
        }
        return mOldProtocolFilter == null || mOldProtocolFilter.filter(context, mode);
    }
}
