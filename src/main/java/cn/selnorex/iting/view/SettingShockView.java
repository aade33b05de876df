/*
 * Vibration-strength setting row: an icon and title from a SettingInfo, plus one tappable cell for
 * each label from ConfigUtils.getShcokStrengthDes(). A cell's position is used as an index into
 * ConfigUtils.getShockStrengths(), so those two lists must line up for setStrength and onClick to
 * map between position and strength. A click is accepted only when
 * BluetoothUtils.checkAllBluetoothState passes; it highlights the cell and reports the strength at
 * that index.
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

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.listener.OnSettingShockChangeListener;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.PixeUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingShockView extends LinearLayout implements View.OnClickListener {
    @ViewInject(R.id.iv_icon)
    private ImageView mIvIcon;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.ll_strength_container)
    private LinearLayout mLlStrengthContainer;
    private OnSettingShockChangeListener mChangeListener;
    private SettingInfo mSettingInfo;

    private Context mContext;

    public SettingShockView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        View.inflate(mContext, R.layout.view_setting_shock, this);
        x.view().inject(this);

        // Each entry is a string resource id used as the label. Each gets an equal-weight wrapper
        // that handles clicks and holds one 80dp label as child 0.
        for (int shockDes : ConfigUtils.getShcokStrengthDes()) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setGravity(Gravity.CENTER);
            LayoutParams layoutParams = new LayoutParams(0, PixeUtils.dip2px(mContext, 30), 1);
            mLlStrengthContainer.addView(layout, layoutParams);
            layout.setOnClickListener(this);

            TextView textView = new TextView(mContext);
            textView.setText(shockDes);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorSettingScreenTime));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.screen_time_text_normal_bg);
            LinearLayout.LayoutParams params = new LayoutParams(PixeUtils.dip2px(mContext, 80), ViewGroup.LayoutParams.MATCH_PARENT);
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

    public void setOnSettingShockChangeListener(OnSettingShockChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * Only the label at position gets the checked background; any other value, including -1,
     * leaves every label normal.
     */
    public void setSelectPosition(int position) {
        int count = mLlStrengthContainer.getChildCount();

        for (int i = 0; i < count; i++) {
            ViewGroup viewGroup = (ViewGroup) mLlStrengthContainer.getChildAt(i);
            View view = viewGroup.getChildAt(0);
            if (i != position) {
                view.setBackgroundResource(R.drawable.screen_time_text_normal_bg);
            } else {
                view.setBackgroundResource(R.drawable.screen_time_text_checked_bg);
            }
        }
    }

    public void setStrength(int strength) {
        // A strength that is not in the list gives -1, which clears the selection; the listener is
        // not called from here.
        int postition = ConfigUtils.getShockStrengths().indexOf(strength);
        setSelectPosition(postition);
    }

    @Override
    public void onClick(View v) {
        if (!BluetoothUtils.checkAllBluetoothState(mContext)) {//必须要手表连接之后
            return;
        }
        // The clicked wrapper's container position is the index used to look up the strength
        // value.
        int index = mLlStrengthContainer.indexOfChild(v);

        if (index >= 0) {
            setSelectPosition(index);

            if (mChangeListener != null) {
                mChangeListener.onShockChange(ConfigUtils.getShockStrengths().get(index));
            }
        }
    }
}
