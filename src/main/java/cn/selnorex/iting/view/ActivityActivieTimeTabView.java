/*
 * Shows a total active time as text, a goal line, and a ring whose progress is that time as a
 * percentage of the goal. The layout is inflated into this vertical LinearLayout during
 * construction, and setData then fills the injected views.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.iting.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityActivieTimeTabView extends LinearLayout{

    @ViewInject(R.id.tv_active_time)
    private TextView mTvActiveTime; //活动总时间
    @ViewInject(R.id.rpb_active_time)
    private RoundProgressBar mRpbActiveTime; //活动时间百分比
    @ViewInject(R.id.tv_goal)
    private TextView mTvGoal; //活动时间目标

    private Context mContext;

    public ActivityActivieTimeTabView(Context context) {
        this(context,null);
    }

    public ActivityActivieTimeTabView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ActivityActivieTimeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        setOrientation(VERTICAL);
        inflate(mContext, R.layout.view_activity_active_time_tab,this);
        x.view().inject(this);
    }

    /**
     * 设置活动时间数据
     * @param activeTime
     * @param goal
     */
    public void setData(int activeTime,int goal){
        mTvActiveTime.setText(activeTime + "");
        mTvGoal.setText(mContext.getString(R.string.activity_tab_goal) + goal);
        // Starting with 1.0 makes the whole expression double, so activeTime 30 with goal 60 gives
        // 50.0. A goal of 0 yields Infinity or NaN rather than an exception.
        mRpbActiveTime.setCurrentProgress(1.0 * activeTime * 100 /goal);
    }

}
