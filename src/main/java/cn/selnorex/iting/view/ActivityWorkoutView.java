/*
 * Shows a summary card for one workout: distance in the user's unit, calories, duration, start
 * date, and an icon, name and colour chosen by type. setData first labels the distance column from
 * the stored user's unit setting. It then fills the card from the list's first entry, but only if
 * that entry started today; otherwise the card keeps whatever it showed before. Indoor cycling
 * replaces the calorie block with average heart rate.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.FormatUtils;
import cn.selnorex.iting.utils.UnitUtils;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityWorkoutView extends LinearLayout{

    @ViewInject(R.id.iv_workout)
    private ImageView imgWorkout;
    @ViewInject(R.id.tv_workout_des)
    private TextView tvWorkoutName;
    @ViewInject(R.id.layout_calorie)
    private LinearLayout layoutCal;
    @ViewInject(R.id.layout_avg_heart)
    private LinearLayout layoutAvg;
    @ViewInject(R.id.tv_calorie)
    private TextView tvCalorie; //卡路里
    @ViewInject(R.id.tv_distance)
    private TextView tvDistance; //距离
    @ViewInject(R.id.tv_heart)
    TextView tvHeart;
    @ViewInject(R.id.tv_time)
    private TextView tvTime; //运动时间
    @ViewInject(R.id.tv_exercise_time)
    private TextView tvExerciseTime;
    @ViewInject(R.id.tv_dis)
    private TextView tvDistxt;
    /**
     * Scratch values for the date text, overwritten on each setData call that reaches today's
     * workout.
     */
    private String[] time;
    private int month;
    private String date;
    private Context mContext;

    /**
     * Type codes compared against RealTimeSportDB.getType(). The literals 5 and 10 in setData
     * match the two cycling constants.
     */
    public static final int TYPE_WORKOUT_WALKING = 1;
    public static final int TYPE_WORKOUT_RUNNING = 2;
    public static final int TYPE_WORKOUT_OUTDOOR_CYCLING = 5;
    public static final int TYPE_WORKOUT_INDOOR_CYCLING = 10;


    public ActivityWorkoutView(Context context) {
        this(context,null);
    }

    public ActivityWorkoutView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ActivityWorkoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        setOrientation(VERTICAL);
        inflate(mContext, R.layout.view_work_out_tab,this);
        x.view().inject(this);
    }

    public void setData(List<RealTimeSportDB> sportDBS){
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        // Unit type 1 picks the mile label; any other value, or no stored user, picks kilometres.
        // This runs even when the list is null or empty.
        if (userInfo != null&& userInfo.getUnitType() == 1){
            tvDistxt.setText(getContext().getString(R.string.workout_distance) + "(" + getContext().getString(R.string.unit_mi) + ")");
        }else {
            tvDistxt.setText(getContext().getString(R.string.workout_distance) + "(" + getContext().getString(R.string.unit_km) + ")");
        }
        if (sportDBS != null && sportDBS.size() > 0){
                RealTimeSportDB sportDB;
                // Only element 0 is examined, so a first entry from an earlier day leaves the card
                // unchanged even if later entries are from today.
                if (DateUtils.isToday(sportDBS.get(0).getStartTimeStamp())){
                    sportDB = sportDBS.get(0);
                    tvDistance.setText(String.valueOf(UnitUtils.getDistanceValue(sportDB.distance)));
                    tvExerciseTime.setVisibility(VISIBLE);
                    tvCalorie.setText(String.valueOf(sportDB.calories/1000));
                    tvTime.setText(String.valueOf(sportDB.getSportTime()/60));
                    // The formatted start time is split on "-". Part 0 is parsed as the month
                    // number, and part 1 is appended after the month text, which FormatUtils looks
                    // up with a zero-based index, so a month of 3 passes 2.
                    time = TimeUtil.timeStampToString(sportDB.getStartTimeStamp(), 30).split("-");
                    month = Integer.valueOf(time[0]);
                    date = FormatUtils.getMonthDetailString(getContext(),(month-1)) + time[1];
                    tvExerciseTime.setText(date);
                    // Both blocks are reset on every call, so a previous indoor-cycling card does
                    // not leave heart rate showing for another type.
                    layoutAvg.setVisibility(GONE);
                    layoutCal.setVisibility(VISIBLE);
                    // A type matching none of the four branches keeps the icon, title and colour
                    // set before.
                    if (sportDB.getType() == TYPE_WORKOUT_WALKING){
                        imgWorkout.setImageResource(R.mipmap.icon_walking);
                        tvWorkoutName.setText(getContext().getString(R.string.workout_Walking));
                        tvWorkoutName.setTextColor(ContextCompat.getColor(mContext,R.color.color_exercise_cyan));
                    }else if (sportDB.getType() == TYPE_WORKOUT_RUNNING){
                        imgWorkout.setImageResource(R.mipmap.icon_running);
                        tvWorkoutName.setText(getContext().getString(R.string.workout_running));
                        tvWorkoutName.setTextColor(ContextCompat.getColor(mContext,R.color.color_exercise_blue));
                    }else if (sportDB.getType() == 5){
                        imgWorkout.setImageResource(R.mipmap.icon_cycling);
                        tvWorkoutName.setText(getContext().getString(R.string.workout_outdoor_cycling));
                        tvWorkoutName.setTextColor(ContextCompat.getColor(mContext,R.color.color_exercise_purple));
                    }else if (sportDB.getType() == 10){
                        imgWorkout.setImageResource(R.mipmap.icon_indoor_cycling);
                        tvWorkoutName.setText(getContext().getString(R.string.workout_indoor_cycling));
                        tvWorkoutName.setTextColor(ContextCompat.getColor(mContext,R.color.color_exercise_purple));
                        // Only indoor cycling swaps the calorie block for average heart rate. Other
                        // types get the calorie block back above.
                        layoutAvg.setVisibility(VISIBLE);
                        layoutCal.setVisibility(GONE);
                        tvHeart.setText(String.valueOf(sportDB.heartRateAvg));
                    }
                }
        }
    }
}
