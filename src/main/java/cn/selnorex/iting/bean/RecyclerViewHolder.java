/*
 * ViewHolder that finds each child with findViewById once and serves later requests from a
 * SparseArray keyed by view id. The text, image and color helpers all go through getView, so they
 * share that cache.
 */
package cn.selnorex.iting.bean;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用 ViewHolder：按 id 缓存查找到的子 View
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // SparseArray.get returns null both for a missing id and for a stored null, so an id that
        // was not found is searched again on every call.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked: asking for the wrong view type throws ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public void setText(int id, String text) {
        getTextView(id).setText(text);
    }

    public void setImageResource(int id, int resId) {
        ImageView imageView = getView(id);
        imageView.setImageResource(resId);
    }

    public void setTextColor(int id, int color) {
        getTextView(id).setTextColor(color);
    }
}
