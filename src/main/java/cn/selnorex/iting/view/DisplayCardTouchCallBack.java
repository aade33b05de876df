/*
 * Lets the user drag home cards up or down; only cards whose type in mCardTypes is non-negative
 * can be dragged or trade places. onMove swaps entries in the caller's list and tells the adapter.
 * clearView, after the drag ends, passes the reordered list to the listener once if any swap
 * happened.
 */
package cn.selnorex.iting.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import cn.selnorex.iting.adapter.ActivityDataAdapter;
import cn.selnorex.iting.listener.DisplayCardMoveListener;

/**
 * 首页卡片的拖动排序：只有数据卡片（类型 >= 0）能拖动和交换位置，松手后把新的顺序交给监听者
 */
public class DisplayCardTouchCallBack extends ItemTouchHelper.Callback {

    private final ActivityDataAdapter mAdapter;
    private final List<Integer> mCardTypes;
    private DisplayCardMoveListener mDisplayCardMoveListener;
    private boolean mMoved;

    public DisplayCardTouchCallBack(ActivityDataAdapter adapter, List<Integer> cardTypes) {
        mAdapter = adapter;
        mCardTypes = cardTypes;
    }

    public void setDisplayCardMoveListener(DisplayCardMoveListener listener) {
        mDisplayCardMoveListener = listener;
    }

    private boolean isDataCard(int position) {
        // Out-of-range positions are rejected too, such as the -1 RecyclerView reports for a
        // holder no longer in the adapter.
        return position >= 0 && position < mCardTypes.size() && mCardTypes.get(position) >= 0;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (!isDataCard(viewHolder.getAdapterPosition())) {
            return 0;
        }
        // Dragging is vertical only and there are no swipe directions, so onSwiped is never
        // reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!isDataCard(from) || !isDataCard(to)) {
            return false;
        }
        // The list passed in is reordered in place, so the caller sees the new order.
        Collections.swap(mCardTypes, from, to);
        mAdapter.notifyItemMoved(from, to);
        mMoved = true;
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // mMoved keeps a drag that swapped nothing from reporting; it is reset for the next drag.
        if (mMoved && mDisplayCardMoveListener != null) {
            mDisplayCardMoveListener.onMoved(mCardTypes);
        }
        mMoved = false;
    }
}
