/*
 * Builds each face preview in code rather than from a layout, as a square FrameLayout 200 dp on a
 * side. Every bind clears the face and stacks image views in drawing order: the background, the
 * optional dial, the widgets for this item's layout, the optional second hand, and finally the
 * delete icon. Everything drawn comes from the shared WatchFaceDetailsInfo and the optional
 * background bitmap. adjustWatchFaceDetailsInfo swaps the info and rebinds every item. Widget x, y
 * and size are multiplied by the face side in pixels.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.WatchFaceDetailsInfo;
import cn.selnorex.iting.bean.WidgetPositionInfo;
import cn.selnorex.iting.listener.OnOldRecyclerItemClickListener;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * 自定义表盘的预览：第 n 项是放 n+1 个组件的样式。每项画出背景、表盘刻度、秒针和各组件，右上角的删除按钮回调位置
 */
public class WatchfacePositionAdapter extends RecyclerView.Adapter<WatchfacePositionAdapter.FaceHolder> {

    private final Context mContext;
    /**
     * Supplies the item count, the dial and second-hand types, the widget icons and the per-item
     * position lists; getItemCount and every bind dereference it, so it must not be null.
     */
    private WatchFaceDetailsInfo mWatchFaceDetailsInfo;
    private Bitmap mLocalBgBitmap;
    /**
     * May stay null; delete taps are then ignored.
     */
    private OnOldRecyclerItemClickListener mOnRecyclerItemClickListener;

    public WatchfacePositionAdapter(Context context, WatchFaceDetailsInfo watchFaceDetailsInfo) {
        mContext = context;
        mWatchFaceDetailsInfo = watchFaceDetailsInfo;
    }

    public void setOnRecyclerItemClickListener(OnOldRecyclerItemClickListener listener) {
        mOnRecyclerItemClickListener = listener;
    }

    /**
     * 表盘背景，null 时用默认背景
     */
    public void setLocalBgBitmap(Bitmap localBgBitmap) {
        // No notify call follows, so faces already on screen keep the old background until the
        // caller refreshes the adapter.
        mLocalBgBitmap = localBgBitmap;
    }

    public void adjustWatchFaceDetailsInfo(WatchFaceDetailsInfo watchFaceDetailsInfo) {
        mWatchFaceDetailsInfo = watchFaceDetailsInfo;
        // A full data-set change, so the item count and every face are recomputed; no
        // finer-grained change events are sent.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list of layouts gives zero items instead of an exception, and so does an empty
        // one.
        List<List<WidgetPositionInfo>> positionInfos = mWatchFaceDetailsInfo.getWatchfaceWidgetPositionInfos();
        return positionInfos == null ? 0 : positionInfos.size();
    }

    @NonNull
    @Override
    public FaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout face = new FrameLayout(mContext);
        // The only size source: every margin and child size computed in bind derives from this
        // pixel value, which the holder carries.
        int size = PixeUtils.dip2px(mContext, 200);
        face.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new FaceHolder(face, size);
    }

    /**
     * Adds a square ImageView at the given left/top margins; in a FrameLayout later children draw
     * above earlier ones, so the order of calls sets the stacking.
     */
    private ImageView addImage(FrameLayout face, int left, int top, int size) {
        ImageView image = new ImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = left;
        params.topMargin = top;
        face.addView(image, params);
        return image;
    }

    @Override
    public void onBindViewHolder(@NonNull final FaceHolder holder, int position) {
        FrameLayout face = (FrameLayout) holder.itemView;
        // A recycled holder still has the previous item's children; clearing first keeps layers
        // from piling up across binds.
        face.removeAllViews();
        int size = holder.size;
        ImageView bg = addImage(face, 0, 0, size);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mLocalBgBitmap != null) {
            bg.setImageBitmap(mLocalBgBitmap);
        } else {
            bg.setImageResource(R.mipmap.watch_bj_default);
        }
        // A negative dial type means no dial layer; otherwise AppUtils maps the type to a
        // drawable.
        if (mWatchFaceDetailsInfo.getDialsType() >= 0) {
            addImage(face, 0, 0, size).setImageResource(AppUtils.getRealWatchfaceDialIcon(mWatchFaceDetailsInfo.getDialsType()));
        }
        // Indexes the same list getItemCount sized, so replacing the info without a notify can
        // leave this position out of range.
        List<WidgetPositionInfo> positions = mWatchFaceDetailsInfo.getWatchfaceWidgetPositionInfos().get(position);
        // Icons pair with widgets by index; widgets past the end of the icon list, or all widgets
        // when the list is null, show only their background drawable.
        List<Integer> icons = mWatchFaceDetailsInfo.getWidgetIcons();
        for (int i = 0; i < positions.size(); i++) {
            WidgetPositionInfo info = positions.get(i);
            // Example on a 600 px face: size 0.25 gives a 150 px square, and x 0.5 puts its left
            // edge at 300 px; the int casts truncate toward zero.
            int widgetSize = (int) (info.getSize() * size);
            ImageView widget = addImage(face, (int) (info.getX() * size), (int) (info.getY() * size), widgetSize);
            widget.setBackgroundResource(info.getBgDrawable());
            if (icons != null && i < icons.size()) {
                widget.setImageResource(icons.get(i));
            }
        }
        // Added after the widgets so the hand draws over them.
        if (mWatchFaceDetailsInfo.getSecondHandType() >= 0) {
            addImage(face, 0, 0, size).setImageResource(AppUtils.getRealWatchfaceSecondHandIcon(mWatchFaceDetailsInfo.getSecondHandType()));
        }
        // Added last so it sits above every layer and receives the tap.
        ImageView delete = new ImageView(mContext);
        delete.setImageResource(R.mipmap.icon_delete);
        delete.setOnClickListener(v -> {
            // Reads the position at click time, so it stays correct after items shift; NO_POSITION
            // (-1) during a pending layout update is skipped.
            if (mOnRecyclerItemClickListener != null && holder.getAdapterPosition() >= 0) {
                mOnRecyclerItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        face.addView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * Carries the pixel side chosen in onCreateViewHolder through to bind.
     */
    static class FaceHolder extends RecyclerView.ViewHolder {
        final int size;

        FaceHolder(FrameLayout itemView, int size) {
            super(itemView);
            this.size = size;
        }
    }
}
