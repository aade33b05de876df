/*
 * Shows average, maximum and minimum heart rate as three plain numbers from a layout inflated into
 * this vertical LinearLayout.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.iting.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityHeartRateView extends LinearLayout{

    @ViewInject(R.id.tv_avg)
    private TextView mTvAvg;
    @ViewInject(R.id.tv_max)
    private TextView mTvMax;
    @ViewInject(R.id.tv_min)
    private TextView mTvMin;

    public ActivityHeartRateView(Context context) {
        this(context,null);
    }

    public ActivityHeartRateView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ActivityHeartRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_heart_rate_tab,this);
        x.view().inject(this);
    }

    /**
     * Each value is written as its decimal text with no range check or formatting, so 0 or
     * negative inputs appear as given. No context is kept, because no string resources are read.
     */
    public void setData(int avg, int max, int min){
        mTvAvg.setText(avg + "");
        mTvMax.setText(max + "");
        mTvMin.setText(min + "");
    }
}
