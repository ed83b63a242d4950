/*
 * Reshapes and downsizes images as bitmaps. Transformation stretches a source bitmap to width by
 * height and clips it to a rounded rectangle. It first paints an opaque rounded mask, then draws
 * the source through a layer whose paint uses SRC_IN, so only pixels under the mask survive. The
 * static lessenUriImage decodes an image file with a sample size chosen so its height lands near
 * 320 pixels.
 */
package com.zendenex.datingapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Holds the output size and corner radius that Transformation reads; lessenUriImage is static and
 * reads none of them.
 */
public class RoundRect {
    private int width;// 设置输出大小
    private int height;
    /**
     * Used for both the x and y radius, so each corner is a circular arc.
     */
    private float cornerRadius;// 设置圆角半径

    public RoundRect(int width, int height, float cornerRadius) {
        this.width = width;
        this.height = height;
        this.cornerRadius = cornerRadius;
    }

    private Bitmap Transformation(Bitmap source) {

        BitmapDrawable drawable = new BitmapDrawable(source);// 把Bitmap转换成Drawable

        // 创建输出图片
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // 创建一个和输出图片同样大小的矩形
        final RectF rect = new RectF(0, 0, width, height);

        // 创建画笔，并设置颜色
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only this colour's full alpha matters: SRC_IN keeps source colours where the mask is
        // opaque, so the red never shows.
        paint.setColor(0xffff0000);

        // 画一个和Rect相同大小的圆角矩形作为遮罩
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // 产生一个像素的混合模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source is stretched to the output size whatever its own aspect ratio.
        drawable.setBounds(0, 0, width, height);

        // 保存当前画布
        canvas.saveLayer(rect, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The image lands in the saved layer; restore then composites that layer onto the mask
        // with SRC_IN, cutting away the corners.
        drawable.draw(canvas);
        canvas.restore();
        return output;
    }

    // path 图片文件路径，按高度320缩小采样
    public static final Bitmap lessenUriImage(String path) {
        float targetHeight = 320.0f;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A header that can't be read leaves outHeight zero or negative; the quotient then
        // truncates to 0 or below and is clamped to 1.
        BitmapFactory.decodeFile(path, options); // 此时返回的bitmap为null
        options.inJustDecodeBounds = false;
        // Truncating division, e.g. outHeight 1000 gives 1000 / 320 = 3.125, so 3.
        int sampleSize = (int) (options.outHeight / targetHeight);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        // This returns null when the file cannot be decoded, and the caller gets that null.
        Bitmap bitmap=BitmapFactory.decodeFile(path, options);

        return bitmap;
    }


}
