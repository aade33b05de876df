/*
 * Lists city search results, one text row per CitySER that shows its path field. The item click
 * listener goes straight to BaseRecyclerAdapter, so this class only supplies the row layout and
 * fills in the text.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.BaseRecyclerAdapter;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.server.mode.device.CitySER;

import java.util.List;

public class SearchCityAdapter extends BaseRecyclerAdapter<CitySER>{

    public SearchCityAdapter(Context context, List<CitySER> citySERS, OnRecyclerItemClickListener<CitySER> itemClickListener) {
        super(context, citySERS, itemClickListener);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.adpater_search_city;
    }

    @Override
    protected void bindView(View convertView, int position, CitySER citySER) {
        TextView mTvCity = convertView.findViewById(R.id.tv_city);
        // Only path is displayed; no other CitySER field appears in the row.
        mTvCity.setText(citySER.path);
    }

}
