/*
 * Shows the figures of one workout in a layout inflated into this LinearLayout. The constructors
 * inflate the layout and look up its text views, then read the cached user info, which gives the
 * user name and whether imperial units apply. Everything else is filled by one setData call, which
 * passes each raw value through a private formatter. Those formatters show "0", "--" or a zero
 * pace for values that are not positive. Every unit choice reads the user info cached at
 * construction, so changes to the cached info made later are not seen.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.FormatUtils;
import cn.selnorex.iting.utils.UnitUtils;
import cn.selnorex.presenter.util.TimeUtil;

/**
 * workout data show view
 */
public class WorkoutTabView extends LinearLayout {

    /**
     * A sportType equal to this makes getStep show "--" in place of a step count.
     */
    public static final int TYPE_WORKOUT_CYCLING = 5;


    private TextView tvWkShareName;

    private TextView tvWkShareDate;

    private TextView tvWkShareUnit;

    private TextView tvWkShareDistance;

    private TextView tvWkTime;

    private TextView tvWkBpm;

    private TextView tvWkSeed;

    private TextView tvWkStep;

    private TextView tvWkCal;

    private TextView tvWkMph;

    private TextView tvAvgSpeedUnit;

    private TextView tvSpeedUnit;



    private View view;
    /**
     * Read once, in initData; when null, isInch is false, so all values and labels are metric.
     */
    private UserInfo userInfo;


    public WorkoutTabView(Context context) {
        this(context, null);
    }

