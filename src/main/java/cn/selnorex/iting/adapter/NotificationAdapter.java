/*
 * Binds each NotificationInfo to the adapter_display row layout: the title text, a switch showing
 * its state, and a divider that is hidden under the last row. Only switch changes made by the
 * user's touch reach the OnCheckButtonChangeListener, along with the item, new value, switch and
 * position.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.BaseRecyclerAdapter;
import cn.selnorex.iting.bean.NotificationInfo;
import cn.selnorex.iting.listener.OnCheckButtonChangeListener;

/**
 * 手表通知开关列表（第 0 行为总开关）。只转发用户拨动的开关，并把行号和开关本身交给监听者
 */
public class NotificationAdapter extends BaseRecyclerAdapter<NotificationInfo> {

    private OnCheckButtonChangeListener<NotificationInfo> mOnCheckListener;

    public NotificationAdapter(Context context, List<NotificationInfo> objects) {
        super(context, objects);
    }

    public void setOnCheckListener(OnCheckButtonChangeListener<NotificationInfo> onCheckListener) {
        mOnCheckListener = onCheckListener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.adapter_display;
    }

    @Override
    protected void bindView(View convertView, final int position, final NotificationInfo info) {
        // The shared layout has an icon slot that this list does not use.
        convertView.findViewById(R.id.iv_icon).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.getTitle());
        Switch switchView = convertView.findViewById(R.id.switch_setting);
        // Detach the old listener first: a recycled switch still holds the previous row's
        // listener, and setChecked would fire it with that row's item.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(info.isState());
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed filters out changes made from code, so only a finger on the switch is
            // reported; the item and position are the ones captured at this bind.
            if (buttonView.isPressed() && mOnCheckListener != null) {
                mOnCheckListener.onCheckCheckChanged(info, isChecked, buttonView, position);
            }
        });
        // Hides the divider on the last row only; e.g. with 5 items, position 4.
        convertView.findViewById(R.id.v_display_bottom_line).setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
