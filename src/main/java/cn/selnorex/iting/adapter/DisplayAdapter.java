/*
 * Shows one on/off switch row per display setting, with a title and a divider under every row but
 * the last. Each switch stores its DisplayInfo and position as view tags. The adapter itself is
 * the shared checked-change listener, and it reads those tags to tell the outside listener which
 * row changed.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.BaseRecyclerAdapter;
import cn.selnorex.iting.bean.DisplayInfo;
import cn.selnorex.iting.listener.OnCheckButtonChangeListener;

import java.util.List;

public class DisplayAdapter extends BaseRecyclerAdapter<DisplayInfo> implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Kept beside the base class copy so bindView can find the last position and hide its divider.
     */
    private List<DisplayInfo> objects;
    private OnCheckButtonChangeListener<DisplayInfo> mChangeListener;


    public void setOnDisplayChangeListener(OnCheckButtonChangeListener<DisplayInfo> onChangeListener)
    {
        mChangeListener = onChangeListener;
    }

    public DisplayAdapter(Context context, List<DisplayInfo> objects)
    {
        super(context, objects);
        this.objects = objects;
    }

    @Override
    protected void bindView(View holderView, int position, DisplayInfo object)
    {
        TextView tv_title = holderView.findViewById(R.id.tv_title);
        tv_title.setText(object.getTitle());


        Switch s = (Switch) holderView.findViewById(R.id.switch_setting);
        // The listener is removed before setChecked so that restoring state on a recycled switch
        // does not report a change the user never made.
        s.setOnCheckedChangeListener(null);
        s.setChecked(object.isState());
        // The tags are refreshed on every bind because recycled switches would otherwise still
        // carry an earlier row's item and position.
        s.setTag(R.id.display_info, object);
        s.setTag(R.id.display_position, position);
        s.setOnCheckedChangeListener(this);
        ImageView iv_icon = (ImageView) holderView.findViewById(R.id.iv_icon);
        // Rows in this list never show an icon.
        iv_icon.setVisibility(View.GONE);
        View v_display = holderView.findViewById(R.id.v_display_bottom_line);
        // Only the last row hides its bottom divider; e.g. with 4 items, position 3 hides it.
        if (position == objects.size() - 1)
        {
            v_display.setVisibility(View.GONE);
        } else
        {
            v_display.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // With no listener set, toggles still change the switch but are not reported anywhere.
        if (mChangeListener != null)
        {
            DisplayInfo mDisplayInfo = (DisplayInfo) buttonView.getTag(R.id.display_info);
            int position = (int) buttonView.getTag(R.id.display_position);
            mChangeListener.onCheckCheckChanged(mDisplayInfo, isChecked, buttonView, position);
        }
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.adapter_display;
    }
}
