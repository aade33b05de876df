/*
 * An item click by view and position, with no item data.
 */
package cn.selnorex.iting.listener;

import android.view.View;

public interface OnOldRecyclerItemClickListener {
    void onItemClick(View view, int position);
}
