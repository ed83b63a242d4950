// Stand-in for the Phoenix picker (com.guoxiaoxing.phoenix, not served by any registry): shrinks a
// picture to at most 1280 pixels a side as a JPEG file, in the background.
package com.guoxiaoxing.phoenix.compress.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.listener.OnProcessorListener;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class PictureCompressProcessor {
    private static final int MAX_SIDE = 1280;
    private boolean needCopy = true;

    /**
     * needCopy: first copy the original into the save folder and work from the copy.
     */
    public void setNeedCopy(boolean needCopy) {
        this.needCopy = needCopy;
    }

    /**
     * The compressed copy of path in dir, or path itself when it is at most ignoreKb large.
     */
    public static String compress(String path, File dir, int ignoreKb) throws IOException {
        File source = new File(path);
        if (ignoreKb > 0 && source.length() <= ignoreKb * 1024L) {
            return path;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        dir.mkdirs();
        File target = new File(dir, UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return target.getAbsolutePath();
    }

    public void asyncProcess(Context context, MediaEntity media, PhoenixOption option, OnProcessorListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        listener.onStart(media);
        File dir = option != null && option.getSavePath() != null ? new File(option.getSavePath()) : context.getCacheDir();
        new Thread(() -> {
            try {
                String path = media.getLocalPath();
                if (needCopy) {
                    File copy = new File(dir, new File(path).getName());
                    dir.mkdirs();
                    Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    path = copy.getAbsolutePath();
                }
                media.setCompressPath(compress(path, dir, 0));
                main.post(() -> listener.onSuccess(media));
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onFailed(String.valueOf(e.getMessage())));
            }
        }, "picture-compress").start();
    }
}
