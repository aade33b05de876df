/*
 * Shows text rows where rows flagged showRadio carry a radio button that mirrors the item's
 * isSelect flag. setItemRadioAndSelect and setNoItemSelect change isSelect on the shared
 * ListViewItem objects and then redraw every row. Taps and long presses on a row go to one
 * OnListViewItemClickCallBack, together with the row's adapter position. The radio itself cannot
 * be clicked, so a tap never checks it directly; the caller decides by calling
 * setItemRadioAndSelect.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.ListViewItem;
import cn.selnorex.iting.listener.OnListViewItemClickCallBack;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * 单选列表：每行文字，显示单选框的行可被选中（同时只有一行选中）
 */
public class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.ItemHolder> {

    /**
     * The caller's list, kept by reference; selection state lives in its items, so the caller sees
     * every change these methods make.
     */
    private final List<ListViewItem> mItems;
    private OnListViewItemClickCallBack mItemClickListener;

    public ListViewAdapter(List<ListViewItem> items) {
        mItems = items;
    }

    /**
     * Returns the adapter so the call can be chained after the constructor.
     */
    public ListViewAdapter setItemClickListener(OnListViewItemClickCallBack itemClickListener) {
        mItemClickListener = itemClickListener;
        return this;
    }

    /**
     * 选中第 position 行（只有显示单选框的行能选中），其余行取消
     *
     * @return 是否选中了该行
     */
    public boolean setItemRadioAndSelect(int position) {
        // Returns false and leaves every flag as it was for a null list, a position out of range,
        // or a row without a radio; e.g. with 3 rows, position 3 returns false.
        if (mItems == null || position < 0 || position >= mItems.size() || !mItems.get(position).showRadio) {
            return false;
        }
        // Exactly one flag ends up true: for position 1 of 3 rows the flags become false, true,
        // false.
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).isSelect = i == position;
        }
        // A full refresh is used because the previously selected row is not tracked, so both the
        // old and the new row must redraw.
        notifyDataSetChanged();
        return true;
    }

    public void setNoItemSelect() {
        if (mItems != null) {
            for (ListViewItem item : mItems) {
                item.isSelect = false;
            }
        }
        // Redraws even when the list is null; the list then shows zero rows.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
        ListViewItem item = mItems.get(position);
        // Literal text wins over the resource id; the final empty text clears whatever a recycled
        // holder showed before.
        if (!TextUtils.isEmpty(item.leftText)) {
            holder.text.setText(item.leftText);
        } else if (item.leftTextResId != 0) {
            holder.text.setText(item.leftTextResId);
        } else {
            holder.text.setText("");
        }
        holder.radio.setVisibility(item.showRadio ? RadioButton.VISIBLE : RadioButton.GONE);
        holder.radio.setChecked(item.isSelect);
        // Listeners are re-attached on each bind and read the position only when clicked, so they
        // report where the row is now; v.getId() is the row view's id, which this adapter never
        // sets.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, v.getId(), holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemLongClick(v, v.getId(), holder.getAdapterPosition());
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final RadioButton radio;

        /**
         * Builds the row in code: text taking all spare width (width 0, weight 1), then the radio
         * at the right end, with 14dp padding all round.
         */
        ItemHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = PixeUtils.dip2px(context, 14);
            row.setPadding(padding, padding, padding, padding);
            text = new TextView(context);
            text.setTextColor(ContextCompat.getColor(context, R.color.colorText));
            text.setTextSize(16);
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            radio = new RadioButton(context);
            // Touches fall through to the row, whose click listener does the reporting.
            radio.setClickable(false);
            row.addView(radio);
        }
    }
}
