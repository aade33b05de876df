/*
 * Click and long-click callbacks, each passing the view, a view id and the position.
 */
package cn.selnorex.iting.listener;

import android.view.View;

public interface OnListViewItemClickCallBack {
    void onItemClick(View view, int viewId, int position);

    void onItemLongClick(View view, int viewId, int position);
}
