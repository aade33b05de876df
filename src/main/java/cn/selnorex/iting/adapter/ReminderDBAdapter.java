/*
 * Base adapter for alarm and reminder lists built from ReminderDB records. Each bind fills a
 * code-built row with the title from the subclass, the time in 12- or 24-hour form per the saved
 * preference, and the repeat days decoded from the cycle bitmask. The delete icon, shown only in
 * edit mode, and user-made switch changes go to an OnReminderChangeListener. Row taps go to an
 * OnRecyclerItemClickListener. Edit mode is a single toggled flag, and each toggle redraws every
 * row.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.iting.listener.OnReminderChangeListener;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * 闹钟/提醒列表共用的一行：（编辑模式下的删除按钮）标题、时间、重复的星期、开关。
 * 开关只转发用户的拨动。
 */
abstract class ReminderDBAdapter extends RecyclerView.Adapter<ReminderDBAdapter.ReminderHolder> {

    protected final Context mContext;
    /**
     * The caller's list, read by position on each bind; the adapter never changes it.
     */
    private final List<ReminderDB> mReminders;
    private OnReminderChangeListener mOnReminderChangeListener;
    private OnRecyclerItemClickListener<ReminderDB> mOnItemClickListener;
    /**
     * Read on every bind, so flipping it takes effect on the redraw that setEditMode triggers.
     */
    private boolean mIsEdit;

    ReminderDBAdapter(Context context, List<ReminderDB> reminders) {
        mContext = context;
        mReminders = reminders;
    }

    /**
     * 行的标题，没有标题时为 null
     */
    protected abstract String getTitle(ReminderDB reminderDB);

    public void setOnReminderSwitchChangeListener(OnReminderChangeListener listener) {
        mOnReminderChangeListener = listener;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener<ReminderDB> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 切换编辑模式（显示删除按钮）
     */
    public void setEditMode() {
        // A toggle, not a setter: a second call returns to normal mode.
        mIsEdit = !mIsEdit;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return mIsEdit;
    }

    /**
     * 重复的星期（第 i 位为 R.array.week_days 的第 i 天），七天都重复时为“每天”
     */
    private String getCycleDes(int cycle) {
        // Only the low 7 bits decide "every day"; e.g. 0x7F and 0xFF both give it.
        if ((cycle & 0x7F) == 0x7F) {
            return mContext.getString(R.string.s_everyday);
        }
        String[] weekDays = mContext.getResources().getStringArray(R.array.week_days);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < weekDays.length; i++) {
            // Bit i set adds day i; e.g. cycle 5 (bits 0 and 2) gives days 0 and 2 separated by a
            // space, and cycle 0 gives an empty string. Bits at or past the array length are
            // ignored.
            if ((cycle >> i & 1) == 1) {
                builder.append(builder.length() > 0 ? " " : "").append(weekDays[i]);
            }
        }
        return builder.toString();
    }

    @NonNull
    @Override
    public ReminderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReminderHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull final ReminderHolder holder, int position) {
        final ReminderDB reminder = mReminders.get(position);
        String title = getTitle(reminder);
        // A null title hides the line, and setText(null) clears any text a recycled holder kept.
        holder.tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        holder.tvTitle.setText(title);
        // The preference is read on each bind, so a change shows after the next refresh.
        holder.tvTime.setText(SharedPreferenceService.isUse24HourFormat()
                ? DateUtils.addZero(reminder.getHour()) + ":" + DateUtils.addZero(reminder.getMin())
                : DateUtils.getTimeFormat(reminder.getHour(), reminder.getMin(), true));
        holder.tvCycle.setText(getCycleDes(reminder.getCycle()));
        holder.ivDelete.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        // The delete and switch callbacks pass the reminder captured at this bind.
        holder.ivDelete.setOnClickListener(v -> {
            if (mOnReminderChangeListener != null) {
                mOnReminderChangeListener.onReminderDelete(v, reminder);
            }
        });
        // Detached before setChecked so that restoring the state in a recycled holder does not
        // fire the previous row's listener.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(reminder.getIsCheck());
        holder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed keeps changes made from code from being reported.
            if (buttonView.isPressed() && mOnReminderChangeListener != null) {
                mOnReminderChangeListener.onReminderCheck(buttonView, reminder);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // getAdapterPosition is -1 while the row is being removed or not yet laid out; such
            // taps are ignored.
            if (mOnItemClickListener != null && adapterPosition >= 0) {
                mOnItemClickListener.onItemClickListener(v, adapterPosition, reminder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mReminders == null ? 0 : mReminders.size();
    }

    static class ReminderHolder extends RecyclerView.ViewHolder {
        final ImageView ivDelete;
        final TextView tvTitle;
        final TextView tvTime;
        final TextView tvCycle;
        final Switch switchView;

        /**
         * Row layout: delete icon, then a vertical stack of title, large time and dimmer cycle
         * text taking the spare width, then the switch.
         */
        ReminderHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = PixeUtils.dip2px(context, 14);
            row.setPadding(padding, padding, padding, padding);
            ivDelete = new ImageView(context);
            ivDelete.setImageResource(R.mipmap.icon_delete);
            ivDelete.setPadding(0, 0, padding, 0);
            row.addView(ivDelete);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            int textColor = ContextCompat.getColor(context, R.color.colorText);
            tvTitle = new TextView(context);
            tvTitle.setTextColor(textColor);
            texts.addView(tvTitle);
            tvTime = new TextView(context);
            tvTime.setTextColor(textColor);
            tvTime.setTextSize(24);
            texts.addView(tvTime);
            tvCycle = new TextView(context);
            tvCycle.setTextColor(ContextCompat.getColor(context, R.color.colorText70));
            texts.addView(tvCycle);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            switchView = new Switch(context);
            row.addView(switchView);
        }
    }
}
