/*
 * Reuses WatchfaceDialAdapter unchanged for second-hand icons and adds only a selection setter
 * that forwards to the dial one.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;

import java.util.List;

/**
 * 自定义表盘可选的秒针，选中的一项加框；点击回调位置
 */
public class WatchfaceSecondHandAdapter extends WatchfaceDialAdapter {

    public WatchfaceSecondHandAdapter(Context context, List<Integer> icons) {
        super(context, icons);
    }

    /**
     * @param index 选中的位置，-1 为不选
     */
    public void setCurrentSelectSecondIndex(int index) {
        setCurrentSelectDialIndex(index);
    }
}
