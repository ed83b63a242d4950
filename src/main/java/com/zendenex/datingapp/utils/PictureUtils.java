/*
 * Saves a bitmap as a JPEG at quality 90 to a file path. A failure to open or write the file is
 * printed and otherwise ignored, so the caller gets no signal that it failed.
 */
package com.zendenex.datingapp.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtils {

    /**
     * Writes the bitmap as a JPEG file at path.
     */
    public static void saveImageToSDForEdit(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
