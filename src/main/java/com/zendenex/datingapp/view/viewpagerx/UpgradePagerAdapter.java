/*
 * Feeds a ViewPager one inflated upgrade-banner card per PayBannerBean added through addSkuList. A
 * parallel list, indexed by page position, holds the live card views. instantiateItem inflates and
 * binds a page and records its card; destroyItem removes the page and nulls its slot. Binding also
 * attaches a click handler, so tapping any card opens PaymentActivity from the context passed to
 * the constructor. The max elevation factor is only stored and returned.
 */
package com.zendenex.datingapp.view.viewpagerx;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.PaymentActivity;
import com.zendenex.datingapp.bean.PayBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Card-style pager adapter for upgrade banners; tapping a card opens the payment screen.
 */

public class UpgradePagerAdapter extends PagerAdapter implements CardAdapter {

    private List<PayBannerBean> mData;
    private int MaxElevationFactor = 0;
    /**
     * Used both to load card background drawables and to start PaymentActivity on a tap, while
     * inflation uses the container's own context.
     */
    private Context mContext;

    /**
     * Kept the same length as mData; an entry is null before its page is instantiated and after it
     * is destroyed.
     */
    private List<View> mViews;

    public UpgradePagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    public void addSkuList(List<PayBannerBean> arrayList){
        // Appends without notifyDataSetChanged, so the caller must notify the pager before new
        // pages appear.
        mData.addAll(arrayList);
        // one empty card slot per added item, filled in instantiateItem
        for (int i = 0; i < arrayList.size(); i++) {
            mViews.add(null);
        }
    }

    @Override
    public View getCardViewAt(int position) {
        // Returns null for a position whose page is not currently instantiated.
        return mViews.get(position);
    }

    @Override
    public int getMaxElevationFactor() {
        return MaxElevationFactor;
    }

    @Override
    public void setMaxElevationFactor(int factor) {
        MaxElevationFactor = factor;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The root view returned by instantiateItem is the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_upgrade_banner, container, false);
        container.addView(view);
        bind(mData.get(position), view, position);

        View cardView = view.findViewById(R.id.cardView);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Nulls the slot rather than removing it, keeping later positions aligned with mData.
        mViews.set(position, null);
    }

    private void bind(PayBannerBean item, View view, int position) {
        if (item!=null){
            View cardView = view.findViewById(R.id.cardView);

            ImageView iv = view.findViewById(R.id.ivImage);
            TextView title = view.findViewById(R.id.tvTitle);
            TextView desc = view.findViewById(R.id.tvDesc);
            // A zero id means unset, so the layout's default image, title or background stays in
            // place.
            if (item.getImageId() != 0){
                iv.setBackgroundResource(item.getImageId());
            }
            if (item.getTitleId() != 0){
                title.setText(item.getTitleId());
            }
            // The description resource takes precedence; descStr is shown only when descId is 0
            // and the string is non-empty.
            if (item.getDescId() != 0){
                desc.setText(item.getDescId());
            }else if (!TextUtils.isEmpty(item.getDescStr())){
                desc.setText(item.getDescStr());
            }
            if (item.getBgId() != 0){
                cardView.setBackground(ContextCompat.getDrawable(mContext,item.getBgId()));
            }
            // The listener is set on the card, not the root view, so only taps on the card start
            // the payment screen.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, PaymentActivity.class));
                }
            });
        }
    }
}
