/*
 * Helpers around the app's own package and the system: showing a picture in whatever app views
 * images, opening this app's settings page, and reading the package name and version. ImageBrower
 * turns a web URL into a plain Uri and any other string into a file Uri.
 */
package com.zendenex.datingapp.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.util.List;

public class SystemUtils {

    /**
     * Shows one of the images (web URLs or local paths) in the device's image viewer.
     */
    public static void ImageBrower(Context context, int position, String[] images) {
        // A null array or a position outside it does nothing, so an out-of-range index is simply
        // ignored.
        if (images == null || position < 0 || position >= images.length) {
            return;
        }
        String image = images[position];
        Uri uri = UrlUtil.isWebUrl(image) ? Uri.parse(image) : Uri.fromFile(new File(image));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        try {
            // When no installed app can view images, the exception is printed and the call returns
            // without showing anything.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void ImageBrower(Context context, int position, List<String> images) {
        // Copies the list into an array and relies on the same bounds check; the list itself must
        // not be null.
        ImageBrower(context, position, images.toArray(new String[0]));
    }

    /**
     * Opens this app's page in the system settings, where a refused permission can be granted.
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVerCode(Context context) {
        PackageInfo info = packageInfo(context);
        // If the package cannot be read, the code is 0 and the name is "" instead of the call
        // failing.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }
}
