/*
 * Shows a list of cities and country headings for picking a time zone. Each row's text, height,
 * text size and colour depend on whether it is a country heading and whether it is selected.
 * Tapping a row sends its content, time zone, country and IATA code to the listener. It then moves
 * the single selection to that row. The list reference is shared with the caller, so setData,
 * addData and clearData act on whatever list was last passed in.
 */
package cn.selnorex.iting.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.ITINGApplication;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.CityTimeZoneItem;
import cn.selnorex.iting.listener.OnClickListener;
import cn.selnorex.iting.utils.PixeUtils;

import java.util.List;

public class CityTimeZoneAdapter extends RecyclerView.Adapter<CityTimeZoneAdapter.ViewHolder>
{

    /**
     * Holds the caller's list itself, not a copy; a null list makes getItemCount report zero rows.
     */
    private List<CityTimeZoneItem> cityTimeZoneItemList;

    private OnClickListener listener;

    public CityTimeZoneAdapter(List<CityTimeZoneItem> cityTimeZoneItems)
    {
        this.cityTimeZoneItemList = cityTimeZoneItems;
    }

    /**
     * Replaces the list reference and redraws every row; no diffing is done.
     */
    public void setData(List<CityTimeZoneItem> cityTimeZoneItemList)
    {
        this.cityTimeZoneItemList = cityTimeZoneItemList;
        notifyDataSetChanged();
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public CityTimeZoneAdapter setItemClickListener(OnClickListener listener)
    {
        this.listener = listener;
        return this;
    }

    @Override
    public CityTimeZoneAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_city_time_zone_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CityTimeZoneAdapter.ViewHolder holder, int position)
    {
        holder.init();
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty so RecyclerView can be created before data arrives.
        return cityTimeZoneItemList == null ? 0 : cityTimeZoneItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_city;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_city = itemView.findViewById(R.id.tv_customCityTimeZone_city);
        }

        /**
         * Rebuilt on every bind because recycled holders keep the layout params, colours and click
         * listener of their previous row.
         */
        private void init()
        {
            CityTimeZoneItem t = cityTimeZoneItemList.get(getAdapterPosition());
            // An empty or null iata shows content alone; otherwise country is appended, e.g.
            // content "Paris" and country "France" give "Paris,France".
            tv_city.setText(TextUtils.isEmpty(t.iata) ? t.content : t.content + "," + t.country);
            ViewGroup.LayoutParams layoutParams = tv_city.getLayoutParams();
            // Country heading rows are 60dp tall and other rows 20dp, converted to pixels with the
            // application context.
            layoutParams.height = PixeUtils.dip2px(ITINGApplication.getPowerContext().getContext(), t.isCityCountry ? 60 : 20);
            tv_city.setLayoutParams(layoutParams);
            // Only country heading rows show selection colour; other rows always use white_10
            // whatever isSelect holds.
            int color = t.isCityCountry ? (t.isSelect ? R.color.colorUnitSelect : R.color.colorPrimaryDark) : R.color.white_10;
            tv_city.setBackgroundColor(ContextCompat.getColor(ITINGApplication.getPowerContext().getContext(), color));
            tv_city.setTextSize(TypedValue.COMPLEX_UNIT_DIP, t.isCityCountry ? 16 : 12);
            tv_city.setOnClickListener(v -> {
                if (listener != null)
                {
                    // The array order is content, timezone, country, iata; receivers index it in
                    // that order.
                    listener.onClick(new Object[]{t.content, t.timezone, t.country, t.iata});
                }
                // The listener is notified before the selection moves, and the position is read
                // again at click time rather than captured at bind time.
                updateSelect(getAdapterPosition());

            });

        }
    }

    /**
     * Sets isSelect true only at position and false everywhere else, so at most one item stays
     * selected, then redraws the whole list.
     */
    private void updateSelect(int position)
    {
        int size = cityTimeZoneItemList.size();
        for (int i = 0; i < size; i++)
        {
            if (i == position)
            {
                cityTimeZoneItemList.get(i).isSelect = true;
            } else
            {
                cityTimeZoneItemList.get(i).isSelect = false;
            }
        }
        notifyDataSetChanged();
    }

    public void clearData()
    {
        // Empties the list object the adapter holds, which is the same object the caller passed
        // in.
        cityTimeZoneItemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Works the same as setData: the new list replaces the old one instead of being appended to
     * it.
     */
    public void addData(List<CityTimeZoneItem> cityTimeZoneItemList)
    {
        this.cityTimeZoneItemList = cityTimeZoneItemList;
        notifyDataSetChanged();
    }
}
