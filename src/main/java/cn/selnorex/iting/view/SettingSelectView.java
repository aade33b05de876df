/*
 * Settings row that shows a title, an optional value text, a more arrow and a new-version tip. The
 * title, initial value and arrow visibility come from the SettingSelectView attributes at
 * construction. Afterwards, callers change only the value text and the visibility of the tip.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.iting.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingSelectView extends LinearLayout {
    private Context mContext;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_value)
    private TextView mTvValue;
    @ViewInject(R.id.iv_more)
    private ImageView mIvMore;
    @ViewInject(R.id.tv_new_tip)
    private TextView mTvNewTip;

    public SettingSelectView(Context context) {
        this(context, null);
    }

    public SettingSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View.inflate(mContext, R.layout.view_setting_select, this);
        x.view().inject(this);

        // Read by raw index: 2 is the title resource, defaulting to R.string.launcher_name; 3 is
        // the value string; 1 controls whether the arrow shows and defaults to shown.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SettingSelectView);
        int titleId = typedArray.getResourceId(2, R.string.launcher_name);
        String value = typedArray.getString(3);
        boolean isShowMore = typedArray.getBoolean(1, true);

        mTvTitle.setText(titleId);

        // A missing value attribute makes getString return null, and TextUtils.isEmpty maps that
        // to empty text.
        if (TextUtils.isEmpty(value)) {
            mTvValue.setText("");
        } else {
            mTvValue.setText(value);
        }

        mIvMore.setVisibility(isShowMore ? VISIBLE : GONE);

        typedArray.recycle();
    }


    public void setValue(String value) {
        mTvValue.setText(value);
    }

    public void setIsShowNewVerTip(boolean isShowNewVerTip) {
        mTvNewTip.setVisibility(isShowNewVerTip ? VISIBLE : GONE);
    }
}
