/*
 * Base adapter for leaderboard-style lists where every row has the same fixed set of views, built
 * in code, with all optional parts hidden. A subclass implements bind and calls the Row show*
 * helpers for the parts it needs. hasAvatar decides, per adapter when holders are created, whether
 * the avatar view exists at all. Row taps go to an OnRecyclerItemClickListener with the item now
 * at the tapped position.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * 排行榜等列表共用的一行：名次（或冠军图标）、图标/头像、标题与说明、数值、右侧操作（图标 + 文字）。
 * 子类在 bind 中填入需要的部分，其余部分保持隐藏。
 */
abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.Row> {

    protected final Context mContext;
    /**
     * The caller's list; clicks look items up in it again at tap time.
     */
    protected final List<T> mItems;
    private OnRecyclerItemClickListener<T> mItemClickListener;

    RowAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener<T> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Called on every bind, including for recycled rows. The show* helpers only make parts
     * visible, so a part shown for one item stays visible for the next unless bind hides it.
     */
    protected abstract void bind(Row row, int position, T item);

    /**
     * 是否需要头像（头像为网络图片）
     */
    protected boolean hasAvatar() {
        // Asked in onCreateViewHolder; when it returns false, Row.ivAvatar is null and bind must
        // not use it.
        return false;
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Row(parent.getContext(), hasAvatar());
    }

    @Override
    public void onBindViewHolder(@NonNull final Row row, int position) {
        final T item = mItems.get(position);
        bind(row, position, item);
        row.itemView.setOnClickListener(v -> {
            int adapterPosition = row.getAdapterPosition();
            if (mItemClickListener != null && adapterPosition >= 0) {
                // Looks the item up by the current position instead of using the bound one, so
                // after inserts or moves the listener gets the item now at that position; taps at
                // position -1 are skipped.
                mItemClickListener.onItemClickListener(v, adapterPosition, mItems.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        final TextView tvRank;
        final ImageView ivChamp;
        final ImageView ivIcon;
        final SimpleDraweeView ivAvatar;
        final TextView tvTitle;
        final TextView tvSub;
        final View vProgress;
        final TextView tvValue;
        final LinearLayout llAction;
        final ImageView ivAction;
        final TextView tvAction;

        /**
         * Left to right: rank text or champion medal, icon, optional 40dp avatar, a weighted text
         * column (title, subtitle, 6dp progress strip), value text, then the action group of icon
         * and text.
         */
        Row(Context context, boolean hasAvatar) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = PixeUtils.dip2px(context, 12);
            row.setPadding(padding, padding, padding, padding);
            int textColor = ContextCompat.getColor(context, R.color.colorText);

            tvRank = new TextView(context);
            tvRank.setTextColor(textColor);
            // A fixed minimum width keeps the later columns aligned whether the rank has one digit
            // or two.
            tvRank.setMinWidth(PixeUtils.dip2px(context, 28));
            tvRank.setVisibility(View.GONE);
            row.addView(tvRank);
            ivChamp = new ImageView(context);
            ivChamp.setImageResource(R.mipmap.icon_medals_gold);
            ivChamp.setVisibility(View.GONE);
            row.addView(ivChamp, new LinearLayout.LayoutParams(PixeUtils.dip2px(context, 28), PixeUtils.dip2px(context, 28)));
            ivIcon = new ImageView(context);
            ivIcon.setVisibility(View.GONE);
            row.addView(ivIcon);
            int avatarSize = PixeUtils.dip2px(context, 40);
            if (hasAvatar) {
                ivAvatar = new SimpleDraweeView(context);
                // The placeholder shows until the network image loads, or for good if none is set.
                ivAvatar.getHierarchy().setPlaceholderImage(R.mipmap.icon_user_normal);
                row.addView(ivAvatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
            } else {
                ivAvatar = null;
            }

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            tvTitle = new TextView(context);
            tvTitle.setTextColor(textColor);
            tvTitle.setTextSize(15);
            texts.addView(tvTitle);
            tvSub = new TextView(context);
            tvSub.setTextColor(ContextCompat.getColor(context, R.color.colorText70));
            tvSub.setTextSize(12);
            tvSub.setVisibility(View.GONE);
            texts.addView(tvSub);
            vProgress = new View(context);
            vProgress.setVisibility(View.GONE);
            // Spans the column width at 6dp tall; its look is left to the subclass.
            texts.addView(vProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixeUtils.dip2px(context, 6)));
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            tvValue = new TextView(context);
            tvValue.setTextColor(textColor);
            tvValue.setVisibility(View.GONE);
            row.addView(tvValue);

            llAction = new LinearLayout(context);
            llAction.setGravity(Gravity.CENTER_VERTICAL);
            llAction.setPadding(padding, 0, 0, 0);
            llAction.setVisibility(View.GONE);
            ivAction = new ImageView(context);
            llAction.addView(ivAction);
            tvAction = new TextView(context);
            tvAction.setTextColor(textColor);
            llAction.addView(tvAction);
            row.addView(llAction);
        }

        /**
         * 名次：第 1 名显示冠军图标
         */
        void showRank(int rank) {
            // Rank 1 shows the medal and hides the number; any other rank, e.g. 4, shows "4" and
            // hides the medal. The text is set either way.
            ivChamp.setVisibility(rank == 1 ? View.VISIBLE : View.GONE);
            tvRank.setVisibility(rank == 1 ? View.GONE : View.VISIBLE);
            tvRank.setText(String.valueOf(rank));
        }

        void showIcon(int iconRes) {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(iconRes);
        }

        void showSub(String sub) {
            tvSub.setVisibility(View.VISIBLE);
            tvSub.setText(sub);
        }

        void showValue(String value) {
            tvValue.setVisibility(View.VISIBLE);
            tvValue.setText(value);
        }

        void showAction(int iconRes, String text, View.OnClickListener listener) {
            llAction.setVisibility(View.VISIBLE);
            // An iconRes of 0 hides the icon and shows only the text; the listener sits on the
            // whole group, so icon and text share one tap target.
            ivAction.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
            if (iconRes != 0) {
                ivAction.setImageResource(iconRes);
            }
            tvAction.setText(text);
            llAction.setOnClickListener(listener);
        }
    }
}
