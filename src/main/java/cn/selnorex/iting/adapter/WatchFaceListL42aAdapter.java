/*
 * Pages watch-face previews: each page is a new Fresco SimpleDraweeView that loads the item's Uri,
 * made round when isCircle is set. Pages are created when needed and removed when they leave. On a
 * data change every page counts as stale, so all are rebuilt from the current list.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

import cn.selnorex.iting.bean.WatchFaceL42aItem;

/**
 * L42A 表盘的翻页：每页一张表盘图（资源或文件 Uri），isCircle 的图裁成圆形。数据变化时重建各页
 */
public class WatchFaceListL42aAdapter extends PagerAdapter {

    private final Context mContext;
    private final LinkedList<WatchFaceL42aItem> mItems;

    public WatchFaceListL42aAdapter(Context context, LinkedList<WatchFaceL42aItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        WatchFaceL42aItem item = mItems.get(position);
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        if (item.isCircle) {
            // Views are created new for each page, so non-circle items need no reset.
            imageView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
        // Fresco loads the image asynchronously; the page stays blank until it arrives.
        imageView.setImageURI(item.imgUri);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so reorders and replacements in the list show up even though pages are not tracked by
        // item.
        return POSITION_NONE;
    }
}
