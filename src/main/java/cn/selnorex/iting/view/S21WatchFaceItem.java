/*
 * Builds a vertical block with a title above a row of fixed-size watch-face images, one ImageView
 * per info in list order. A click forwards that image's info and index to whichever listener is
 * set at that moment. updateSelectState walks the infos and the images in parallel by index,
 * framing those whose id matches and clearing the rest. The list is kept by reference while the
 * images are created once, so the two stay aligned only if the list's size does not change
 * afterwards.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.S21WatchFaceInfo;
import cn.selnorex.iting.listener.OnItemClickListener;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * S21 的一组系统表盘：标题与一排表盘图，当前表盘加框
 */
public class S21WatchFaceItem extends LinearLayout {

    /**
     * Kept in the same order as mImageViews: index i in one belongs to index i in the other.
     */
    private final List<S21WatchFaceInfo> mInfos;
    private final List<ImageView> mImageViews = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public S21WatchFaceItem(Context context, int titleRes, ArrayList<S21WatchFaceInfo> infos) {
        super(context);
        mInfos = infos;
        setOrientation(VERTICAL);
        // This 8dp value is reused: in full for the block's padding and the gap between images,
        // and halved for each image's own padding.
        int padding = PixeUtils.dip2px(context, 8);
        setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        addView(title);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        int size = PixeUtils.dip2px(context, 96);
        for (int i = 0; i < infos.size(); i++) {
            final S21WatchFaceInfo info = infos.get(i);
            // Captured per iteration so each click reports its own index.
            final int position = i;
            ImageView imageView = new ImageView(context);
            // The Chinese image variant is used when isChina is true.
            imageView.setImageResource(info.isChina() ? info.getImgCn() : info.getImg());
            imageView.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
            // The listener is read at click time, so one set after construction still works; while
            // it is null, clicks do nothing.
            imageView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, info, position);
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = padding;
            row.addView(imageView, params);
            mImageViews.add(imageView);
        }
        addView(row);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 给编号为 watchFaceId 的表盘加框，其余去掉
     */
    public void updateSelectState(int watchFaceId) {
        for (int i = 0; i < mInfos.size(); i++) {
            // Every info with a matching id gets its own new frame: a 2dp primary-colour stroke
            // with 6dp corners. Any other image has its background removed.
            if (mInfos.get(i).getId() == watchFaceId) {
                GradientDrawable frame = new GradientDrawable();
                frame.setStroke(PixeUtils.dip2px(getContext(), 2), ContextCompat.getColor(getContext(), R.color.colorPrimary));
                frame.setCornerRadius(PixeUtils.dip2px(getContext(), 6));
                mImageViews.get(i).setBackground(frame);
            } else {
                mImageViews.get(i).setBackground(null);
            }
        }
    }
}
