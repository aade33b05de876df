package com.hjq.toast;

import android.view.View;
import android.widget.Toast;

/**
 * Stands in for the hjq Toast library (com.hjq.toast, not served): shows an Android toast made of
 * the view set last, which already carries the text.
 */
public final class ToastUtils {

    private static View sView;

    private ToastUtils() {
    }

    public static void setView(View view) {
        sView = view;
    }

    public static void show(CharSequence text) {
        View view = sView;
        if (view == null) {
            return;
        }
        sView = null;
        Toast toast = new Toast(view.getContext().getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
