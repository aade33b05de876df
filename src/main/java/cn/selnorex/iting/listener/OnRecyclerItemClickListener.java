/*
 * A generic item click passing the item view, its position and typed data.
 */
package cn.selnorex.iting.listener;

import android.view.View;

public interface OnRecyclerItemClickListener<T> {
    void onItemClickListener(View itemView, int position, T itemData);
}
