package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import cn.selnorex.iting.listener.OnOldRecyclerItemClickListener;

/**
 * 自定义表盘可选的秒针，选中的一项加框；点击回调位置
 */
public class WatchfaceSecondHandAdapter extends ImageItemAdapter<Integer> {

    private int mCurrentSelectIndex = -1;
    private OnOldRecyclerItemClickListener mOnRecyclerItemClickListener;

    public WatchfaceSecondHandAdapter(Context context, List<Integer> icons) {
        super(context, icons);
    }

    /**
     * @param index 选中的位置，-1 为不选
     */
    public void setCurrentSelectSecondIndex(int index) {
        mCurrentSelectIndex = index;
    }

    public void setOnRecyclerItemClickListener(OnOldRecyclerItemClickListener listener) {
        mOnRecyclerItemClickListener = listener;
    }

    @Override
    protected void bindImage(ImageHolder holder, int position, Integer icon) {
        holder.image.setImageResource(icon);
    }

    @Override
    protected boolean isSelected(int position, Integer icon) {
        return position == mCurrentSelectIndex;
    }

    @Override
    protected void onItemClick(View view, int position, Integer icon) {
        if (mOnRecyclerItemClickListener != null) {
            mOnRecyclerItemClickListener.onItemClick(view, position);
        }
    }
}
