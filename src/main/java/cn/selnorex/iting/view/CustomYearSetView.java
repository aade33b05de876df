/*
 * Lists one row per year in a vertical list, from DateUtils.FIRST_YEAR to the year when the view
 * was created. mYear marks the highlighted row; a tap or setYear changes it and rebinds every row
 * so the old highlight clears. Only taps notify the listener.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * 年份列表（DateUtils.FIRST_YEAR 到今年），选中的年份居中高亮
 */
public class CustomYearSetView extends RecyclerView {

    private final int mFirstYear = DateUtils.FIRST_YEAR;
    /**
     * This is fixed at creation, so the list does not grow if the year turns while it is shown.
     * mYear's initializer reads this field, so the two must stay declared in this order.
     */
    private final int mLastYear = Calendar.getInstance().get(Calendar.YEAR);
    private int mYear = mLastYear;
    private OnYearSelectedListener mOnYearSelectedListener;

    public CustomYearSetView(@NonNull Context context) {
        this(context, null);
    }

    public CustomYearSetView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new YearAdapter());
    }

    public void setOnYearSelectedListener(OnYearSelectedListener listener) {
        mOnYearSelectedListener = listener;
    }

    public void setYear(int year) {
        mYear = year;
        getAdapter().notifyDataSetChanged();
        // The position is clamped to existing rows, but mYear is not, so a year outside the range
        // highlights no row while the list scrolls to the nearest end. The row is placed at an
        // offset of PixeUtils.dip2px(120) from the top rather than at the edge.
        int position = Math.max(0, Math.min(year - mFirstYear, mLastYear - mFirstYear));
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, PixeUtils.dip2px(getContext(), 120));
    }

    private class YearAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            int padding = PixeUtils.dip2px(parent.getContext(), 12);
            textView.setPadding(0, padding, 0, padding);
            textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // A row's year is its position offset from mFirstYear.
            final int year = mFirstYear + position;
            TextView textView = (TextView) holder.itemView;
            textView.setText(String.valueOf(year));
            boolean selected = year == mYear;
            textView.setTextSize(selected ? 22 : 16);
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), selected ? R.color.colorText : R.color.colorText70));
            // The click listener is set again on each bind because rows are recycled across years;
            // the captured year belongs to this binding.
            textView.setOnClickListener(v -> {
                mYear = year;
                notifyDataSetChanged();
                if (mOnYearSelectedListener != null) {
                    mOnYearSelectedListener.onYearSelected(year);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The range is inclusive: if this year is FIRST_YEAR + 3, there are four rows.
            return mLastYear - mFirstYear + 1;
        }
    }

    public interface OnYearSelectedListener {
        void onYearSelected(int year);
    }
}
