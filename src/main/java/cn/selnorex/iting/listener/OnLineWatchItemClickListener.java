/*
 * An item click carrying the view and a path string for that item.
 */
package cn.selnorex.iting.listener;

import android.view.View;

public interface OnLineWatchItemClickListener {
    void onItemClick(View view, String path);
}
