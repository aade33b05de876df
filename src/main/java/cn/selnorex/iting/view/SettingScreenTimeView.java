/*
 * Screen-on time setting row: an icon and title from a SettingInfo, plus one tappable cell for
 * each time the bound watch device reports. init builds the cells in the order of
 * device.getScreenTimes(), so a cell's position is its index in that list. setSelectPosition,
 * setScreenTime and onClick all rely on this match to translate between a position and a time
 * value. A click is accepted only when BluetoothUtils.checkAllBluetoothState passes; it highlights
 * the cell and reports the time at that index to the listener.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.listener.OnSettingScreenTimeChangeListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.PixeUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingScreenTimeView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private SettingInfo mSettingInfo;
    @ViewInject(R.id.iv_icon)
    private ImageView mIvIcon;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.ll_times_container)
    private LinearLayout mLlTimesContainer;
    private OnSettingScreenTimeChangeListener mChangeListener;


    public SettingScreenTimeView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        View.inflate(mContext, R.layout.view_setting_screen_time, this);
        x.view().inject(this);

        // The device type is read from SharedPreferenceService, so the cells reflect the device
        // bound when this view is built; onClick and setScreenTime look the device up again later.
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());

        List<Integer> times = device.getScreenTimes();

        for (int time : times) {
            // Each time gets an equal-weight wrapper that receives clicks and holds the label as
            // child 0; setSelectPosition depends on that layout.
            LinearLayout layout = new LinearLayout(mContext);
            layout.setGravity(Gravity.CENTER);
            LayoutParams layoutParams = new LayoutParams(0,
                    PixeUtils.dip2px(mContext, 30), 1);
            mLlTimesContainer.addView(layout, layoutParams);
            layout.setOnClickListener(this);

            TextView textView = new TextView(mContext);
            // These device types show times of a minute or more in minutes
            if (device.getDeviceType().equals("W007GA_GoNoise") ||
                    device.getDeviceType().equals("W007HA_GoNoise")) {
                // For example, 120 shows as 2m, 90 shows as 1m because integer division drops the
                // remainder, and 30 shows as 30s.
                if (time >= 60)
                    textView.setText(time / 60 + "m");
                else
                    textView.setText(time + "s");
            } else {
                textView.setText(time + "s");
            }

            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorSettingScreenTime));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.screen_time_text_normal_bg);
            // Labels are 60dp wide when there are up to four times and 45dp when there are more.
            LinearLayout.LayoutParams params = new LayoutParams(PixeUtils.dip2px(mContext, times.size() <= 4 ? 60 : 45), ViewGroup.LayoutParams.MATCH_PARENT);
            layout.addView(textView, params);
        }

    }


    public void setSettingInfo(SettingInfo settingInfo) {
        mSettingInfo = settingInfo;
        updateView();
    }

    private void updateView() {
        if (mSettingInfo != null) {
            mIvIcon.setImageResource(mSettingInfo.getIcon());
            mTvTitle.setText(mSettingInfo.getTitle());
        }
    }

    /**
     * The cell at position gets the checked background and all others the normal one; an
     * out-of-range position such as -1 leaves every cell normal.
     */
    public void setSelectPosition(int position) {
        int count = mLlTimesContainer.getChildCount();

        for (int i = 0; i < count; i++) {
            ViewGroup viewGroup = (ViewGroup) mLlTimesContainer.getChildAt(i);
            View view = viewGroup.getChildAt(0);
            if (i != position) {
                view.setBackgroundResource(R.drawable.screen_time_text_normal_bg);
            } else {
                view.setBackgroundResource(R.drawable.screen_time_text_checked_bg);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (!BluetoothUtils.checkAllBluetoothState(mContext)) {//必须要手表连接之后
            return;
        }
        // The clicked view is the wrapper, so its container index is its index in the times list;
        // a view that is not in the container gives -1 and is ignored.
        int index = mLlTimesContainer.indexOfChild(v);

        if (index >= 0) {
            setSelectPosition(index);
            IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            if (mChangeListener != null && device != null) {
                // The times list is fetched again here, so the reported value assumes the bound
                // device still returns the list the cells were built from.
                mChangeListener.onScreenTimeChange(device.getScreenTimes().get(index));
            }
        }
    }

    public void setScreenTime(int time) {
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        if (device != null) {
            // indexOf gives -1 for a time that is not in the list, which clears every highlight;
            // no listener call is made.
            int position = device.getScreenTimes().indexOf(time);
            setSelectPosition(position);
        }
    }

    public void setScreenTimeChangeListener(OnSettingScreenTimeChangeListener listener) {
        mChangeListener = listener;
    }
}
