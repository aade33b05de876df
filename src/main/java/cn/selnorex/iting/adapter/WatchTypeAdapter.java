/*
 * Binds each WatchTypeInfo to the adapter_request_permission row layout. The watch picture goes in
 * its icon slot and the name in its description text, and the divider under the last row is
 * hidden.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.BaseRecyclerAdapter;
import cn.selnorex.iting.bean.WatchTypeInfo;

/**
 * 绑定时可选的手表种类：图片与名称一行（与权限说明同样的行布局）
 */
public class WatchTypeAdapter extends BaseRecyclerAdapter<WatchTypeInfo> {

    public WatchTypeAdapter(Context context, List<WatchTypeInfo> objects) {
        super(context, objects);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.adapter_request_permission;
    }

    @Override
    protected void bindView(View convertView, int position, WatchTypeInfo info) {
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(info.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_des)).setText(info.getName());
        // Only the final row loses its divider; e.g. with 3 types, position 2.
        convertView.findViewById(R.id.view_line).setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
