/*
 * A picture message in a one-to-one chat. It can be built from a stored message or from
 * comma-separated local paths, and it can copy its picture into the device gallery.
 */
package com.zendenex.datingapp.im.uimessage;

import android.content.Context;
import android.provider.MediaStore;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.utils.UrlUtil;

import java.io.File;
import java.io.FileNotFoundException;

import com.zendenex.datingapp.im.dwmessage.DWMessage;


public class ImageUIMessage extends UIMessage {

    public ImageUIMessage(DWMessage message) {
        super(message);
    }

    /**
     * paths: the local pictures, comma-separated.
     */
    public ImageUIMessage(String peerCode, String paths) {
        super(new DWMessage(peerCode, paths));
    }

    @Override
    public void save() {
        // Web URLs are skipped because insertImage needs a local file. A missing file is only
        // printed, and the caller gets no signal of it.
        String path = message.getMsg().getImageUrl();
        if (path != null && !UrlUtil.isWebUrl(path)) {
            try {
                MediaStore.Images.Media.insertImage(App.getInstance().getContentResolver(), path, new File(path).getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getSummary(Context context) {
        // The list shows a fixed string here rather than the picture itself.
        return context.getString(R.string.chat_summary_image);
    }
}
