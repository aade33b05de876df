/*
 * A horizontal bar of two equal-width text tabs. A click only notifies the listener and does not
 * move the highlight, so the caller must call updateView with 0 or 1 to do that. The constructor
 * highlights tab 0.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * 设置页顶部的两个选项卡：设置（0）与手表显示的高级设置（1）
 */
public class SettingTableView extends LinearLayout {

    private final TextView mTvSetting;
    private final TextView mTvAdvanced;
    private OnTableSelectListener mOnTableSelectListener;

    public SettingTableView(Context context) {
        this(context, null);
    }

    public SettingTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.fragment_bg);
        // createTab adds each tab to this layout as it is created, so the settings tab ends up on
        // the left.
        mTvSetting = createTab(context, R.string.settings);
        mTvAdvanced = createTab(context, R.string.display);
        // Each click handler does nothing while no listener is set.
        mTvSetting.setOnClickListener(v -> {
            if (mOnTableSelectListener != null) {
                mOnTableSelectListener.onSelectSettingView();
            }
        });
        mTvAdvanced.setOnClickListener(v -> {
            if (mOnTableSelectListener != null) {
                mOnTableSelectListener.onSelectAdvancedView();
            }
        });
        // The view starts with the settings tab selected.
        updateView(0);
    }

    private TextView createTab(Context context, int titleRes) {
        TextView tab = new TextView(context);
        tab.setText(titleRes);
        tab.setGravity(Gravity.CENTER);
        // A size passed with no unit is in sp, so the text follows the user's font scale.
        tab.setTextSize(16);
        int padding = PixeUtils.dip2px(context, 12);
        tab.setPadding(0, padding, 0, padding);
        // Zero width with weight 1 gives each of the two tabs half the bar.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    public void setOnTableSelectListener(OnTableSelectListener onTableSelectListener) {
        mOnTableSelectListener = onTableSelectListener;
    }

    /**
     * 突出选中的选项卡（0 设置，1 高级设置）
     */
    public void updateView(int tabType) {
        int select = ContextCompat.getColor(getContext(), R.color.colorHeadTabSelect);
        int normal = ContextCompat.getColor(getContext(), R.color.colorHeadTabNoSelect);
        // Each tab is compared on its own, so a value other than 0 or 1 (for example 2) leaves
        // both tabs in the normal colour.
        mTvSetting.setTextColor(tabType == 0 ? select : normal);
        mTvAdvanced.setTextColor(tabType == 1 ? select : normal);
    }

    public interface OnTableSelectListener {
        void onSelectSettingView();

        void onSelectAdvancedView();
    }
}
