/*
 * A LinearLayout that inflates its own layout into itself and then runs xUtils view injection on
 * itself in init; it also acts as its own click listener and declares a selection callback
 * interface.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.selnorex.iting.R;

import org.xutils.x;

public class L42aDialBackgroundView extends LinearLayout implements View.OnClickListener
{
    final String TAG = "L42aDialBackgroundView";

    public L42aDialBackgroundView(Context context)
    {
        this(context, null);
    }

    public L42aDialBackgroundView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public L42aDialBackgroundView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        View.inflate(context, R.layout.layout_custom_dial_l42a_background, this);
        // Injection runs after inflate so that any annotated views can be found in the inflated
        // hierarchy.
        x.view().inject(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            default:

                break;
        }
    }

    public interface OnTableSelectListener
    {
        void onSelectSettingView();

        void onSelectAdvancedView();
    }
}
