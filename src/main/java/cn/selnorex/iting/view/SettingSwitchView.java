/*
 * Settings row with an icon, a title and a Switch, configured from the SettingSwitchView
 * attributes at construction. Callers reach the Switch through getSettingSwitch to read or change
 * its state or to attach listeners.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.selnorex.iting.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingSwitchView extends LinearLayout {
    @ViewInject(R.id.switch_setting)
    private Switch mSwitchSetting;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_icon)
    private ImageView mIvIcon;

    private Context mContext;


    public SettingSwitchView(Context context) {
        this(context, null);
    }

    public SettingSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View.inflate(mContext, R.layout.view_setting_switch, this);

        x.view().inject(this);

        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SettingSwitchView);
        // Read by raw index: 0 is the icon with -1 as its default, 2 the title, and 1 the initial
        // checked state, which defaults to off.
        int iconId = typedArray.getResourceId(0, -1);
        int titleId = typedArray.getResourceId(2, R.string.launcher_name);
        boolean isOpen = typedArray.getBoolean(1, false);

        mTvTitle.setText(titleId);
        mSwitchSetting.setChecked(isOpen);

        // A missing icon attribute leaves -1, which fails this check, so the icon view is hidden
        // rather than left empty.
        if (iconId > 0) {
            mIvIcon.setImageResource(iconId);
        } else {
            mIvIcon.setVisibility(GONE);
        }

        typedArray.recycle();
    }

    public Switch getSettingSwitch() {
        return mSwitchSetting;
    }


}
