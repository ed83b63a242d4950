/*
 * Adapts a list to a RecyclerView: every row inflates the one layout from getLayoutId(), the
 * subclass wraps it in its holder through createViewHolder, and bindItem fills that holder with
 * the list item at the row's position.
 */
package com.zendenex.datingapp.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row layout per adapter; rows map straight onto the data list.
 */
public abstract class BaseRecyclerAdapter<T, S extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<S> {

    protected Context context;
    /**
     * Kept by reference and not copied, so the adapter shows changes to this list.
     */
    private List<T> mDatas;

    public BaseRecyclerAdapter(Context context, List<T> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return mDatas == null ? 0 : mDatas.size();
    }

    @NonNull
    @Override
    public S onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        return createViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull S holder, int position) {
        bindItem(holder, mDatas.get(position), position);
    }

    protected abstract int getLayoutId();

    protected abstract S createViewHolder(View view);

    protected abstract void bindItem(S holder, T data, int position);
}
