package com.zendenex.datingapp.app;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.xutils.x;

/**
 * Row holder whose @ViewInject fields are bound from the row view.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        // Fields are bound here, before any subclass constructor body runs.
        x.view().inject(this, itemView);
    }
}
