/*
 * Builds a bottom dialog in code: a title bar with cancel, title and OK sits above three
 * NumberPicker columns filled from the lists passed in. mColumns keeps a copy of each column's
 * list, or null for a hidden column, and getValue maps a picker's index back to its string, so
 * both callbacks receive three values. Scrolling any picker fires onSelect, OK fires onEndSelect
 * and then dismisses, and cancel only dismisses. Callers set the title, wheel type and selections
 * after construction.
 */
package cn.selnorex.iting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnWheelSelectListener;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * 底部的滚轮选择框，最多三列（为 null 或空的列不显示）。滚动时回调 onSelect，确定时回调 onEndSelect；
 * 不显示的列回调 null。wheelType 由调用方用来区分同一页面上的不同选择。
 */
public class WheelSelectDialog extends Dialog {

    /**
     * The array is fixed at three columns; every column method expects an index from 0 to 2.
     */
    private final NumberPicker[] mPickers = new NumberPicker[3];
    /**
     * Runs parallel to mPickers: each entry is a copy of that column's strings, or null when the
     * column is hidden, and getValue relies on that null.
     */
    private final List<List<String>> mColumns = new ArrayList<>(3);
    private final TextView mTvTitle;
    private final OnWheelSelectListener mListener;
    /**
     * A caller-chosen tag that stays zero until set; the dialog itself never reads it.
     */
    private int mWheelType;

    public WheelSelectDialog(Context context, List<String> firstList, List<String> secondList, List<String> thirdList,
                             OnWheelSelectListener listener) {
        super(context);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = PixeUtils.dip2px(context, 16);
        int textColor = ContextCompat.getColor(context, R.color.colorText);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.fragment_bg);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(textColor);
        cancel.setOnClickListener(v -> dismiss());
        titleBar.addView(cancel);
        mTvTitle = new TextView(context);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setTextColor(textColor);
        titleBar.addView(mTvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView ok = new TextView(context);
        ok.setText(android.R.string.ok);
        ok.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // All three columns are read at tap time, so the listener gets the final positions;
        // dismiss runs even when there is no listener.
        ok.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onEndSelect(getValue(0), getValue(1), getValue(2));
            }
            dismiss();
        });
        titleBar.addView(ok);
        root.addView(titleBar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        List<List<String>> lists = new ArrayList<>(3);
        lists.add(firstList);
        lists.add(secondList);
        lists.add(thirdList);
        for (int i = 0; i < mPickers.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            // Blocks focus on the picker's inner edit box, so values can only be scrolled, not
            // typed.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // A change in any column reports all three current values, not just the column that
            // moved.
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                if (mListener != null) {
                    mListener.onSelect(getValue(0), getValue(1), getValue(2));
                }
            });
            mPickers[i] = picker;
            // A placeholder is added first so that setList can call set on this index.
            mColumns.add(null);
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // This must run after the picker is stored, because setList reads mPickers[column].
            setList(i, lists.get(i));
        }
        root.addView(wheels);
        setContentView(root);

        Window window = getWindow();
        // The window may be null; when it exists, it is pinned to the bottom at full width.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Stores a copy of the list and shows or hides the picker. On a non-empty list it keeps the
     * old index where it can: an old index of 7 with a new 5-item list lands on 4.
     */
    private void setList(int column, List<String> list) {
        NumberPicker picker = mPickers[column];
        boolean empty = list == null || list.isEmpty();
        mColumns.set(column, empty ? null : new ArrayList<>(list));
        picker.setVisibility(empty ? NumberPicker.GONE : NumberPicker.VISIBLE);
        if (empty) {
            return;
        }
        int old = picker.getValue();
        // Displayed values are cleared before the range changes, so the picker never pairs the new
        // range with the old, possibly shorter, array.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(list.size() - 1);
        picker.setDisplayedValues(list.toArray(new String[0]));
        picker.setValue(Math.min(old, list.size() - 1));
    }

    /**
     * 某列当前的值，该列不显示时为 null
     */
    private String getValue(int column) {
        List<String> list = mColumns.get(column);
        // The picker's value, from 0 to size-1, indexes the stored copy.
        return list == null ? null : list.get(mPickers[column].getValue());
    }

    public void setWheelType(int wheelType) {
        mWheelType = wheelType;
    }

    public int getWheelType() {
        return mWheelType;
    }

    public void setDesTitle(int titleRes) {
        mTvTitle.setText(titleRes);
    }

    /**
     * 选中某列中等于 value 的一项（没有时不变）
     */
    public void setSelectPosition(String value, int column) {
        // Matching uses String equals, so "07" does not match "7"; the first equal item wins, and
        // a hidden column is ignored.
        List<String> list = mColumns.get(column);
        if (list != null && list.contains(value)) {
            mPickers[column].setValue(list.indexOf(value));
        }
    }

    /**
     * 选中某列的第 index 项
     */
    public void setSelectPosition(int index, int column) {
        List<String> list = mColumns.get(column);
        // Negative or out-of-range indexes and hidden columns leave the picker unchanged.
        if (list != null && index >= 0 && index < list.size()) {
            mPickers[column].setValue(index);
        }
    }

    /**
     * 换掉第一列的内容，尽量保持原来的位置
     */
    public void setFirstList(List<String> list) {
        setList(0, list);
    }

    /**
     * 换掉第一列的内容并选中 current
     */
    public void setFirstList(List<String> list, String current) {
        // The list has to be set first, because setSelectPosition searches the new copy.
        setList(0, list);
        setSelectPosition(current, 0);
    }
}
