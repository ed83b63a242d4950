/*
 * Builds one page per MediaBean, in list order, each inflated from item_media_page and used as its
 * own page object. The image is loaded with the stored user's gender. The review label and its
 * text are both derived from getIspass.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.bean.MediaBean;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.SystemUtils;

import java.util.List;

/**
 * My photos, one per page, each marked while it waits for review or after it was rejected; a tap
 * opens it in the image viewer.
 */
public class MediaPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<MediaBean> mediaList;

    public MediaPagerAdapter(Context context, List<MediaBean> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_media_page, container, false);
        MediaBean media = mediaList.get(position);
        SimpleDraweeView image = view.findViewById(R.id.sdvMedia);
        // App.getUser_2() is checked for null before its gender is read; with no stored user,
        // gender 0 is passed.
        FrescoUtils.showImage(image, media.getUrl(), false, App.getUser_2() == null ? 0 : App.getUser_2().getGender());
        TextView state = view.findViewById(R.id.tvMediaState);
        // Only the pending and rejected states show the label; any other ispass value hides it.
        state.setVisibility(media.getIspass() == AppType.STATE_PENDING || media.getIspass() == AppType.STATE_NOTPASSS ? View.VISIBLE : View.GONE);
        // STATE_NOTPASSS gives Rejected and every other value gives Pending, so on a hidden label
        // the text is set but unseen.
        state.setText(media.getIspass() == AppType.STATE_NOTPASSS ? R.string.Rejected : R.string.Pending);
        // The viewer gets a one-element array at index 0, so it shows only this photo, not the
        // whole album.
        image.setOnClickListener(v -> SystemUtils.ImageBrower(context, 0, new String[]{media.getUrl()}));
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // The list is read live, so after changing it the owner must call notifyDataSetChanged for
        // the pager to follow.
        return mediaList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
