/*
 * Binds each image URL into an item_moment_image cell whose root view is the image itself. Taps go
 * to the ItemClick set through setOnClickListener; while it is null, taps do nothing.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.lib.Iinterface.ItemClick;
import com.zendenex.datingapp.utils.FrescoUtils;

import java.util.List;

/**
 * The pictures of a moment as a grid; a tap tells the listener which one.
 */
public class MomentImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> images;
    private ItemClick onClickListener;

    public MomentImageAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    public void setOnClickListener(ItemClick onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous ViewHolder is enough because the root view is the image and nothing
        // else is looked up.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_moment_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String image = images.get(position);
        // The root is cast to SimpleDraweeView, so item_moment_image's root must be one.
        FrescoUtils.showImage((SimpleDraweeView) holder.itemView, image, true, 4, 0);
        holder.itemView.setOnClickListener(v -> {
            if (onClickListener != null) {
                // getAdapterPosition is read at tap time, so it reflects moves since binding. It
                // is RecyclerView.NO_POSITION (-1) while the item is being removed.
                onClickListener.OnClick(v, image, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
