/*
 * Shows a distance converted by UnitUtils, the unit label UnitUtils reports, a goal line, and a
 * ring with the converted distance as a percentage of the goal. The layout is inflated into this
 * vertical LinearLayout when the view is constructed.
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

public class ActivityDistanceTabView extends LinearLayout{

    @ViewInject(R.id.tv_unit)
    private TextView mTvUnit; //距离单位
    @ViewInject(R.id.tv_distance)
    private TextView mTvDistance; //距离
    @ViewInject(R.id.tv_goal)
    private TextView mTvGoal; //距离目标
    @ViewInject(R.id.rpb_distance)
    private RoundProgressBar mRpbDistance; //距离百分比

    private Context mContext;

    public ActivityDistanceTabView(Context context) {
        this(context,null);
    }

    public ActivityDistanceTabView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ActivityDistanceTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        setOrientation(VERTICAL);
        inflate(mContext, R.layout.view_activity_distance_tab,this);
        x.view().inject(this);
    }

    /**
     * 设置参数
     * @param valueDistance
     * @param valueGoal
     */
    public void setData(int valueDistance,int valueGoal){
        // The raw valueDistance is converted once here, and that converted figure feeds both the
        // text and the progress. The goal is therefore compared against the displayed value, not
        // the raw input.
        float distance = UnitUtils.getDistanceValue(valueDistance);
        mTvDistance.setText(distance + "");
        mTvUnit.setText(UnitUtils.getDistanceUnit());
        mTvGoal.setText(mContext.getString(R.string.activity_tab_goal) + valueGoal);
        // Float divided by the int goal, so 2.5 against a goal of 5 gives 50.0, and a goal of 0
        // gives Infinity or NaN.
        mRpbDistance.setCurrentProgress(distance / valueGoal * 100.0f);
    }
}
