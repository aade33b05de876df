/*
 * Shows reminder types as icon-over-name cells and marks the cell whose type matches the stored
 * selection by giving it the selected icon. The selection changes only through
 * setSelectReminderInfo, which redraws all cells. A tap does not change the selection; it reports
 * the position and item to both the untyped and the typed click listener, in that order.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.ReminderInfo;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * 编辑提醒时的提醒类型格子：图标与名称，选中的类型用选中图标。点击时两个监听者都会收到
 */
public class ReminderEditAdpater extends RecyclerView.Adapter<ReminderEditAdpater.TypeHolder> {

    /**
     * The caller's list of types, read by position.
     */
    private final List<ReminderInfo> mReminderInfos;
    /**
     * Compared by getType, not by identity, so any ReminderInfo with the same type selects the
     * cell; null selects none.
     */
    private ReminderInfo mSelectReminderInfo;
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;
    private OnRecyclerItemClickListener<ReminderInfo> mOnItemClickListener;

    public ReminderEditAdpater(Context context, List<ReminderInfo> reminderInfos) {
        mReminderInfos = reminderInfos;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        mOnRecyclerItemClickListener = listener;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener<ReminderInfo> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 选中与 info 类型相同的格子
     */
    public void setSelectReminderInfo(ReminderInfo info) {
        mSelectReminderInfo = info;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeHolder(parent.getContext());
    }

    /**
     * The unchecked warning comes from calling the raw-typed listener with a ReminderInfo.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final TypeHolder holder, int position) {
        final ReminderInfo info = mReminderInfos.get(position);
        // If the stored info has type T, only cells whose item also has type T get getSelIcon; all
        // others get getNormalIcon.
        boolean selected = mSelectReminderInfo != null && mSelectReminderInfo.getType() == info.getType();
        holder.icon.setImageResource(selected ? info.getSelIcon() : info.getNormalIcon());
        holder.title.setText(info.getTitle());
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // A position of -1 means the cell is being removed or not laid out yet, so the tap is
            // dropped for both listeners.
            if (adapterPosition < 0) {
                return;
            }
            if (mOnRecyclerItemClickListener != null) {
                mOnRecyclerItemClickListener.onItemClickListener(v, adapterPosition, info);
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(v, adapterPosition, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mReminderInfos == null ? 0 : mReminderInfos.size();
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        /**
         * A vertical cell centred in its width: the icon above a small centred name, with 6dp
         * padding top and bottom.
         */
        TypeHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout cell = (LinearLayout) itemView;
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int padding = PixeUtils.dip2px(context, 6);
            cell.setPadding(0, padding, 0, padding);
            icon = new ImageView(context);
            cell.addView(icon);
            title = new TextView(context);
            title.setTextColor(ContextCompat.getColor(context, R.color.colorText));
            title.setTextSize(11);
            title.setGravity(Gravity.CENTER);
            cell.addView(title);
        }
    }
}
