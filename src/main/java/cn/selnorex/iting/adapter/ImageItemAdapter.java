/*
 * Base adapter for the watch-face image lists. It builds each item view in code, asks the subclass
 * to fill the image and name, draws a 2dp primary-coloured frame around selected items, and passes
 * taps back to the subclass with the item's current position. Subclasses supply only bindImage,
 * isSelected and onItemClick.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * 表盘相关列表共用的一项：一张图（选中时加框）和可选的名称
 */
abstract class ImageItemAdapter<T> extends RecyclerView.Adapter<ImageItemAdapter.ImageHolder> {

    protected final Context mContext;
    protected final List<T> mItems;

    ImageItemAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * 把第 position 项的图片（和名称）填进 holder
     */
    protected abstract void bindImage(ImageHolder holder, int position, T item);

    protected abstract boolean isSelected(int position, T item);

    protected abstract void onItemClick(View view, int position, T item);

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageHolder holder, int position) {
        final T item = mItems.get(position);
        // The name is hidden before every bind because holders are reused; a subclass that shows a
        // name must make it visible again in bindImage.
        holder.name.setVisibility(View.GONE);
        bindImage(holder, position, item);
        // The frame is rebuilt on each bind and cleared otherwise, so a reused holder never keeps
        // an old item's selection frame.
        if (isSelected(position, item)) {
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(PixeUtils.dip2px(mContext, 2), ContextCompat.getColor(mContext, R.color.colorPrimary));
            frame.setCornerRadius(PixeUtils.dip2px(mContext, 6));
            holder.image.setBackground(frame);
        } else {
            holder.image.setBackground(null);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so inserts or removals made after binding still
            // give the right item; -1 while the item is being removed is ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition >= 0) {
                onItemClick(v, adapterPosition, mItems.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with no list.
        return mItems == null ? 0 : mItems.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        /**
         * Vertical item: an 80dp square image above an 11sp name, with 4dp padding on both the
         * item and the image.
         */
        ImageHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout item = (LinearLayout) itemView;
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            int padding = PixeUtils.dip2px(context, 4);
            item.setPadding(padding, padding, padding, padding);
            image = new ImageView(context);
            image.setPadding(padding, padding, padding, padding);
            image.setAdjustViewBounds(true);
            int size = PixeUtils.dip2px(context, 80);
            item.addView(image, new LinearLayout.LayoutParams(size, size));
            name = new TextView(context);
            name.setTextColor(ContextCompat.getColor(context, R.color.colorText));
            name.setTextSize(11);
            item.addView(name);
        }
    }
}
