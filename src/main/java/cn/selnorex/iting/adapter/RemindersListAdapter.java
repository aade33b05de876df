/*
 * Shows the stored reminders in a RecyclerView, one row per ReminderDB entry with its title, date,
 * time and repeat label. setData swaps in the whole list and redraws every row. onBindViewHolder
 * passes each entry to the holder's init, which formats it into the row's views. A tap on a row
 * sends its position, in a one-element Object array, to the callback set with setOnClickCallBack.
 * The 24-hour preference is read again on each bind, so a change to it only shows once rows are
 * rebound.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnClickListener;
import cn.selnorex.iting.utils.DateUtils;

import java.util.List;

public class RemindersListAdapter extends RecyclerView.Adapter<RemindersListAdapter.ViewHolder> {

    /**
     * The list is kept as passed in and may be null, which getItemCount counts as an empty list.
     */
    private List<ReminderDB>reminderDBList;
    private Context context;
    private OnClickListener callBack;

    public RemindersListAdapter(Context context){
        this.context=context;
    }

    public void setData(List<ReminderDB> data) {
        reminderDBList=data;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter so the call can be chained after the constructor.
     */
    public RemindersListAdapter setOnClickCallBack(OnClickListener callBack) {
        this.callBack=callBack;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_reminders_list,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.init(reminderDBList.get(position));
        holder.cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while no callback is set. The position sent is the one
                // captured when the row was bound.
                if (callBack!=null)
                    callBack.onClick(new Object[]{position});
            }
        });
    }

    @Override
    public int getItemCount() {
        return reminderDBList==null?0:reminderDBList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout cl;
        TextView tv_title;
        TextView tv_date;
        TextView tv_date_icon;
        TextView tv_time;
        TextView tv_repeat;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            cl=itemView.findViewById(R.id.cl_settingReminders);
            tv_title=itemView.findViewById(R.id.tv_settingReminders_title);
            tv_date=itemView.findViewById(R.id.tv_settingReminders_date);
            tv_date_icon=itemView.findViewById(R.id.tv_settingReminders_date_icon);
            tv_time=itemView.findViewById(R.id.tv_settingReminders_time);
            tv_repeat=itemView.findViewById(R.id.tv_settingReminders_repeat);
        }


        void init(ReminderDB reminderDB){

            boolean isUse24Format = SharedPreferenceService.isUse24HourFormat();//是否为24小时制度

            String title = TextUtils.isEmpty(reminderDB.getContent())?"":reminderDB.getContent();//标题

            String date = DateUtils.getDateFormat(reminderDB.getYear(),reminderDB.getMonth(),reminderDB.getDay());

            // In 24-hour mode the hour and minute each go through addZero and are joined with a
            // colon. Otherwise DateUtils.getTimeFormat builds the whole string.
            String time = isUse24Format?DateUtils.addZero(reminderDB.getHour())+":"+DateUtils.addZero(reminderDB.getMin()):DateUtils.getTimeFormat(reminderDB.getHour(),reminderDB.getMin(),true);

            int repeatType = reminderDB.getRepeatType();
            reminderDB.getRepeatValue();
            // A value of 0 means no label. A repeatType outside 0 to 4 leaves it at 0, so
            // tv_repeat's text is left unchanged on this bind.
            int repeatRes = 0;
            if (repeatType==0)//Never
                repeatRes = R.string.s_never;
            else if (repeatType==1)//Everyday
                repeatRes = R.string.s_everyday;
            else if (repeatType==2)//Every week
                repeatRes = R.string.s_every_week;
            else if (repeatType==3)//Every month
                repeatRes = R.string.s_every_month;
            else if (repeatType==4)//Every year
                repeatRes = R.string.s_every_year;

            tv_title.setText(title);

            // The date counts as set only when year, month and day are all non-zero. Otherwise
            // both the date text and its icon are hidden.
            boolean isSetDate = reminderDB.getYear()!=0&&reminderDB.getMonth()!=0&&reminderDB.getDay()!=0;
            tv_date.setText(date);
            tv_date.setVisibility(isSetDate?View.VISIBLE:View.GONE);
            tv_date_icon.setVisibility(isSetDate?View.VISIBLE:View.GONE);//设置了日期按钮才可见


            tv_time.setText(time);
            if (repeatRes>0)
                tv_repeat.setText(repeatRes);
            // When all three parts are zero the date text is replaced with a fixed placeholder,
            // although the earlier step has already hidden that view.
            if (reminderDB.getYear()==0&&reminderDB.getMonth()==0&&reminderDB.getDay()==0){
                tv_date.setText("00/00/00");
            }

        }
    }
}
