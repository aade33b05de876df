/*
 * Generic RecyclerView adapter over a caller-supplied list, with one layout for every row and
 * subclasses filling rows in bindView. Each bound row stores its position as a view tag and uses
 * this adapter as its click listener, so onClick can find the item and pass it to the optional
 * OnRecyclerItemClickListener. setItems refills the same list and redraws every row.
 */
package cn.selnorex.iting.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener {
    final String TAG = "BaseRecyclerAdapter";

    private Context mContext;
    private List<T> mObjects;
    private OnRecyclerItemClickListener<T> mItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> objects) {
        this(context, objects, null);
    }

    public BaseRecyclerAdapter(Context context, List<T> objects, OnRecyclerItemClickListener<T> listener) {
        this.mContext = context;
        this.mObjects = objects;
        this.mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout and a plain holder.
        return new BaseHolder(LayoutInflater.from(mContext).inflate(getLayoutRes(), parent, false));
    }

    protected abstract int getLayoutRes();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag is rewritten on each bind, so a recycled view carries the position it currently
        // shows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        // The list must not be null; getItemCount and binding read it directly.
        bindView(holder.itemView, position, mObjects.get(position));
    }

    protected abstract void bindView(View convertView, int position, T t);

    @Override
    public int getItemCount() {
        return mObjects.size();
    }


    public List<T> getItems() {
        return mObjects;
    }

    public Context getContext() {
        return mContext;
    }

    public void setItems(List<T> items) {
        LogUtil.i(TAG, "setItems");
        // The list passed to the constructor is cleared and refilled rather than replaced, so it
        // must be mutable, and callers holding it see the new contents.
        mObjects.clear();
        mObjects.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener<T> itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            int position = (int) v.getTag();
            // Clicks are skipped when the stored position no longer fits the list. For example, a
            // tag of 5 after the list shrinks to 3 items is dropped.
            if (position >= 0 && position < mObjects.size()) {
                mItemClickListener.onItemClickListener(v, position, mObjects.get(position));
            }
        }
    }

    public class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }
}
