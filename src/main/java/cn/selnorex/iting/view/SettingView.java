/*
 * One settings row built in code from a SettingInfo: an icon, a weighted title, a hidden red dot,
 * then a Switch or an arrow depending on isSwitch, with a hidden one-pixel divider below. The row
 * shares the SettingInfo: setChecked writes both the info and the Switch, and isChecked prefers
 * the Switch when there is one. Only switch changes made by a press reach the listener, so
 * setChecked does not echo back. The caller toggles the divider and the dot.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.listener.OnSettingSwitchListener;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * 设置列表的一行：图标、标题，开关项带开关，其余带箭头；可显示分隔线与新版本提示点
 */
public class SettingView extends LinearLayout {

    private final SettingInfo mSettingInfo;
    private final View mNewVerTip;
    private final View mDividerLine;
    /**
     * Null on non-switch rows; each use checks for null first.
     */
    private Switch mSwitch;
    /**
     * Read at every change, so it can be set after construction.
     */
    private OnSettingSwitchListener mSwitchListener;

    public SettingView(Context context, SettingInfo settingInfo) {
        super(context);
        mSettingInfo = settingInfo;
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.shape_setting_item_bg);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The 14dp value is reused for the row padding, the title's side padding and the divider's
        // left margin, so the divider starts at the icon's left edge.
        int padding = PixeUtils.dip2px(context, 14);
        row.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(context);
        icon.setImageResource(settingInfo.getIcon());
        row.addView(icon);

        TextView title = new TextView(context);
        title.setText(settingInfo.getTitle());
        title.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        title.setTextSize(16);
        title.setPadding(padding, 0, padding, 0);
        // Zero width with weight 1 lets the title take the free space, pushing the dot and the
        // trailing control to the right.
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        int dot = PixeUtils.dip2px(context, 8);
        mNewVerTip = new View(context);
        GradientDrawable dotDrawable = new GradientDrawable();
        dotDrawable.setShape(GradientDrawable.OVAL);
        dotDrawable.setColor(Color.RED);
        mNewVerTip.setBackground(dotDrawable);
        mNewVerTip.setVisibility(GONE);
        // An 8dp square dot with an 8dp gap before the switch or arrow.
        LayoutParams dotParams = new LayoutParams(dot, dot);
        dotParams.rightMargin = dot;
        row.addView(mNewVerTip, dotParams);

        if (settingInfo.isSwitch()) {
            mSwitch = new Switch(context);
            // The initial state is set before the listener is attached, so it triggers no
            // callback.
            mSwitch.setChecked(settingInfo.getSwitchState());
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 只转发用户的操作，setChecked 不回调
                    if (buttonView.isPressed() && mSwitchListener != null) {
                        // The info's stored state is not updated here; isChecked still reflects
                        // the press because it reads the Switch.
                        mSwitchListener.onSettingSwitch(SettingView.this, mSettingInfo, isChecked);
                    }
                }
            });
            row.addView(mSwitch);
        } else {
            ImageView arrow = new ImageView(context);
            arrow.setImageResource(R.mipmap.icon_go);
            row.addView(arrow);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mDividerLine = new View(context);
        mDividerLine.setBackgroundColor(ContextCompat.getColor(context, R.color.white_10));
        mDividerLine.setVisibility(GONE);
        // The height is one pixel, not one dp.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.leftMargin = padding;
        addView(mDividerLine, lineParams);
    }

    public int getSettingType() {
        // The type comes from the shared info and lets the caller tell rows apart.
        return mSettingInfo.getType();
    }

    public void setSwitchListener(OnSettingSwitchListener switchListener) {
        mSwitchListener = switchListener;
    }

    public void hideBackground() {
        // Removes the row's background drawable; nothing in this class sets it back.
        setBackground(null);
    }

    public void setIsShowDividerLine(boolean isShow) {
        mDividerLine.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setIsShowNewVerTip(boolean isShow) {
        mNewVerTip.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setChecked(boolean checked) {
        // The info is written first, then the Switch. The Switch change is not pressed, so it is
        // not forwarded to the listener.
        mSettingInfo.setSwitchState(checked);
        if (mSwitch != null) {
            mSwitch.setChecked(checked);
        }
    }

    public boolean isChecked() {
        // Rows without a switch fall back to the state stored in the info.
        return mSwitch != null ? mSwitch.isChecked() : mSettingInfo.getSwitchState();
    }
}
