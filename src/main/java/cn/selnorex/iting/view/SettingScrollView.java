/*
 * A ScrollView that forwards each scroll-position change to one optional listener, after the
 * superclass has handled it. scrollToFrist jumps to the top without animation; when the position
 * actually changes, that jump also reaches the listener through onScrollChanged.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class SettingScrollView extends ScrollView {

    /**
     * While null, scroll changes are not forwarded.
     */
    private ScrollViewChangeListener mScrollViewChangeListener;

    public SettingScrollView(Context context) {
        super(context);
    }

    public SettingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmScrollViewChangeListener(ScrollViewChangeListener scrollViewChangeListener) {
        mScrollViewChangeListener = scrollViewChangeListener;
    }

    /**
     * 回到顶部
     */
    public void scrollToFrist() {
        scrollTo(0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so ScrollView's state is up to date before the listener sees
        // the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewChangeListener != null) {
            mScrollViewChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * l and t are the new horizontal and vertical scroll offsets; oldl and oldt are the previous
     * ones.
     */
    public interface ScrollViewChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
