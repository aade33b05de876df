/*
 * Shows one category of built-in watch faces as image cells from drawable ids, marks as selected
 * the cell whose id equals the current one, and passes the tapped id to an
 * OnOldRecyclerItemClickListener.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import cn.selnorex.iting.listener.OnOldRecyclerItemClickListener;

/**
 * 一类系统表盘的图片，当前表盘加框；点击回调表盘图片的资源 id
 */
public class WatchFaceAdapter extends ImageItemAdapter<Integer> {

    private int mCurrentSelectIconID;
    private int mTitleID;
    private OnOldRecyclerItemClickListener mOnRecyclerItemClickListener;

    public WatchFaceAdapter(Context context, List<Integer> iconIds) {
        super(context, iconIds);
    }

    public void setCurrentSelectIconID(int iconID) {
        // Redraws all cells so that both the old and the new current face update.
        mCurrentSelectIconID = iconID;
        notifyDataSetChanged();
    }

    /**
     * 这一列表所属的表盘分类
     */
    public void setTitleID(int titleID) {
        mTitleID = titleID;
    }

    public void setOnRecyclerItemClickListener(OnOldRecyclerItemClickListener listener) {
        mOnRecyclerItemClickListener = listener;
    }

    @Override
    protected void bindImage(ImageHolder holder, int position, Integer iconId) {
        holder.image.setImageResource(iconId);
    }

    @Override
    protected boolean isSelected(int position, Integer iconId) {
        // Compares by resource id, so every cell holding the current id is marked, duplicates
        // included.
        return iconId == mCurrentSelectIconID;
    }

    @Override
    protected void onItemClick(View view, int position, Integer iconId) {
        if (mOnRecyclerItemClickListener != null) {
            // Reports the drawable id, not the position.
            mOnRecyclerItemClickListener.onItemClick(view, iconId);
        }
    }
}
