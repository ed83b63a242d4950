package com.zendenex.datingapp.view.viewpagerx;

import android.view.View;

/**
 * A pager adapter whose pages are cards: the page views and their elevation factor.
 */
public interface CardAdapter {
    View getCardViewAt(int position);

    int getMaxElevationFactor();

    void setMaxElevationFactor(int factor);

    int getCount();
}
