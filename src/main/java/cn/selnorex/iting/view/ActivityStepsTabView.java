/*
 * Shows a step count and a step goal with FormatUtils separators, plus a ring with the count as a
 * percentage of the goal, all inflated into this vertical LinearLayout on construction.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.FormatUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityStepsTabView extends LinearLayout{

    @ViewInject(R.id.tv_step_count)
    private TextView mTvStepCount; //步数
    @ViewInject(R.id.tv_goal)
    private TextView mTvGoal; //步数目标
    @ViewInject(R.id.rpb_step)
    private RoundProgressBar mRpbStep; //步数百分比


    private Context mContext;

    public ActivityStepsTabView(Context context) {
        this(context,null);
    }

    public ActivityStepsTabView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ActivityStepsTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        setOrientation(VERTICAL);
        inflate(mContext, R.layout.view_activity_steps,this);
        x.view().inject(this);
    }

    public void setData(int stepCount,int goal){

        mTvStepCount.setText(FormatUtils.getCommaNumber(stepCount));
        mTvGoal.setText(mContext.getString(R.string.activity_tab_goal) + FormatUtils.getCommaNumber(goal));

        // Multiplying by 1.0 first moves the arithmetic to double before the *100, so large counts
        // cannot overflow int. 7500 steps against 10000 gives 75.0, and a goal of 0 gives Infinity
        // or NaN.
        mRpbStep.setCurrentProgress(1.0 * stepCount * 100 / goal);
    }
}
