/*
 * Two view callbacks for a feedback image: one when it is tapped, one when it is deleted.
 */
package cn.selnorex.iting.listener;

import android.view.View;

public interface OnFeedBackDeleteListener {
    void onFeedBackImgOnclick(View view);

    void onFeedBackDelete(View view);
}
