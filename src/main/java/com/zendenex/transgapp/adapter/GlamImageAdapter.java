/*
 * Binds each GlamImageBean to a row whose root view is a SimpleDraweeView, since onBindViewHolder
 * casts holder.itemView to that type. Clicks are forwarded through the public itemClickEvent
 * field, which the owner assigns after construction; while it is null, taps are ignored. The list
 * is read on each bind, so changes the owner makes to it appear after the usual notify calls.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.bean.GlamImageBean;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.transgapp.R;

import java.util.List;

/**
 * The pictures of a glam as a strip; the selected one is framed, an entry without a picture is
 * the add tile. A tap goes to itemClickEvent.
 */
public class GlamImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<GlamImageBean> images;
    public ItemClickEvent itemClickEvent;

    public interface ItemClickEvent {
        void onImageClick(GlamImageBean bean);
    }

    public GlamImageAdapter(Context context, List<GlamImageBean> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_glam_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GlamImageBean image = images.get(position);
        SimpleDraweeView view = (SimpleDraweeView) holder.itemView;
        // An empty or null url shows the upload drawable instead of a picture.
        if (TextUtils.isEmpty(image.getUrl())) {
            FrescoUtils.showDrawingId(view, R.drawable.icon_upload_screenshots, null, 8);
        } else {
            FrescoUtils.showImage(view, image.getUrl(), true, 8, 0);
        }
        // Set on every bind, since a recycled view may still be selected from an earlier row.
        view.setSelected(image.isSelected());
        view.setOnClickListener(v -> {
            if (itemClickEvent != null) {
                itemClickEvent.onImageClick(image);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
