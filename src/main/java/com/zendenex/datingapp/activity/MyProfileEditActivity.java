/*
 * Hosts the profile field fragment and runs two kinds of image upload that share one gallery round
 * trip. photoType is set just before the gallery opens and tells onActivityResult which path to
 * take. A nonzero album type uploads every picked photo in sequence. A photoType of 0 sends the
 * first picked image through cropping and uploads the crop as the head image. Each finished upload
 * posts RefreshProfileUI so profile views can redraw.
 */
package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.yalantis.ucrop.UCrop;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.event.RefreshProfileUI;
import com.zendenex.datingapp.fragment.ProfileDetailsFragment;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing my profile: the fields (ProfileDetailsFragment), a new head image (picked, cropped and
 * uploaded) and photos for my public or private album, up to nine at a time.
 */
@ContentView(R.layout.activity_my_profile_edit)
public class MyProfileEditActivity extends BaseActivity {
    private static final int MAX_PHOTOS = 9;
    /**
     * The album the picked photos go to; 0 while picking a head image.
     */
    private int photoType;

    @Event({R.id.toolbar_rl_back, R.id.btnAddPhoto, R.id.btnAddPrivatePhoto})
    private void onClick(View view) {
        if (view.getId() == R.id.toolbar_rl_back) {
            finish();
        } else {
            // The button decides the album. The value must be set before picking, because the
            // result handler reads it.
            photoType = view.getId() == R.id.btnAddPhoto ? AppType.MEDIA_PUBLIC_IMAGE : AppType.MEDIA_PRIVATE_IMAGE;
            pickFromGallery(MAX_PHOTOS, new ArrayList<>());
        }
    }

    /**
     * Picks a new head image.
     */
    public void pickFromGallery(int count) {
        // Marks the head-image path before opening the gallery with no preselected items.
        photoType = 0;
        super.pickFromGallery(count, new ArrayList<>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.edit_profile);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        // The fragment is added only on a fresh start. After a recreate the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flProfileDetails, new ProfileDetailsFragment()).commit();
        }
    }

    /**
     * Uploads the picked photos one after another, from the one at index on.
     */
    private void uploadPhotos(List<MediaEntity> photos, int index, int type) {
        // Recursion stops once index reaches the size. Each next upload starts only inside the
        // previous upload's callback; for example, three photos run index 0, 1 and 2, and index 3
        // stops.
        if (index < photos.size()) {
            uploadFileToService(photos.get(index).getLocalPath(), type, message -> {
                EventBus.getDefault().post(new RefreshProfileUI());
                uploadPhotos(photos, index + 1, type);
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop error is handled before the OK check, because its result code is not RESULT_OK.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == IMAGE_STORE) {
            List<MediaEntity> picked = Phoenix.result(data);
            if (picked.isEmpty()) {
                showErrorMsg(R.string.system_imageload_error);
            } else if (photoType != 0) {
                uploadPhotos(picked, 0, photoType);
            } else {
                // Only the first picked image is cropped.
                startCropActivity(Uri.fromFile(new File(picked.get(0).getLocalPath())));
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // The cropped image is uploaded as the head image.
            uploadFileToService(data, AppType.MEDIA_HEAD, message -> EventBus.getDefault().post(new RefreshProfileUI()));
        }
    }
}
