// Stand-in for the Phoenix picker (com.guoxiaoxing.phoenix, not served by any registry): the entry
// points, and the image loader the picker's thumbnails use.
package com.guoxiaoxing.phoenix.picker;

import android.content.Intent;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.listener.ImageLoader;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;

import java.util.ArrayList;
import java.util.List;

public class Phoenix {
    public static final String RESULT = "PHOENIX_RESULT";
    private static final Phoenix CONFIG = new Phoenix();
    private ImageLoader imageLoader;

    public static PhoenixOption with() {
        return new PhoenixOption();
    }

    public static Phoenix config() {
        return CONFIG;
    }

    public Phoenix imageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * The media chosen in the picker or taken with the camera.
     */
    @SuppressWarnings("unchecked")
    public static List<MediaEntity> result(Intent data) {
        List<MediaEntity> media = data == null ? null : (List<MediaEntity>) data.getSerializableExtra(RESULT);
        return media == null ? new ArrayList<>() : media;
    }
}
