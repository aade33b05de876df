/*
 * A generic check callback carrying the item, the new checked state, the view and the position.
 */
package cn.selnorex.iting.listener;

import android.view.View;

public interface OnCheckButtonChangeListener<T> {
    void onCheckCheckChanged(T item, boolean isChecked, View view, int position);
}
