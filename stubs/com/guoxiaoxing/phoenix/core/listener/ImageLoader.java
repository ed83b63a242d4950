package com.guoxiaoxing.phoenix.core.listener;

import android.content.Context;
import android.widget.ImageView;

/**
 * How the picker loads its thumbnails; the app hands one in through Phoenix.config().
 */
public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, String imagePath, int placeHolder);
}
