/*
 * Two-option toggle built from two inflated text views; after a selection is applied, one is
 * styled as selected and the other as normal. Construction inflates the layout and injects both
 * views. When XML attributes are given, it reads labels, size, colors and backgrounds from them
 * and preselects the first option. A click restyles both views through changeSelectToFirst or
 * changeSelectToSecond, records 0 or 1 in mSelectIndex and reports that index to the listener.
 * setSelectIndex restyles the same way without notifying anyone.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnTextSelectListener;
import cn.selnorex.iting.utils.PixeUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectTextView extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    @ViewInject(R.id.tv_first)
    private TextView mTvFirst;
    @ViewInject(R.id.tv_second)
    private TextView mTvSecond;

    /**
     * These hold string resource ids, not the text itself; they are only assigned from attributes,
     * so they stay 0 when attrs is null.
     */
    private int mFirstText;
    private int mSecondText;
    /**
     * Background and color fields hold resource ids. The defaults here matter only when attrs is
     * null, since init overwrites them from the TypedArray using the same defaults.
     */
    private int mFirstNormalBackground = R.drawable.male_bg;
    private int mFirstSelectBackground = R.drawable.male_sel_bg;
    private int mSecondNormalBackground = R.drawable.female_bg;
    private int mSecondSelectBackground = R.drawable.female_sel_bg;
    private int mNormalTextColor = R.color.white;
    private int mSelectTextColor = R.color.colorPrimary;
    /**
     * Size in pixels, applied with COMPLEX_UNIT_PX; without the attribute it falls back to 20dp
     * converted to pixels by PixeUtils.
     */
    private int mTextSize;
    private OnTextSelectListener mSelectListener;
    /**
     * Only the two changeSelectTo methods write this, so it always matches the styling last
     * applied.
     */
    private int mSelectIndex = 0;//默认为0

    public SelectTextView(Context context) {
        this(context, null);
    }

    public SelectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        View.inflate(context, R.layout.view_select_text, this);

        // Injection looks up the annotated ids in this view's hierarchy, so it must follow the
        // inflate; before it, mTvFirst and mTvSecond are null.
        x.view().inject(this);

        // With null attrs, the texts and size stay unset, colors and backgrounds keep their
        // defaults, and no initial selection is applied; only the click listeners are attached.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectTextView);
            // Attributes are read by raw styleable index: 2 and 5 give the labels, 0/1 and 3/4 the
            // normal and selected backgrounds, 8 and 6 the normal and selected text colors, and 7
            // the size.
            mFirstText = typedArray.getResourceId(2, R.string.male);
            mSecondText = typedArray.getResourceId(5, R.string.female);
            mFirstNormalBackground = typedArray.getResourceId(0, R.drawable.male_bg);
            mFirstSelectBackground = typedArray.getResourceId(1, R.drawable.male_sel_bg);
            mSecondNormalBackground = typedArray.getResourceId(3, R.drawable.female_bg);
            mSecondSelectBackground = typedArray.getResourceId(4, R.drawable.female_sel_bg);
            mNormalTextColor = typedArray.getResourceId(8, R.color.white);
            mSelectTextColor = typedArray.getResourceId(6, R.color.colorPrimary);
            mTextSize = typedArray.getDimensionPixelSize(7, PixeUtils.dip2px(mContext, 20));

            mTvFirst.setText(mFirstText);
            mTvSecond.setText(mSecondText);

            mTvFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            mTvSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

            // Preselects the first option when built from XML without notifying anyone, since no
            // listener can have been set during construction.
            changeSelectToFirst();

            typedArray.recycle();
        }

        mTvFirst.setOnClickListener(this);
        mTvSecond.setOnClickListener(this);
    }

    public void setSelectListener(OnTextSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    @Override
    public void onClick(View v) {
        // The index sent to the listener equals the mSelectIndex value just set, so a listener may
        // also call getSelectIndex.
        switch (v.getId()) {
            case R.id.tv_first:
                changeSelectToFirst();
                if (mSelectListener != null) {
                    mSelectListener.onTextSelect(0);
                }
                break;
            case R.id.tv_second:
                changeSelectToSecond();
                if (mSelectListener != null) {
                    mSelectListener.onTextSelect(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both views are restyled on every call, so repeating a selection is harmless and leaves no
     * stale colors behind.
     */
    private void changeSelectToFirst() {
        mSelectIndex = 0;
        mTvFirst.setTextColor(ContextCompat.getColor(mContext, mSelectTextColor));
        mTvFirst.setBackgroundResource(mFirstSelectBackground);

        mTvSecond.setTextColor(ContextCompat.getColor(mContext, mNormalTextColor));
        mTvSecond.setBackgroundResource(mSecondNormalBackground);
    }


    private void changeSelectToSecond() {
        mSelectIndex = 1;
        mTvFirst.setTextColor(ContextCompat.getColor(mContext, mNormalTextColor));
        mTvFirst.setBackgroundResource(mFirstNormalBackground);

        mTvSecond.setTextColor(ContextCompat.getColor(mContext, mSelectTextColor));
        mTvSecond.setBackgroundResource(mSecondSelectBackground);
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    /**
     * Values other than 0 and 1 are ignored and leave the current selection and mSelectIndex
     * unchanged; the listener is never notified from here.
     */
    public void setSelectIndex(int index) {
        if (index == 0) {
            changeSelectToFirst();
        } else if (index == 1) {
            changeSelectToSecond();
        }
    }
}
