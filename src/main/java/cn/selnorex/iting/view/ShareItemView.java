/*
 * One equal-weight cell of a share card: a vertical column of icon, number and unit, with a
 * one-pixel vertical line on its right. The cell sets its own weight-1 params, so cells in a
 * horizontal LinearLayout share the width. The number starts empty until setNumber is called. The
 * unit comes from the info and can be replaced by a string resource. goneRightLine removes the
 * separator, for example on a cell with nothing to its right.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.ShareItemInfo;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * 分享卡片上的一项数据：图标、数值、单位，右侧一条分隔线
 */
public class ShareItemView extends LinearLayout {

    private final TextView mTvNumber;
    private final TextView mTvUnit;
    private final View mRightLine;

    public ShareItemView(Context context, ShareItemInfo info) {
        super(context);
        setOrientation(HORIZONTAL);
        // These params apply only if the parent adds the view without passing its own params, and
        // the weight has effect only in a horizontal LinearLayout.
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(info.getIcon());
        content.addView(icon);
        // Both text views use the same white colour.
        int textColor = ContextCompat.getColor(context, R.color.white);
        mTvNumber = new TextView(context);
        mTvNumber.setTextColor(textColor);
        mTvNumber.setTextSize(18);
        content.addView(mTvNumber);
        mTvUnit = new TextView(context);
        mTvUnit.setTextColor(textColor);
        mTvUnit.setTextSize(11);
        mTvUnit.setText(info.getUnit());
        content.addView(mTvUnit);
        // The content column takes all of the cell's width except the one-pixel line.
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRightLine = new View(context);
        mRightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.white_30));
        LayoutParams lineParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        // An 8dp top and bottom margin makes the line shorter than the cell.
        lineParams.topMargin = lineParams.bottomMargin = PixeUtils.dip2px(context, 8);
        addView(mRightLine, lineParams);
    }

    /**
     * The string is shown as given; no formatting happens here.
     */
    public void setNumber(String number) {
        mTvNumber.setText(number);
    }

    public void setUnit(int unitRes) {
        mTvUnit.setText(unitRes);
    }

    public void goneRightLine() {
        // GONE also frees the line's one-pixel width for the content.
        mRightLine.setVisibility(GONE);
    }
}
