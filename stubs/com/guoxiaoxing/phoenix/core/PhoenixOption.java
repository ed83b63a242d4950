// Stand-in for the Phoenix picker (com.guoxiaoxing.phoenix, not served by any registry): what to
// pick (images or videos, how many), where to keep compressed copies, and start() to open the
// picker for a result.
package com.guoxiaoxing.phoenix.core;

import android.app.Activity;
import android.content.Intent;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.ui.PickerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhoenixOption implements Serializable {
    public static final String EXTRA = "PHOENIX_OPTION";
    public static int THEME_DEFAULT;

    int fileType = MimeType.IMAGE;
    int maxPickNumber = 9;
    int minPickNumber = 1;
    boolean enableCompress;
    int compressPictureFilterSize;
    String savePath;
    ArrayList<MediaEntity> pickedMediaList = new ArrayList<>();

    public int getFileType() {
        return fileType;
    }

    public int getMaxPickNumber() {
        return maxPickNumber;
    }

    public int getMinPickNumber() {
        return minPickNumber;
    }

    public boolean isEnableCompress() {
        return enableCompress;
    }

    /**
     * Pictures up to this size in KB are kept as they are.
     */
    public int getCompressPictureFilterSize() {
        return compressPictureFilterSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public List<MediaEntity> getPickedMediaList() {
        return pickedMediaList;
    }

    public PhoenixOption theme(int theme) {
        return this;
    }

    public PhoenixOption fileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    public PhoenixOption maxPickNumber(int maxPickNumber) {
        this.maxPickNumber = maxPickNumber;
        return this;
    }

    public PhoenixOption minPickNumber(int minPickNumber) {
        this.minPickNumber = minPickNumber;
        return this;
    }

    /**
     * Ignored, like the other setters here that only return this. Phoenix uses spanCount as the
     * number of columns in its picker grid; this stub shows a one-column list instead.
     */
    public PhoenixOption spanCount(int spanCount) {
        return this;
    }

    public PhoenixOption enablePreview(boolean enablePreview) {
        return this;
    }

    public PhoenixOption enableCamera(boolean enableCamera) {
        return this;
    }

    public PhoenixOption enableAnimation(boolean enableAnimation) {
        return this;
    }

    public PhoenixOption enableCompress(boolean enableCompress) {
        this.enableCompress = enableCompress;
        return this;
    }

    public PhoenixOption compressPictureFilterSize(int sizeKb) {
        this.compressPictureFilterSize = sizeKb;
        return this;
    }

    public PhoenixOption compressVideoFilterSize(int sizeKb) {
        return this;
    }

    public PhoenixOption thumbnailHeight(int height) {
        return this;
    }

    public PhoenixOption thumbnailWidth(int width) {
        return this;
    }

    public PhoenixOption savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public PhoenixOption pickedMediaList(List<MediaEntity> pickedMediaList) {
        this.pickedMediaList = pickedMediaList == null ? new ArrayList<>() : new ArrayList<>(pickedMediaList);
        return this;
    }

    public PhoenixOption videoFilterTime(int seconds) {
        return this;
    }

    public PhoenixOption mediaFilterSize(int sizeKb) {
        return this;
    }

    /**
     * Opens the picker; the chosen media come back to onActivityResult (read them with
     * Phoenix.result).
     */
    public void start(Activity activity, int type, int requestCode) {
        // The type argument is ignored, so this stub always opens its own list. In Phoenix, type
        // chooses what start opens, such as the media picker or the camera.
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra(EXTRA, this);
        activity.startActivityForResult(intent, requestCode);
    }
}
