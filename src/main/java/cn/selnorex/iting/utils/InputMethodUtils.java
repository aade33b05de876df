/*
 * Hides the soft keyboard through UIUtil.closeInputMethod, falling back to the activity's decor
 * view when no view is given. Nothing happens when both are null.
 */
package cn.selnorex.iting.utils;

import android.app.Activity;
import android.view.View;

/**
 * 软键盘
 */
public class InputMethodUtils {

    /**
     * 收起软键盘；view 为空时用页面当前的窗口
     */
    public static void closeInputMethod(Activity activity, View view) {
        if (view == null && activity != null) {
            view = activity.getWindow().getDecorView();
        }
        if (view != null) {
            UIUtil.closeInputMethod(view);
        }
    }
}
