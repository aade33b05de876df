/*
 * Shows a day's sleep in hours with its light and deep parts and a goal. A ring has two arcs for
 * light and deep sleep as percentages of the goal. Inputs are in seconds, and the goal is in
 * hours, as goalSeconds converts it at 3600 per hour.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.UnitUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivitySleepTabView extends LinearLayout{
    private static final String TAG = "ActivitySleepTabView";

    @ViewInject(R.id.tv_goal)
    private TextView mTvGoal;
    @ViewInject(R.id.tv_sleep)
    private TextView mTvSleep;
    @ViewInject(R.id.tv_light_sleep)
    private TextView mTvLightSleep;
    @ViewInject(R.id.tv_deep_sleep)
    private TextView mTvDeepSleep;
    @ViewInject(R.id.rpb_sleep)
    private RoundProgressBar mRpbSleep;
    @ViewInject(R.id.ll_des)
    private LinearLayout mLlDes;

    private Context mContext;

    public ActivitySleepTabView(Context context) {
        this(context,null);
    }

    public ActivitySleepTabView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ActivitySleepTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        setOrientation(VERTICAL);
        inflate(mContext, R.layout.view_activity_sleep_tab,this);
        x.view().inject(this);
    }

    public void setData(long light, long deep, long total, boolean isToday, int goal){
        mLlDes.setVisibility(VISIBLE);
        mTvGoal.setText(mContext.getString(R.string.activity_tab_goal) + goal);

        // Seconds become hours before UnitUtils.getOnePointValue processes them, so 5400 seconds
        // enters as 1.5.
        float valueLight = UnitUtils.getOnePointValue((light *1.0f) / 3600);
        float valueDeep = UnitUtils.getOnePointValue((deep *1.0f)/ 3600);


        float sleep;
        //获取今天的睡眠数据时，total用系统算的  其余日子用app累加的
        if (!isToday){
            // Adds the two processed part values in tenths after truncating each to an int, so
            // light 1.5 and deep 0.8 give (15 + 8) / 10 = 2.3. total is ignored on this path.
            sleep = ((int) (valueLight * 10) + (int) (valueDeep * 10)) * 1.0f / 10;
        }else {
            // For today only the supplied total is shown, independent of light and deep.
            sleep = UnitUtils.getOnePointValue((total *1.0f)/ 3600);
        }
        mTvSleep.setText(sleep + "");

        mTvLightSleep.setText(mContext.getString(R.string.activity_light_sleep) + valueLight);
        mTvDeepSleep.setText(mContext.getString(R.string.activity_deep_sleep) + valueDeep);
        float[] progress = new float[2];
        // With a goal of 8 this is 28800 seconds, so light 14400 gives a first arc of 50.0. The
        // arcs use raw seconds, not the processed hour values.
        float goalSeconds = goal * 60 * 60;
        progress[0]  = (light *1.0f) / goalSeconds * 100;
        progress[1] =  (deep *1.0f) / goalSeconds * 100;
        mRpbSleep.setCircleProgress(progress);
    }

}
