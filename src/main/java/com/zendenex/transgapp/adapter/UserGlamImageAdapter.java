/*
 * Shows each url as a picture in the root view of item_glam_image, passing FrescoUtils.showImage a
 * gender of 0. All items share the one listener given to the constructor, so the listener learns
 * only the tapped view, not which url it shows.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.transgapp.R;

import java.util.List;

/**
 * The strip of a member's glam pictures on the profile; a tap goes to the listener.
 */
public class UserGlamImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held as given, not copied; whoever changes the list must notify this adapter.
     */
    private final List<String> urls;
    private final View.OnClickListener onClickListener;

    public UserGlamImageAdapter(Context context, List<String> urls, View.OnClickListener onClickListener) {
        this.context = context;
        this.urls = urls;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_glam_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The root of item_glam_image must be a SimpleDraweeView for this cast.
        FrescoUtils.showImage((SimpleDraweeView) holder.itemView, urls.get(position), true, 8, 0);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
