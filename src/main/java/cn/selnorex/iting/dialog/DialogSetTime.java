/*
 * Lets the user set the hour and minute of a stored timestamp on a clock face, with AM and PM
 * switches. mTimeStamp holds the current value. The clock callback and the AM/PM taps change it,
 * the hour and minute header taps change the editing mode, and after each change updateView
 * redraws the clock, the digits and the highlight colours. setTime must be called before the view
 * is created so the first redraw shows the intended time, and getTimeStamp reads the result.
 */
package cn.selnorex.iting.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnClickListener;
import cn.selnorex.util.calendar.CalendarUtilHelper;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.view.CustomSetTimeView;

import java.util.Calendar;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogSetTime extends AppDialog {

    @ViewInject(R.id.tv_dialogSetTime_hour)
    TextView mHourTextView;

    @ViewInject(R.id.tv_dialogSetTime_min)
    TextView mMinutesView;

    @ViewInject(R.id.tv_dialogSetTime_point)
    TextView mPointView;

    @ViewInject(R.id.tv_dialogSetTime_am)
    TextView mAmView;

    @ViewInject(R.id.tv_dialogSetTime_pm)
    TextView mPmView;

    @ViewInject(R.id.csv_dialogSetTime_clock)
    CustomSetTimeView mClockView;

    private long mTimeStamp;
    /**
     * true makes the clock face edit hours, false makes it edit minutes.
     */
    private boolean mIsHourType = true;

    public void setTime(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_set_time, container, false);
        // Injects here so the click listeners can be attached before the view is returned.
        x.view().inject(this, view);
        mHourTextView.setOnClickListener(this::setHourType);
        mMinutesView.setOnClickListener(this::setHourType);
        mAmView.setOnClickListener(this::setAm);
        mPmView.setOnClickListener(this::setAm);
        return view;
    }


    /**
     * Shows a 12-hour value. At 15:07, hour12 is 3 and min is 7, PM is highlighted, and the clock
     * gets 3 in hour mode or 7 in minute mode. Both 0:xx and 12:xx display hour 0.
     */
    private void updateView(boolean isHour, long timeStamp) {
        int hour24 = CalendarUtilHelper.getHour(timeStamp);
        int hour12 = hour24 % 12;
        int min = CalendarUtilHelper.getMin(timeStamp);
        int clickValue = isHour ? hour12 : min;
        mClockView.setTypeAndValue(isHour, clickValue);

        int selectTextColor = getResources().getColor(R.color.colorText);
        int unSelectTextColor = getResources().getColor(R.color.colorText70);

        mHourTextView.setTextColor(isHour ? selectTextColor : unSelectTextColor);
        mMinutesView.setTextColor(!isHour ? selectTextColor : unSelectTextColor);
        // The dot separator is highlighted together with the minutes.
        mPointView.setTextColor(isHour ? unSelectTextColor : selectTextColor);

        boolean isAM = hour24 < 12;
        mAmView.setTextColor(isAM ? selectTextColor : unSelectTextColor);
        mPmView.setTextColor(isAM ? unSelectTextColor : selectTextColor);

        mHourTextView.setText(String.valueOf(hour12));
        mMinutesView.setText(DateUtils.addZero(min));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateView(mIsHourType, mTimeStamp);

        // The callback's own type decides which field changes, while the redraw keeps the dialog's
        // current editing mode.
        mClockView.setTimeCallBack((isHourType, value) -> {
            mTimeStamp = updateTimeValue(mTimeStamp, isHourType, value);
            updateView(mIsHourType, mTimeStamp);
        });
    }

    /**
     * For hours it keeps the current half of the day: with the stored hour at 15, picking 4 gives
     * 16, and picking 12 gives 24, which wraps to 0. Minutes are set exactly as picked, and the
     * Calendar uses the default time zone.
     */
    private long updateTimeValue(long oldTimeStamp, boolean isHourType, int pickValue) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(oldTimeStamp);
        if (isHourType) {
            int amPmValue = calendar.get(Calendar.HOUR_OF_DAY);
            boolean isAm = amPmValue < 12;
            int hour24 = isAm ? pickValue : pickValue + 12;
            hour24 %= 24;
            calendar.set(Calendar.HOUR_OF_DAY, hour24);

        }else{
            calendar.set(Calendar.MINUTE, pickValue);
        }

        return calendar.getTimeInMillis();

    }

    /**
     * Moves the hour into the chosen half of the day and leaves the minutes alone: 15 becomes 3
     * for AM and stays 15 for PM.
     */
    private long updateTimeAM(long timeStamp, boolean isAM) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int amHour = hour % 12;
        hour = isAM ? amHour : amHour + 12;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    public void setHourType(View view) {
        // Only the hour header selects hour mode; the minute header turns it off.
        mIsHourType = view.getId() == R.id.tv_dialogSetTime_hour;
        updateView(mIsHourType, mTimeStamp);
    }

    public void setAm(View v) {
        boolean isAm = v.getId() == R.id.tv_dialogSetTime_am;
        mTimeStamp = updateTimeAM(mTimeStamp, isAm);
        updateView(mIsHourType, mTimeStamp);
    }


    /**
     * 获取设置的时间
     *
     * @return 时间戳
     */
    public long getTimeStamp() {
        return mTimeStamp;
    }


    public DialogSetTime setOkListener(OnClickListener s) {
        return this;
    }
}
