/*
 * Makes items of one view type span a whole row in grid lists. For GridLayoutManager,
 * onAttachedToRecyclerView wraps the existing span-size lookup. For StaggeredGridLayoutManager,
 * onViewAttachedToWindow sets full span on each matching holder's layout params. An adapter calls
 * each one from its own callback of the same name, passing the view type to widen.
 */
package cn.selnorex.iting.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格列表中让某一类型的条目（如分组头）占满整行
 */
public class FullSpanUtil {

    public static void onAttachedToRecyclerView(RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int fullSpanType) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept so that other view types keep their original span sizes.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == fullSpanType) {
                        return gridLayoutManager.getSpanCount();
                    }
                    // Without a previous lookup, other items take one column.
                    return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
                }
            });
        }
    }

    public static void onViewAttachedToWindow(RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter, int fullSpanType) {
        int position = holder.getLayoutPosition();
        // A holder not yet laid out reports a negative position, which getItemViewType cannot
        // take, so it is skipped.
        if (position < 0 || adapter.getItemViewType(position) != fullSpanType) {
            return;
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only staggered layout params have a full-span flag; grid layouts are handled by the
        // lookup instead.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
