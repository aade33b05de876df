/*
 * Shows the widgets a custom watch face can add as icon-and-name cells. Each item's own isSel flag
 * picks the selected icon, the adapter's selection mark is never used, and taps report only the
 * position.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import cn.selnorex.iting.bean.WatchfaceWidgetInfo;
import cn.selnorex.iting.listener.OnOldRecyclerItemClickListener;

/**
 * 自定义表盘可加的组件：图标（选中时用选中图标）与名称；点击回调位置
 */
public class WatchFaceWidgetAdapter extends ImageItemAdapter<WatchfaceWidgetInfo> {

    private OnOldRecyclerItemClickListener mOnRecyclerItemClickListener;

    public WatchFaceWidgetAdapter(Context context, List<WatchfaceWidgetInfo> widgetInfos) {
        super(context, widgetInfos);
    }

    public void setOnRecyclerItemClickListener(OnOldRecyclerItemClickListener listener) {
        mOnRecyclerItemClickListener = listener;
    }

    @Override
    protected void bindImage(ImageHolder holder, int position, WatchfaceWidgetInfo info) {
        // Selection is read from the item on each bind, so to change it the caller flips isSel and
        // refreshes.
        holder.image.setImageResource(info.isSel() ? info.getSelIcon() : info.getIcon());
        // The name label is made visible explicitly for every cell this adapter binds.
        holder.name.setVisibility(View.VISIBLE);
        holder.name.setText(info.getName());
    }

    @Override
    protected boolean isSelected(int position, WatchfaceWidgetInfo info) {
        return false;
    }

    @Override
    protected void onItemClick(View view, int position, WatchfaceWidgetInfo info) {
        if (mOnRecyclerItemClickListener != null) {
            // Passes the position, so the caller looks the widget up in its own list.
            mOnRecyclerItemClickListener.onItemClick(view, position);
        }
    }
}
