/*
 * Shows one row per goal with its title, its target formatted with thousands separators and an
 * optional unit. A divider appears under every row except the last.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.BaseRecyclerAdapter;
import cn.selnorex.iting.bean.GoalInfo;
import cn.selnorex.iting.utils.FormatUtils;

import java.util.List;

public class GoalAdapter extends BaseRecyclerAdapter<GoalInfo>
{

    /**
     * Kept beside the base class copy so bindView can find the last position.
     */
    private List<GoalInfo> objects;

    public GoalAdapter(Context context, List<GoalInfo> objects)
    {
        super(context, objects);
        this.objects = objects;
    }

    @Override
    protected void bindView(View holderView, int position, GoalInfo object)
    {
        TextView tv_title = holderView.findViewById(R.id.tv_title);
        tv_title.setText(object.getTitle());
        ImageView iv_icon = (ImageView) holderView.findViewById(R.id.iv_icon);
        iv_icon.setVisibility(View.GONE);
        TextView tv_target = holderView.findViewById(R.id.tv_target);
        tv_target.setText(FormatUtils.getCommaNumber(object.getTarget()));
        TextView tv_unit = holderView.findViewById(R.id.tv_unit);
        // getUnit is a string resource id, and only a positive id shows the unit; 0 hides it.
        if (object.getUnit() > 0)
        {
            tv_unit.setText(object.getUnit());
            tv_unit.setVisibility(View.VISIBLE);
        } else
        {
            tv_unit.setVisibility(View.GONE);
        }

        View v_display = holderView.findViewById(R.id.v_goal_bottom_line);
        // Only the last row hides its divider; e.g. with 3 goals, position 2.
        if (position == objects.size() - 1)
        {
            v_display.setVisibility(View.GONE);
        } else
        {
            v_display.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.adapter_goal;
    }
}
