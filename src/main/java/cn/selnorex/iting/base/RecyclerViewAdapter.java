/*
 * Base adapter where subclasses supply a layout per view type and a bind routine, while it handles
 * types, inflation and dispatch. Each row's view type is its entity's getItemType; that value
 * picks the layout in getItemLayoutId and is passed again to bindData together with the entity's
 * payload. The adapter keeps the caller's list reference, so changes made through getData() show
 * up once the caller notifies the adapter.
 */
package cn.selnorex.iting.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.selnorex.iting.bean.RecyclerViewHolder;
import cn.selnorex.iting.bean.StickyHeadEntity;

/**
 * 按条目类型选择布局的列表适配器：E 为列表项（带类型），T 为交给 bindData 的数据
 */
public abstract class RecyclerViewAdapter<T, E extends StickyHeadEntity<T>> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context mContext;
    private final List<E> mData;

    public RecyclerViewAdapter(Context context, List<E> data) {
        this.mContext = context;
        this.mData = data;
    }

    public List<E> getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the inflated root keeps its layout params and RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        E entity = mData.get(position);
        bindData(holder, position, entity.getItemType(), entity.getData());
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mData == null ? 0 : mData.size();
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(RecyclerViewHolder holder, int position, int type, T data);
}
