/*
 * Shows each item's image in a padded, wrap-content ImageView. Unavailable items are drawn at 30%
 * alpha, and clicks on them are ignored. A click on an available item reports {isLayout,
 * position}. The list is kept by reference, and a null list shows no items.
 */
package cn.selnorex.iting.view.l42a;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.selnorex.iting.bean.WatchFaceL42APLayoutColorItem;
import cn.selnorex.iting.listener.OnClickListener;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * L42A 自定义表盘的布局或颜色格子；不可用的布局变暗且不能点。点击回调 {Boolean 是否布局列表, Integer 位置}
 */
public class WatchFaceL42APLayoutColorAdapter extends RecyclerView.Adapter<WatchFaceL42APLayoutColorAdapter.ItemHolder> {

    private final List<WatchFaceL42APLayoutColorItem> mItems;
    private OnClickListener mItemOnClick;

    public WatchFaceL42APLayoutColorAdapter(List<WatchFaceL42APLayoutColorItem> items) {
        mItems = items;
    }

    public void setItemOnClick(OnClickListener itemOnClick) {
        mItemOnClick = itemOnClick;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // The 6 dp padding is turned into pixels for this screen.
        int padding = PixeUtils.dip2px(parent.getContext(), 6);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
        final WatchFaceL42APLayoutColorItem item = mItems.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setImageResource(item.mipmapRes);
        imageView.setAlpha(item.isAvailable ? 1f : 0.3f);
        // The listener is set again on each bind, so a recycled view reports its current item.
        imageView.setOnClickListener(v -> {
            // The position is read at click time because the bound position can go stale. It is
            // negative when the item has already been removed, and such clicks are dropped.
            int adapterPosition = holder.getAdapterPosition();
            if (mItemOnClick != null && item.isAvailable && adapterPosition >= 0) {
                mItemOnClick.onClick(new Object[]{item.isLayout, adapterPosition});
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItems == null ? 0 : mItems.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
