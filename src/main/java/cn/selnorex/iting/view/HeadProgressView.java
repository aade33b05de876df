package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.selnorex.iting.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * A compound layout holding four round progress bars (step, distance, active time, calorie). It
 * inflates its own layout into itself, lets xUtils fill the annotated fields, and passes each
 * setter's value straight to the matching bar.
 */
public class HeadProgressView extends RelativeLayout
{
    private Context mContext;

    /**
     * Filled by x.view().inject in init through the id in the annotation; the field stays null
     * until then.
     */
    @ViewInject(R.id.rpb_step)
    private RoundProgressBar mRpbStep;

    @ViewInject(R.id.rpb_distance)
    private RoundProgressBar mRpbDistance;

    @ViewInject(R.id.rpb_activetime)
    private RoundProgressBar mRpbActivetime;

    @ViewInject(R.id.rpb_calorie)
    private RoundProgressBar mRpbCalorie;

    public HeadProgressView(Context context)
    {
        this(context, null);
    }

    public HeadProgressView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HeadProgressView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        mContext = context;
        View.inflate(context, R.layout.view_head_progress, this);
        // Injection must run after inflate, because the annotated ids are looked up in the
        // hierarchy inflated just before.
        x.view().inject(this);
    }

    public void setStepProgress(double progress)
    {
        mRpbStep.setCurrentProgress(progress);
    }

    public void setDistanceProgress(double progress)
    {
        mRpbDistance.setCurrentProgress(progress);
    }

    public void setActiveTimeProgress(double progress)
    {
        mRpbActivetime.setCurrentProgress(progress);
    }

    public void setCalorieProgress(double progress)
    {
        mRpbCalorie.setCurrentProgress(progress);
    }
}
