/*
 * Custom watch face callbacks: item taps come by position, deletions by a long id.
 */
package cn.selnorex.iting.listener;

import android.view.View;

public interface OnCustomWatchFaceClickListener {
    void onItemClick(View view, int position);

    void onDelClick(View view, long id);
}
