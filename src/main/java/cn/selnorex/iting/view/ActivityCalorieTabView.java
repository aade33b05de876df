/*
 * Shows calories burned as the active part of a total, lists the resting and active parts below
 * it, and fills a ring with the active part against a goal. The inputs are scaled down by 1000
 * before display, while the goal is shown and compared unscaled.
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

public class ActivityCalorieTabView extends LinearLayout{

    @ViewInject(R.id.tv_calorie)
    private TextView mTvCalorie; //卡路里消耗总值
    @ViewInject(R.id.tv_goal)
    private TextView mTvGoal; //卡路里消耗目标
    @ViewInject(R.id.rpb_calorie)
    private RoundProgressBar mRpbCalorie; //卡路里消耗百分比
    @ViewInject(R.id.tv_static_calorie)
    private TextView mTvStaticCalorie;//静态卡路里
    @ViewInject(R.id.tv_dynamic_calorie)
    private TextView mTvDynamicCalorie;//动态卡路里
    @ViewInject(R.id.ll_des)
    private LinearLayout mLlDes; //静态和动态卡路里

    private Context mContext;

    public ActivityCalorieTabView(Context context) {
        this(context,null);
    }

    public ActivityCalorieTabView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ActivityCalorieTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        setOrientation(VERTICAL);
        inflate(mContext, R.layout.view_activity_calorie_tab,this);
        x.view().inject(this);
    }

    /**
     * Every call makes the static/dynamic breakdown row visible, whatever its state in the layout.
     */
    public void setData(int valueStatic, int valueTotal, int calorieGoal){
        mLlDes.setVisibility(VISIBLE);
        mTvGoal.setText(mContext.getString(R.string.activity_tab_goal) + FormatUtils.getCommaNumber(calorieGoal));
        // Integer division truncates, so 1999 becomes 1, and each value can lose up to 999 before
        // the subtraction.
        valueStatic /=1000;
        valueTotal /= 1000;
        // 动态卡路里 = 总值 - 静态
        int valueDynamic = valueTotal - valueStatic;
        mTvStaticCalorie.setText(mContext.getString(R.string.activity_tab_calorie_static) + FormatUtils.getCommaNumber(valueStatic));
        mTvDynamicCalorie.setText(mContext.getString(R.string.activity_tab_calorie_dynamic) + FormatUtils.getCommaNumber((long) valueDynamic));
        // The large number is the dynamic part, not valueTotal. For example, static 1500000 and
        // total 2300000 scale to 1500 and 2300 and show 800.
        mTvCalorie.setText(FormatUtils.getCommaNumber((long) valueDynamic) + "");
        // The 1.0f factor forces float math, so 800 against a goal of 2000 gives 40.0, and a goal
        // of 0 gives Infinity or NaN.
        mRpbCalorie.setCurrentProgress(valueDynamic * 1.0f * 100 / calorieGoal);
    }
}
