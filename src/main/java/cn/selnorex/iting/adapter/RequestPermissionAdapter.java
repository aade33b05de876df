/*
 * Lists the permissions being requested, each as an icon and a title, on top of
 * BaseRecyclerAdapter. The base class gets the list and this row layout. bindView fills each row
 * and shows a divider line on every row except the final one.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.BaseRecyclerAdapter;
import cn.selnorex.iting.bean.RequestPermissionInfo;

import java.util.List;

public class RequestPermissionAdapter extends BaseRecyclerAdapter<RequestPermissionInfo> {
    public RequestPermissionAdapter(Context context, List<RequestPermissionInfo> listData) {
        super(context, listData);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.adapter_request_permission;
    }

    @Override
    protected void bindView(View convertView, int position, RequestPermissionInfo requestPermissionInfo) {
        ImageView mIvIcon = convertView.findViewById(R.id.iv_icon);
        TextView mTvDes = convertView.findViewById(R.id.tv_des);
        View mViewLine = convertView.findViewById(R.id.view_line);
        mIvIcon.setImageResource(requestPermissionInfo.getIcon());
        mTvDes.setText(requestPermissionInfo.getTitle());
        // Visibility is set in both branches, so a view last bound as the final row shows its line
        // again if it is reused for another position.
        if (position == getItemCount() - 1) {
            mViewLine.setVisibility(View.GONE);
        } else {
            mViewLine.setVisibility(View.VISIBLE);
        }
    }
}
