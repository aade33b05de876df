/*
 * Pages through a fixed list of ready-made views. Each page is one of the caller's views, added to
 * the pager when needed and removed when it leaves, and the view itself serves as the page key.
 */
package cn.selnorex.iting.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 分享页背景图的翻页
 */
public class ShareBackImageAdapter extends PagerAdapter {

    private final List<? extends View> mViews;

    public ShareBackImageAdapter(List<? extends View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        // The list must not be null; the count follows the list, so the pager must be told of any
        // change through notifyDataSetChanged.
        return mViews.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This works because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
