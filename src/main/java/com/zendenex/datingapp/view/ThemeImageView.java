package com.zendenex.datingapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon that can be tinted in one fixed colour (the theme colour).
 */
public class ThemeImageView extends AppCompatImageView {

    public ThemeImageView(Context context) {
        super(context);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * color is an ARGB colour value, not a resource id; it tints the image in SRC_ATOP mode.
     */
    public void setFixedColor(int color) {
        setColorFilter(color);
    }
}
