/*
 * Feeds GlamBean items to a banner carousel, inflating item_glam_banner for each card. onBindView
 * picks the picture through shownImage, loads it with Fresco, and sends that same address with a
 * like. Because banner holders are reused, every bind resets the heart and replaces its listener.
 * The context must be a BaseActivity, as a picture tap casts it to open the profile.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.adapter.BannerAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.GlamBean;
import com.zendenex.datingapp.bean.GlamImageBean;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.view.likeview.LikeButton;
import com.zendenex.datingapp.view.likeview.OnLikeListener;
import com.zendenex.transgapp.R;

import java.util.List;

/**
 * The glam carousel: each card shows a member's glam picture and name; the heart likes the glam
 * (a like of its member, with the picture), the picture opens the member's profile.
 */
public class GlamAdapter extends BannerAdapter<GlamBean, GlamAdapter.Holder> {
    private final Context context;

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView name;
        final LikeButton like;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.sdvGlam);
            name = view.findViewById(R.id.tvGlamName);
            like = view.findViewById(R.id.lbGlamLike);
        }
    }

    public GlamAdapter(Context context, List<GlamBean> glams) {
        super(glams);
        this.context = context;
    }

    /**
     * The picture a glam shows: its selected one, else its first.
     */
    static String shownImage(GlamBean glam) {
        // With no image list, the first entry of the comma-separated url is used: "a.jpg,b.jpg"
        // gives "a.jpg", and a null url gives an empty string.
        if (glam.getImages() == null || glam.getImages().isEmpty()) {
            return glam.getUrl() == null ? "" : glam.getUrl().split(",")[0];
        }
        for (GlamImageBean image : glam.getImages()) {
            if (image.isSelected()) {
                return image.getUrl();
            }
        }
        // When no image is marked selected, the first one is used; when several are selected, the
        // earliest wins.
        return glam.getImages().get(0).getUrl();
    }

    @Override
    public Holder onCreateHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_glam_banner, parent, false));
    }

    @Override
    public void onBindView(Holder holder, GlamBean glam, int position, int size) {
        String image = shownImage(glam);
        FrescoUtils.showImage(holder.image, image, true, 16, glam.getGender());
        holder.name.setText(glam.getNickname());
        holder.image.setOnClickListener(v -> ((BaseActivity) context).startUserProfileActivity(glam.getUsercode(), glam.getGender()));
        // The heart is hidden on the signed-in member's own glam. With no signed-in member, it is
        // shown.
        boolean mine = App.getUser_2() != null && glam.getUsercode().equals(App.getUser_2().getUsercode());
        holder.like.setVisibility(mine ? View.GONE : View.VISIBLE);
        // Reset on each bind so a recycled card does not carry another glam's liked state.
        holder.like.setLiked(false);
        holder.like.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Disabling the button after the like keeps a second tap from flipping it back.
                // The request carries the picture shown on the card.
                likeButton.setEnabled(false);
                TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_LIKEME, glam.getUsercode(), image, glam.getGender());
            }

            @Override
            public void unLiked(LikeButton likeButton) {
            }
        });
    }
}
