/*
 * An item click carrying the view, the item as an Object, and its position.
 */
package cn.selnorex.iting.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, Object item, int position);
}
