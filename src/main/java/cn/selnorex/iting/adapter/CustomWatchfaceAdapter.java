/*
 * Lists saved custom watch faces as round thumbnails, each with a delete button. A thumbnail is
 * decoded from the record's Base64 bitmap string, or an add placeholder is shown when that string
 * is empty. Deleting removes the database record and then reports its id to the listener. Tapping
 * a row runs the base adapter's click handling and then reports the row's tag to the same
 * listener.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.db.mode.CustomWatchFaceInfoDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.BaseRecyclerAdapter;
import cn.selnorex.iting.listener.OnCustomWatchFaceClickListener;
import cn.selnorex.iting.view.CircleImageView;
import cn.selnorex.presenter.util.ImageUtil;

import java.util.List;

public class CustomWatchfaceAdapter extends BaseRecyclerAdapter<CustomWatchFaceInfoDB>
{
    final String TAG = "CustomWatchfaceAdapter";

    /**
     * Kept so onCreateViewHolder can inflate with the adapter's own context instead of the
     * parent's.
     */
    private Context mContext;

    /**
     * Stays null until set; with no listener, neither delete nor item clicks reach the outside.
     */
    private OnCustomWatchFaceClickListener onCustomWatchFaceClickListener = null;

    public void setOnCustomWatchFaceClickListener(OnCustomWatchFaceClickListener onCustomWatchFaceClickListener)
    {
        this.onCustomWatchFaceClickListener = onCustomWatchFaceClickListener;
    }

    public CustomWatchfaceAdapter(Context context, List<CustomWatchFaceInfoDB> objects)
    {
        super(context, objects);
        mContext = context;
    }

    /**
     * Inflates getLayoutRes with mContext and wraps the view in the base class's BaseHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        int layoutRes = getLayoutRes();
        View inflate = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
        return new BaseHolder(inflate);
    }

    @Override
    protected void bindView(View holderView, int position, CustomWatchFaceInfoDB customWatchFaceInfoDB)
    {
        CircleImageView circleImageView = holderView.findViewById(R.id.civ_watch_custom);
        ImageView deleteView = holderView.findViewById(R.id.iv_watchface_del);

        // Records with no stored image show the watch_add icon, which serves as the add-new slot.
        if (!TextUtils.isEmpty(customWatchFaceInfoDB.getBitmapBase64()))
        {
            circleImageView.setImageBitmap(ImageUtil.Base64ToBitmap(customWatchFaceInfoDB.getBitmapBase64()));
        } else
        {
            circleImageView.setImageResource(R.mipmap.watch_add);
        }

        deleteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The record is deleted only when a listener is set, so without one the delete
                // button does nothing.
                if (onCustomWatchFaceClickListener != null)
                {
                    // The id is read before delete() so it can still be reported after the record
                    // is removed.
                    int id = customWatchFaceInfoDB.getId();
                    customWatchFaceInfoDB.delete();
                    onCustomWatchFaceClickListener.onDelClick(v, id);
                }
            }
        });

    }

    /**
     * Runs the base class handling first, then passes the clicked view and its tag, cast to
     * Integer, to onItemClick.
     */
    @Override
    public void onClick(View view)
    {
        super.onClick(view);

        if (onCustomWatchFaceClickListener != null)
        {
            onCustomWatchFaceClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.adapter_watchface_custom;
    }
}
