// Stand-in for the Phoenix picker's camera screen (com.guoxiaoxing.phoenix, not served by any
// registry; a camera is a device): it asks the device's camera app for a picture
// (ACTION_IMAGE_CAPTURE into the option's save folder) and hands it back as Phoenix.result reads
// it. A run without a camera can hand it a picture file instead with the system property
// phoenix.camera.file. The extras INTENTKEY_ISFRONT and INTENTKEY_VERIFYTYPE (the pose asked for)
// are kept on the result.
package com.guoxiaoxing.phoenix.picker.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.picker.Phoenix;

import java.io.File;
import java.util.ArrayList;

public class CameraActivity extends Activity {
    private static final int CAPTURE = 1;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String handed = System.getProperty("phoenix.camera.file");
        if (handed != null && new File(handed).isFile()) {
            finishWith(new File(handed));
            return;
        }
        PhoenixOption option = (PhoenixOption) getIntent().getSerializableExtra(PhoenixOption.EXTRA);
        File dir = option != null && option.getSavePath() != null ? new File(option.getSavePath()) : getCacheDir();
        dir.mkdirs();
        photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        capture.putExtra("android.intent.extras.CAMERA_FACING", getIntent().getBooleanExtra("INTENTKEY_ISFRONT", false) ? 1 : 0);
        startActivityForResult(capture, CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE && resultCode == RESULT_OK && photo.isFile()) {
            finishWith(photo);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void finishWith(File file) {
        MediaEntity media = new MediaEntity();
        media.setLocalPath(file.getAbsolutePath());
        ArrayList<MediaEntity> result = new ArrayList<>();
        result.add(media);
        Intent intent = new Intent().putExtra(Phoenix.RESULT, result)
                .putExtra("INTENTKEY_ISFRONT", getIntent().getBooleanExtra("INTENTKEY_ISFRONT", false))
                .putExtra("INTENTKEY_VERIFYTYPE", getIntent().getSerializableExtra("INTENTKEY_VERIFYTYPE"));
        setResult(RESULT_OK, intent);
        finish();
    }
}
