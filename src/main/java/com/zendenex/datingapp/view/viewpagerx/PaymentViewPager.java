/*
 * A plain ViewPager with no behaviour of its own. The two constructors serve creation in code and
 * inflation from XML.
 */
package com.zendenex.datingapp.view.viewpagerx;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the payment and upgrade banners.
 */
public class PaymentViewPager extends ViewPager {

    public PaymentViewPager(Context context) {
        super(context);
    }

    public PaymentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
