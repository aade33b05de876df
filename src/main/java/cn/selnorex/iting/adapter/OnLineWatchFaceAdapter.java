/*
 * Fills ImageItemAdapter cells with bitmaps decoded from local file paths and passes the tapped
 * path to an OnLineWatchItemClickListener; no cell is ever reported as selected.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import java.util.List;

import cn.selnorex.iting.listener.OnLineWatchItemClickListener;

/**
 * 一类在线表盘（已下载到本地的图片）；点击回调图片路径
 */
public class OnLineWatchFaceAdapter extends ImageItemAdapter<String> {

    private int mTitleID;
    private OnLineWatchItemClickListener mOnLineWatchItemClickListener;

    public OnLineWatchFaceAdapter(Context context, List<String> localPaths) {
        super(context, localPaths);
    }

    /**
     * 这一列表所属的在线表盘分类
     */
    public void setTitleID(int titleID) {
        mTitleID = titleID;
    }

    public void setOnLineWatchItemClickListener(OnLineWatchItemClickListener listener) {
        mOnLineWatchItemClickListener = listener;
    }

    @Override
    protected void bindImage(ImageHolder holder, int position, String path) {
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves
        // the cell without an image.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    protected boolean isSelected(int position, String path) {
        // Online faces have no current choice here, so no cell is marked.
        return false;
    }

    @Override
    protected void onItemClick(View view, int position, String path) {
        // Taps are dropped while no listener is set.
        if (mOnLineWatchItemClickListener != null) {
            mOnLineWatchItemClickListener.onItemClick(view, path);
        }
    }
}
