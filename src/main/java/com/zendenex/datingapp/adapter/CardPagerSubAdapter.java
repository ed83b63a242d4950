/*
 * Builds one page from the member's head image and hides the page layout's album-request, private
 * and lower info views, so only the image shows. The image is loaded through FrescoUtils with the
 * member's gender.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.bean.NearUserBean;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.SystemUtils;

/**
 * The photo pager of a member's profile: the head image, which opens in the image viewer unless
 * the pager is a home card.
 */
public class CardPagerSubAdapter extends PagerAdapter {
    private final Context context;
    private final NearUserBean userBean;
    /**
     * True by default. It is read only when the page is instantiated, so it must be set before the
     * pager builds its page.
     */
    private boolean isHomePage = true;

    public CardPagerSubAdapter(Context context, NearUserBean userBean, int position) {
        this.context = context;
        this.userBean = userBean;
    }

    public void setHomePage(boolean homePage) {
        isHomePage = homePage;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_page_card_sub, container, false);
        SimpleDraweeView image = view.findViewById(R.id.item_page_card_sub_sdv);
        view.findViewById(R.id.item_page_card_sub_ll).setVisibility(View.GONE);
        view.findViewById(R.id.ivRequestAlbum).setVisibility(View.GONE);
        view.findViewById(R.id.ivPrivate).setVisibility(View.GONE);
        // The member's gender goes to FrescoUtils along with the head image URL.
        FrescoUtils.showImage(image, userBean.getHeadimage(), false, userBean.getGender());
        if (!isHomePage) {
            image.setOnClickListener(v -> SystemUtils.ImageBrower(context, 0, new String[]{userBean.getHeadimage()}));
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // There is always one page, whatever position instantiateItem is handed.
        return 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the inflated view itself. That is why an identity check is enough and
        // destroyItem can cast the object back to View.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
