/*
 * Generic RecyclerView adapter that binds a list of T to holders of type S; subclasses supply the
 * layouts, the holder factories and the binding. onCreateViewHolder inflates the header layout
 * only when the view type equals TYPE_HEADER, and the item layout otherwise. onBindViewHolder
 * passes each list element and its position to bindItem.
 */
package com.zendenex.datingapp.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseHeadRecyclerAdapter<T, S extends BaseRecyclerViewHolder> extends RecyclerView.Adapter {

    /**
     * Only TYPE_HEADER is compared anywhere in this class.
     */
    private int TYPE_NORMAL = 1000;   //通常Item
    private int TYPE_HEADER = 1001;   //顶部Item
    private int TYPE_FOOTER = 1002;   //底部Item

    protected Context context;
    private List<T> mDatas;

    public BaseHeadRecyclerAdapter(Context context, List<T> mDatas) {
        this.context = context;
        // The list is kept by reference, so changes made through getDatas are seen by getItemCount
        // and by binding.
        this.mDatas = mDatas;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        // No extra row is counted for a header, so adapter positions map one-to-one onto list
        // indexes.
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T data = mDatas.get(position);
        // The cast holds because both holder factories return S.
        bindItem((S)holder, data, position);
    }

    @NonNull
    @Override
    public S onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (TYPE_HEADER == viewType){
            return createHeaderViewHolder(LayoutInflater.from(context).inflate(getHeaderLayoutId(), parent, false));
        }else {
            return createItemViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false));
        }
    }

    //第一行
    protected abstract int getHeaderLayoutId();

    //正常行
    protected abstract int getItemLayoutId();

    //创建第一行ViewHolder
    protected abstract S createHeaderViewHolder(View itemView);

    //创建正常ViewHolder
    protected abstract S createItemViewHolder(View itemView);

    //绑定数据
    protected abstract void bindItem( S baseHolder, T t, int position);
}
