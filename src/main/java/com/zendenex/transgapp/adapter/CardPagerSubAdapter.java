/*
 * Pages through one user's media thumbnails inside a card. A page shows the image clearly when
 * canmedia is 2; otherwise it shows a blurred version under an overlay. Private images get a
 * badge. Each page has a request-album button whose state lives in the shared NearUserV3Bean
 * isrequest flag and is sent through requestPriAlbum. On the home page (the default), image taps
 * go to the headImgClick listener when one is set. Elsewhere they open the image browser over all
 * media, with blurred entries requested using a "?x=fuzzyimage" suffix. setHeadImgClick and
 * setHomePage only affect pages bound after they are called.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.bean.MediaV3Bean;
import com.zendenex.datingapp.bean.NearUserV3Bean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.im.manager.IMSystemMessageUtils;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.SystemUtils;
import com.zendenex.transgapp.R;

import java.util.ArrayList;
import java.util.List;

public class CardPagerSubAdapter extends PagerAdapter {

    Context context;
    List<MediaV3Bean> mediaList;
    private LayoutInflater mLayoutInflater;
    private View.OnClickListener headImgClick;
    /**
     * Starts as true, so image taps use headImgClick until setHomePage(false) is called.
     */
    private boolean isHomePage = true;
    private NearUserV3Bean userBean;
    private int mPosition = -1;

    public CardPagerSubAdapter(Context context, NearUserV3Bean userBean,
                               List<MediaV3Bean> mediaList, int pos) {

        // subList returns a view backed by the caller's list, so later changes to those first
        // three entries in the original list are seen here too.
        this.context = context;
        // Older devices show at most three media pages
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && mediaList != null && mediaList.size() > 3)
            this.mediaList = mediaList.subList(0, 3);
        else
            this.mediaList = mediaList;
        this.userBean = userBean;
        mPosition = pos;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.item_page_card_sub, container, false);
        container.addView(bindData(view, position));
        return view;
    }

    private View bindData(View view, int position) {
        SimpleDraweeView sdvImage = view.findViewById(R.id.item_page_card_sub_sdv);
        LinearLayout linearLayout = view.findViewById(R.id.item_page_card_sub_ll);
        ImageView ivRequest = view.findViewById(R.id.ivRequestAlbum);
        View ivPrivate = view.findViewById(R.id.ivPrivate);

        // Both views start hidden; the canmedia branches below decide which of them become
        // visible.
        sdvImage.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        // When an album is already requested, the requested icon is shown and no listener is
        // attached. In the other branch, the flag and the icon switch before the network call, so
        // a second tap returns early instead of sending another request.
        if (userBean.getIsrequest() == 1) {
            ivRequest.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_requested));
        } else {
            ivRequest.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_request));
            ivRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (userBean.getIsrequest() == 1) {
                        return;
                    }
                    userBean.setIsrequest(1);
                    ivRequest.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_requested));
                    // Only this page's button is passed to the callback. Other pages of the same
                    // user that are already bound keep the icon they drew, even though they share
                    // the bean's flag.
                    requestPriAlbum(userBean.getUsercode(), ivRequest);

                }
            });
        }

        MediaV3Bean mediaBean = mediaList.get(position);

        // Only a canmedia of 2 shows the clear image. Any other value shows the blurred image with
        // the overlay layout visible.
        if (mediaBean.getCanmedia() == 2) {
            FrescoUtils.showImage(sdvImage, mediaBean.getIconurl(), false,userBean.getGender());
            sdvImage.setVisibility(View.VISIBLE);
        } else {
            FrescoUtils.showFuzzyImage(sdvImage, mediaBean.getIconurl(), false);
            sdvImage.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
        }

        if (mediaBean.getMediatype() == AppType.MEDIA_PRIVATE_IMAGE) {
            ivPrivate.setVisibility(View.VISIBLE);
        } else {
            ivPrivate.setVisibility(View.GONE);
        }

        // On the home page with no headImgClick set, the image gets no click listener.
        if (!isHomePage)
            sdvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mediaList != null && mediaList.size() > 0) {
                        ArrayList<String> mediaArray = new ArrayList<>();
                        // Example: for media a (canmedia 2) and b (canmedia 1), the browser gets
                        // urlA and urlB plus "?x=fuzzyimage", and it opens at this page's
                        // position.
                        for (int i = 0; i < mediaList.size(); i++) {
                            if (mediaList.get(i).getCanmedia() == 2) {
                                mediaArray.add(mediaList.get(i).getUrl());
                            } else {
                                mediaArray.add(mediaList.get(i).getUrl() + "?x=fuzzyimage");
                            }
                        }
                        if (mediaArray.size() > 0) {
                            SystemUtils.ImageBrower(context, position, mediaArray);
                        }
                    }
                }
            });
        else if (headImgClick != null) {
            sdvImage.setOnClickListener(headImgClick);
        }

        return view;
    }

    private void requestPriAlbum(String usercode, View viewRequest) {

        // A successful status sends an album-request system message. A failed status or an error
        // puts back the unrequested icon and clears the bean's isrequest, so a tap asks again.
        HttpHelper.requestPriAlbum(App.getUser_2().getSessionid(), usercode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (responseBean.getStatus() == ErrorCodeConfig.Success) {
                    IMSystemMessageUtils.SendRequestAlbum(usercode);
                } else {
                    viewRequest.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_request));
                    userBean.setIsrequest(0);
                }
            }

            @Override
            public void onError(Throwable error, boolean isNetWorkError) {
                viewRequest.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_request));
                userBean.setIsrequest(0);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public int getCount() {
        // A null media list gives zero pages. With the truncation done in the constructor, the
        // count is at most 3 on those older devices.
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returns the list the pages are built from, which may be the three-item subList view rather
     * than the caller's full list.
     */
    public List<MediaV3Bean> getData() {
        return mediaList;
    }

    /**
     * The listener is read in bindData, so pages that are already instantiated keep whatever
     * listener they were given.
     */
    public void setHeadImgClick(View.OnClickListener listener) {
        headImgClick = listener;
    }

    public void setHomePage(boolean homePage) {
        isHomePage = homePage;
    }
}