    public WorkoutTabView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WorkoutTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must come first, because initData writes to tvWkShareName, which initView looks
        // up.
        initView();
        initData();
    }

    private void initView() {
        // With this view as the root, the layout's children are attached here and the returned
        // view is this one, so the lookups below search this view's own children.
        view = View.inflate(getContext(), R.layout.layout_workout_detail_tab, this);

        tvWkShareName = (TextView) view.findViewById(R.id.tv_wk_share_name);
        tvWkShareDate = (TextView) view.findViewById(R.id.tv_wk_share_date);
        tvWkShareUnit = (TextView) view.findViewById(R.id.tv_wk_share_unit);
        tvWkShareDistance = (TextView) view.findViewById(R.id.tv_wk_share_distance);

        tvWkTime = (TextView) view.findViewById(R.id.tv_wk_time);
        tvWkStep = view.findViewById(R.id.tv_wk_step);
        tvWkCal = view.findViewById(R.id.tv_wk_cal);
        tvWkSeed = view.findViewById(R.id.tv_wk_seed);
        tvWkBpm = view.findViewById(R.id.tv_wk_bpm);
        tvWkMph = view.findViewById(R.id.tv_wk_mph);
        tvAvgSpeedUnit = view.findViewById(R.id.avg_speed_unit);
        tvSpeedUnit = view.findViewById(R.id.tv_speed_unit);

    }

    private void initData() {
        userInfo = SharedPreferenceService.getUserInfo();// get cache data
        if (userInfo == null) {
            // With no cached user, the name keeps its value from the layout.
            return;
        }
        tvWkShareName.setText(userInfo.getUserName());
    }

    /**
     * The unit labels are set in the same call as the values, so a label always matches the unit
     * isInch chose for the numbers.
     */
    public void setData(long startTime, long endTime, int totalDistance, int totalSportTime, int totalStep, int caloria, int avgBloodPressure, int sportType, float stepFrequency, float speed) {
        tvWkShareDate.setText(getWorkoutSEInfo(startTime, endTime));//workout 时间和日期
        tvWkShareDistance.setText(getDistance(totalDistance));//公里数
        tvWkShareUnit.setText(getUnit());//公里mi单位
        tvWkTime.setText(getSportTime(totalSportTime));//运动总时长
        tvWkStep.setText(getStep(totalStep, sportType));//步数
        tvWkCal.setText(getCal(caloria));//卡路里
        tvWkSeed.setText(getSpeed(totalDistance, totalSportTime));//速度
        tvWkBpm.setText(getBpm(avgBloodPressure));//心率
        tvWkMph.setText(getMph(stepFrequency, totalSportTime, totalDistance));//配速
        tvAvgSpeedUnit.setText(getAvgSpeedUnit());
        tvSpeedUnit.setText(getSpeedUnit());
    }

    private String getSpeed(int totalDistance, int totalSportTime) {

        String speedFormate = "0";
        if (totalSportTime <= 0 || totalDistance <= 0) {
            return speedFormate;
        }
        // Converts to miles or kilometres so the speed matches the unit label set by getSpeedUnit.
        float distance = isInch() ? UnitUtils.meterToMile(totalDistance) : UnitUtils.meterToKM(totalDistance);

        float sportTimeHour = FormatUtils.secToHour(totalSportTime);
        // Distance per hour; for example, a distance of 5 units over 0.5 hours gives 10, which is
        // then rounded by getOnePointValue.
        float speed = distance / sportTimeHour;
        if (speed <= 0) {
            return speedFormate;
        }

        return String.valueOf(UnitUtils.getOnePointValue(speed));
    }

    private String getBpm(int avgBloodPressure) {
        if (avgBloodPressure <= 0) {
            return "0";
        }
        return String.valueOf(avgBloodPressure);
    }

    /**
     * Returns a pace in seconds per mile or kilometre, formatted by formatHR; a zero time or
     * distance gives the fixed zero pace.
     */
    private String getMph(float stepFrequency, int totalSportTime, int totalDistance) {

        if (totalSportTime <= 0 || totalDistance <= 0) {
            return "00'00\"";
        }

        float perSTime = 0;
        int fq = 0;

        float totalS = isInch() ? UnitUtils.meterToMile(totalDistance) : UnitUtils.meterToKM(totalDistance);

        if (totalS > 0) {
            // Seconds per unit distance; for example, 1800 s over 5 units gives 360.
            perSTime = totalSportTime / totalS;//求平均配速
            fq = (int) perSTime;
        }

        // A positive stepFrequency replaces the pace computed from time and distance.
        if (stepFrequency > 0) {

            //转换成 /mi  或者 /km
            if (isInch()) {
                // Treats stepFrequency as seconds per kilometre. With 1800 s and 360, the workout
                // is 1000 * 5 = 5000 m, which is converted to miles, and 1800 is divided by that
                // mile count.
                fq = (int) (totalSportTime / UnitUtils.meterToMile(1000 * (totalSportTime / stepFrequency)));
            } else {
                fq = (int) stepFrequency;
            }

        }

        return FormatUtils.formatHR(fq);
    }

    /**
     * Joins the month string for startTime and two TimeUtil renderings of startTime (format codes
     * 7 and 4), separated by spaces.
     */
    private String getWorkoutSEInfo(long startTime, long endTime) {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(FormatUtils.getMonthDetailString(getContext(), startTime)).append(" ").append(TimeUtil.timeStampToString(startTime, 7));
        stringBuffer.append(" ").append(TimeUtil.timeStampToString(startTime, 4));

        return stringBuffer.toString();
    }

    //距离
    private String getDistance(int totalDistance) {
        // A distance that is not positive shows "0" and skips getDistanceValue.
        if (totalDistance <= 0) {
            return "0";
        }
        return String.valueOf(UnitUtils.getDistanceValue(totalDistance));
    }

    //单位 mi/km
    private String getUnit() {
        return isInch() ? getContext().getString(R.string.unit_mi) : getContext().getString(R.string.unit_km);
    }

    //运动时间
    private String getSportTime(int totalSportTime) {
        return FormatUtils.formatHRS(totalSportTime);
    }

    //英制单位
    private boolean isInch() {
        // A unit type of 1 selects miles; any other value, or no user, selects kilometres.
        return userInfo != null && userInfo.getUnitType() == 1;
    }

    //步数
    public String getStep(int totalStep, int sportType) {
        // For cycling, "--" is shown whatever totalStep holds; for other types, a step count that
        // is not positive shows "0".
        if (sportType == TYPE_WORKOUT_CYCLING) {
            return "--";
        } else {
            return totalStep > 0 ? String.valueOf(totalStep) : "0";
        }

    }

    //卡路里
    private String getCal(int caloria) {
        return caloria > 0 ? String.valueOf(caloria) : "0";
    }

    /**
     * The same isInch test as the values, so the average speed label matches the numbers.
     */
    private String getAvgSpeedUnit() {
        return isInch() ? getContext().getString(R.string.wk_avg_mile_speed) : getContext().getString(R.string.wk_avg_km_speed);
    }

    private String getSpeedUnit() {
        return isInch() ? getContext().getString(R.string.wk_mile_speed) : getContext().getString(R.string.wk_km_speed);
    }

}
