/*
 * Each MediaBean becomes an item_post_image tile, and getIcond picks the kind. A nonzero drawable
 * id makes the add tile, which forwards taps to addClick. Zero makes a picture tile with a visible
 * remove button. Removing edits the caller's media list in place, redraws all tiles, and only then
 * calls itemClick.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.bean.MediaBean;
import com.zendenex.datingapp.utils.FrescoUtils;

import java.util.List;

/**
 * The pictures picked for a post: a tile per picture with a remove button, and the "add" tile (an
 * entry with an icon) that opens the picker. After a removal the item listener is told.
 */
public class PostMomentImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<MediaBean> media;
    private View.OnClickListener addClick;
    private View.OnClickListener itemClick;

    public PostMomentImageAdapter(Context context, List<MediaBean> media) {
        this.context = context;
        this.media = media;
    }

    public void setAddClick(View.OnClickListener addClick) {
        this.addClick = addClick;
    }

    public void setItemClick(View.OnClickListener itemClick) {
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaBean bean = media.get(position);
        SimpleDraweeView image = holder.itemView.findViewById(R.id.sdvPostImage);
        View remove = holder.itemView.findViewById(R.id.ivPostImageRemove);
        // Holders are recycled, so each branch sets both the remove button's visibility and the
        // image's click listener.
        if (bean.getIcond() != 0) {
            FrescoUtils.showDrawingId(image, bean.getIcond(), null, 4);
            remove.setVisibility(View.GONE);
            image.setOnClickListener(v -> {
                if (addClick != null) {
                    addClick.onClick(v);
                }
            });
        } else {
            // url is preferred; iconurl is used only when url is null.
            FrescoUtils.showImage(image, bean.getUrl() != null ? bean.getUrl() : bean.getIconurl(), true, 4, 0);
            remove.setVisibility(View.VISIBLE);
            // Cleared so that a holder which was the add tile doesn't keep forwarding taps to
            // addClick.
            image.setOnClickListener(null);
            remove.setOnClickListener(v -> {
                // Removes by the holder's current position rather than the bound one, so earlier
                // removals don't make it drop the wrong entry.
                media.remove(holder.getAdapterPosition());
                // notifyDataSetChanged rebinds every tile, including the add tile wherever it sits
                // in the list.
                notifyDataSetChanged();
                if (itemClick != null) {
                    // itemClick receives the remove button as its view, and the list has already
                    // shrunk.
                    itemClick.onClick(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return media.size();
    }
}
