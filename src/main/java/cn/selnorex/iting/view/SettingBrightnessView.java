/*
 * Brightness setting row: an icon and title from a SettingInfo, plus plus and minus buttons and a
 * segmented bar showing the current value. setBrightNessValue and each accepted button press
 * rebuild the bar through reLoadView. reLoadView lays out mBrightNessValue equal-weight segments
 * against a weight sum of ConfigUtils.getMaxBrightNess(), so the filled share is value over max.
 * Button presses are ignored unless BluetoothUtils.checkAllBluetoothState passes; they keep the
 * value between 1 and the maximum and report each change to the listener.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.listener.OnSettingBrightnessChangeListener;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.PixeUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingBrightnessView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private SettingInfo mSettingInfo;
    @ViewInject(R.id.iv_icon)
    private ImageView mIvIcon;
    @ViewInject(R.id.iv_add)
    private ImageView mIvAdd;
    @ViewInject(R.id.iv_reduce)
    private ImageView mIvReduce;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.ll_progress_brightness)
    private LinearLayout mLlProgressBrightness;
    /**
     * Number of filled segments; set from outside by setBrightNessValue and moved by one step per
     * accepted click.
     */
    private int mBrightNessValue;
    private OnSettingBrightnessChangeListener mChangeListener;

    public SettingBrightnessView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        View.inflate(mContext, R.layout.view_setting_brightness, this);
        x.view().inject(this);
        mIvReduce.setOnClickListener(this);
        mIvAdd.setOnClickListener(this);

    }

    private void reLoadView() {
        // Old segments are cleared first; without this each rebuild would append to the previous
        // bar.
        mLlProgressBrightness.removeAllViews();
        // Each segment weighs 1 against a sum equal to the maximum, so the rest of the width stays
        // empty: with max 10 and value 4, the segments fill 40% of the bar.
        mLlProgressBrightness.setWeightSum(ConfigUtils.getMaxBrightNess());
        for (int i = 0; i < mBrightNessValue; i++) {
            View view = new View(mContext);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                    1);
            // The first segment gets no margin; every later segment gets a 1dp left margin that
            // shows as a gap between segments.
            if (i == 0) {//最左边
                view.setBackgroundResource(R.drawable.brightness_progress_left_bg);

            } else if (i == ConfigUtils.getMaxBrightNess() - 1) {//最右边
                // The right-edge background appears only when the bar is full, because i reaches
                // max − 1 only when the value equals the maximum.
                layoutParams.leftMargin = PixeUtils.dip2px(mContext, 1);

                view.setBackgroundResource(R.drawable.brightness_progress_right_bg);
            } else {
                layoutParams.leftMargin = PixeUtils.dip2px(mContext, 1);
                view.setBackgroundResource(R.drawable.brightness_progress_center_bg);
            }

            mLlProgressBrightness.addView(view, layoutParams);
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
     * This neither clamps the value nor notifies the listener; it only redraws with the value as
     * given.
     */
    public void setBrightNessValue(int brightNessValue) {
        mBrightNessValue = brightNessValue;
        reLoadView();

    }


    public void setOnSettingBrightnessChangeListener(OnSettingBrightnessChangeListener listener) {
        mChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!BluetoothUtils.checkAllBluetoothState(mContext)) {//必须要手表连接之后
            return;
        }
        switch (v.getId()) {
            case R.id.iv_add:
                // At the maximum the click does nothing and no event is sent.
                if (mBrightNessValue < ConfigUtils.getMaxBrightNess()) {
                    mBrightNessValue++;
                    reLoadView();
                    if (mChangeListener != null) {
                        mChangeListener.onBrightnessChange(mBrightNessValue);
                    }
                }
                break;
            case R.id.iv_reduce:
                // The value never drops below 1 through clicks; at 1 the click is a no-op.
                if (mBrightNessValue > 1) {
                    mBrightNessValue--;
                    reLoadView();
                    if (mChangeListener != null) {
                        mChangeListener.onBrightnessChange(mBrightNessValue);
                    }
                }
                break;
        }
    }

}
