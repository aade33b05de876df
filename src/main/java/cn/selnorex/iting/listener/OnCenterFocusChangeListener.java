/*
 * Reports a view and whether it gained or lost focus, in one callback.
 */
package cn.selnorex.iting.listener;

import android.view.View;

public interface OnCenterFocusChangeListener {
    void onCenterFocusChange(View v, boolean hasFocus);
}
