/*
 * Binds a sticky-header workout list built from four view types. Type 1 is a workout row, type 2 a
 * week date header, type 3 a summary head and type 4 an empty-state layout. The summary head
 * totals time, steps, distance and calories over every entry the base adapter holds, and it stores
 * the sums in fields that are reset before each pass. Week headers show a date range worked out
 * from each entry's end timestamp. The distance unit label follows the unit type stored in the
 * user's saved info.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.RecyclerViewAdapter;
import cn.selnorex.iting.bean.ExerciseInfo;
import cn.selnorex.iting.bean.RecyclerViewHolder;
import cn.selnorex.iting.bean.StickyHeadEntity;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.FormatUtils;
import cn.selnorex.iting.utils.FullSpanUtil;
import cn.selnorex.iting.utils.UnitUtils;

import java.util.Calendar;
import java.util.List;

public class ExerciseAdapter extends RecyclerViewAdapter<ExerciseInfo, StickyHeadEntity<ExerciseInfo>>
{

    /**
     * These constants are exercise type values; they also index typeArray to pick the type's name
     * string.
     */
    public static final int TYPE_WORKOUT_WALKING = 1;  // Walking
    public static final int TYPE_WORKOUT_RUNNING = 2;  // Running
    public static final int TYPE_WORKOUT_OUTDOOR_CYCLING = 5; // Outdoor Cycling
    public static final int TYPE_WORKOUT_INDOOR_CYCLING = 10; // Indoor Cycling

    /**
     * Indexed directly by exercise type, so walking (1) picks s_walking and indoor cycling (10)
     * picks s_indoor_cycling.
     */
    private int[] typeArray = new int[]{R.string.s_record_workouts, R.string.s_walking,
            R.string.s_running, R.string.s_sit_upa, R.string.s_swimming, R.string.s_riding,
            R.string.s_climbing_stairs, R.string.s_mountain_climbing, R.string.s_quiet_standing,
            R.string.s_mountain_climbing, R.string.s_indoor_cycling};

    /**
     * Running totals for the summary head. clearData zeroes them before each pass so rebinding the
     * head does not add the same entries twice.
     */
    private int totalDistance = 0;
    private int totalTime = 0;
    private int totalStep = 0;
    private int totalCal = 0;
    /**
     * Once set by hideProgress(), week headers bound afterwards hide their progress bar.
     */
    private boolean hideProgress = false;

    /**
     * Read once in the constructor; a later change to the unit setting shows only in a new
     * adapter.
     */
    private UserInfo userInfo ;

    public ExerciseAdapter(Context mContext, List<StickyHeadEntity<ExerciseInfo>> dataList)
    {
        super(mContext, dataList);
        this.userInfo = SharedPreferenceService.getUserInfo();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        // Passes the RecyclerView, this adapter and the value 2 to FullSpanUtil when the adapter
        // is attached.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 2);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerViewHolder holder)
    {
        super.onViewAttachedToWindow(holder);
        // Makes the same FullSpanUtil call for each holder as it is attached, using the value 2.
        FullSpanUtil.onViewAttachedToWindow(holder, this, 2);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, int type, ExerciseInfo data)
    {
        // View types: 1 = workout item, 2 = week date header, 3 = summary head
        switch (holder.getItemViewType())
        {
            case 1:
            {
                setData(holder, data);
            }
            break;
            case 2:
            {
                // The week range is taken from the entry's end timestamp, not its start.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(data.getEndTimeStamp());
                holder.getTextView(R.id.tv_workout_date).setText(getTimeStampDate(calendar));
                if (hideProgress)
                {
                    holder.getView(R.id.pb_workout).setVisibility(View.GONE);
                }
            }
            break;

            case 3:
            {

                // The head sums over every entry the base adapter holds, headers included, and not
                // just one week.
                List<StickyHeadEntity<ExerciseInfo>> allSubData = super.getData();
                setHeadData(holder, allSubData);
            }
            break;
        }
    }

    /**
     * Sums distance, sport time and steps over all entries. Calories are summed for every type
     * except indoor cycling. The summed distance then goes through UnitUtils for display.
     */
    private void setHeadData(RecyclerViewHolder holder, List<StickyHeadEntity<ExerciseInfo>> allSubData)
    {
        clearData();
        for (StickyHeadEntity<ExerciseInfo> stickyHeadEntity : allSubData)
        {

            totalDistance += stickyHeadEntity.getData().getDistance();
            totalTime += stickyHeadEntity.getData().getSportTime();
            totalStep += stickyHeadEntity.getData().getStep();
            if (stickyHeadEntity.getData().getExerciseType() != ExerciseAdapter.TYPE_WORKOUT_INDOOR_CYCLING)
            {
                totalCal += stickyHeadEntity.getData().getCalories();
            }
        }
        holder.setText(R.id.tv_total_duration, getDuration(totalTime));
        // tv_total_distance is set again further down with the converted distance, and that later
        // value is the one left on screen.
        holder.setText(R.id.tv_total_distance, String.valueOf(totalCal));
        // The workout count counts only entries whose item type is 1, so headers and the
        // empty-state row are left out.
        holder.setText(R.id.tv_total_time, String.valueOf(getWorkoutSize(allSubData)));
        holder.setText(R.id.tv_total_calories, String.valueOf(totalCal));
        holder.setText(R.id.tv_total_distance, String.valueOf(UnitUtils.getDistanceValue(totalDistance)));

        // A unit type of 1 labels the distance in miles; any other value, or no saved user info,
        // labels it in kilometres.
        if (userInfo != null && userInfo.getUnitType() == 1){
            holder.setText(R.id.tv_dis_unit, mContext.getString(R.string.workout_total_distance)+"("+mContext.getString(R.string.unit_mi) +")"  );
        }else {
            holder.setText(R.id.tv_dis_unit, mContext.getString(R.string.workout_total_distance)+ "(" + mContext.getString(R.string.unit_km) +")" );
        }
    }

    /**
     * Counts the entries whose item type is 1; e.g. a head, one week header and three workouts
     * gives 3.
     */
    private int getWorkoutSize(List<StickyHeadEntity<ExerciseInfo>> allSubData)
    {
        int size = 0;
        for (StickyHeadEntity<ExerciseInfo> stickyHeadEntity : allSubData)
        {
            if (stickyHeadEntity.getItemType() == 1)
            {
                size++;
            }
        }
        return size;
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds. Each non-zero part goes through
     * FormatUtils.addZero, and zero parts stay "00". E.g. 3725 gives h_tem 1, leaving 125, then
     * m_tem 2 and s_tem 5.
     */
    private String getDuration(int times)
    {
        String h = "00";
        String m = "00";
        String s = "00";
        String tempTime = "";
        if (times == 0)
        {
            tempTime = h + ":" + m + ":" + s;
            return tempTime;
        }
        int h_tem = times / (3600);
        if (h_tem > 0)
        {
            h = FormatUtils.addZero(h_tem);
        }

        times = times - h_tem * 3600;
        int m_tem = times / (60);
        if (m_tem > 0)
        {
            m = FormatUtils.addZero(m_tem);
        }

        int s_tem = times - m_tem * 60;
        if (s_tem > 0)
        {
            s = FormatUtils.addZero(s_tem);
        }
        tempTime = h + ":" + m + ":" + s;
        return tempTime;
    }

    @Override
    public int getItemLayoutId(int viewType)
    {

        // Type 4 has a layout here but no case in bindData, so the empty-state view is inflated
        // and never filled in; unknown types return 0.
        switch (viewType)
        {
            case 4:
                return R.layout.view_workout_empty;
            case 3:
                return R.layout.view_workout_head;
            case 1:
                return R.layout.view_workout_item;
            case 2:
                return R.layout.layout_workout_date;
            default:
                return 0;
        }
    }

    /**
     * Resets the distance, heart-rate and arrow visibility first because recycled holders may
     * still show an indoor cycling row's layout.
     */
    private void setData(RecyclerViewHolder holder, ExerciseInfo data)
    {
        holder.getView(R.id.layout_dis).setVisibility(View.VISIBLE);
        holder.getView(R.id.layout_heart_rate).setVisibility(View.GONE);
        holder.getView(R.id.img_goto).setVisibility(View.VISIBLE);
        if (data.getExerciseType() == TYPE_WORKOUT_WALKING)
        {
            holder.setImageResource(R.id.img_exercise_type, R.mipmap.img_walking);
            holder.setTextColor(R.id.tv_exercise_type, ContextCompat.getColor(mContext, R.color.color_exercise_cyan));
        } else if (data.getExerciseType() == TYPE_WORKOUT_RUNNING)
        {
            holder.setImageResource(R.id.img_exercise_type, R.mipmap.img_running);
            holder.setTextColor(R.id.tv_exercise_type, ContextCompat.getColor(mContext, R.color.color_exercise_blue));
        } else if (data.getExerciseType() == TYPE_WORKOUT_OUTDOOR_CYCLING)
        {
            holder.setImageResource(R.id.img_exercise_type, R.mipmap.img_cycling);
            holder.setTextColor(R.id.tv_exercise_type, ContextCompat.getColor(mContext, R.color.color_exercise_purple));
        } else if (data.getExerciseType() == TYPE_WORKOUT_INDOOR_CYCLING)
        {
            holder.setImageResource(R.id.img_exercise_type, R.mipmap.img_indoor_cycling);
            holder.setTextColor(R.id.tv_exercise_type, ContextCompat.getColor(mContext, R.color.color_exercise_purple));
            holder.getView(R.id.layout_dis).setVisibility(View.GONE);
            holder.getView(R.id.layout_heart_rate).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tv_heart_rate).setText(String.valueOf(data.getHeartRate()));
            holder.getView(R.id.img_goto).setVisibility(View.GONE);
        }
        // A type outside 0 to typeArray.length - 1 gets an empty label instead of an index error.
        holder.setText(R.id.tv_exercise_type, (data.getExerciseType() >= 0 && data.getExerciseType() < typeArray.length) ? mContext.getString(typeArray[data.getExerciseType()]) : "");
        holder.setText(R.id.tv_exercise_time, data.getTime());
        holder.setText(R.id.tv_exercise_hours,  FormatUtils.formatHRS(data.getSportTime()));

        holder.setText(R.id.tv_exercise_cal, String.valueOf(data.getCalories()));
        holder.setText(R.id.tv_exercise_distance, String.valueOf(UnitUtils.getDistanceValue(data.getDistance())));

        // Only the miles label is set here; otherwise the layout's own label text is left in
        // place.
        if (userInfo != null && userInfo.getUnitType() == 1){
            holder.setText(R.id.tv_dis_unit, mContext.getString(R.string.unit_mi));
        }
    }

    /**
     * Builds the week's date range from DateUtils' start and end of week for the given calendar.
     * The end month is shown only when the week crosses a month boundary; e.g. start month 0 day
     * 29 and end month 1 day 4 give the week text, the month string for 0, " 29 - ", the month
     * string for 1 and " 4".
     */
    private String getTimeStampDate(Calendar calendar)
    {

        int monthStart = DateUtils.getStartOfWeekCalendar(calendar).get(Calendar.MONTH);
        int monthEnd = DateUtils.getEndOfWeekCalendar(calendar).get(Calendar.MONTH);
        int dayStart = DateUtils.getStartOfWeekCalendar(calendar).get(Calendar.DAY_OF_MONTH);
        int dayEnd = DateUtils.getEndOfWeekCalendar(calendar).get(Calendar.DAY_OF_MONTH);
        String monthWeekDetailString = FormatUtils.getMonthDetailString(mContext, monthStart);
        String monthNotWeekDetailString = FormatUtils.getMonthDetailString(mContext, monthEnd);

        return mContext.getString(R.string.workout_week) + "," + monthWeekDetailString + " " + dayStart + " - " + (
                monthStart != monthEnd ? monthNotWeekDetailString + " " : "") + dayEnd;
    }

    /**
     * One-way switch: nothing in this adapter shows the progress bar again.
     */
    public void hideProgress()
    {
        hideProgress = true;
    }

    /**
     * Zeroes only the summary totals; the list data is left as it is.
     */
    public void clearData()
    {
        this.totalDistance = 0;
        this.totalTime = 0;
        this.totalStep = 0;
        this.totalCal = 0;
    }

}
