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
 * uploaded) and photos for my private album.
 */
@ContentView(R.layout.activity_my_profile_edit)
public class MyProfileEditActivity extends BaseActivity {
    private boolean addingPhoto;

    @Event({R.id.toolbar_rl_back, R.id.btnAddPhoto})
    private void onClick(View view) {
        if (view.getId() == R.id.btnAddPhoto) {
            addingPhoto = true;
            pickFromGallery(IMAGE_STORE, new ArrayList<>());
        } else {
            finish();
        }
    }

    /**
     * Picks a new head image.
     */
    public void pickFromGallery(int count) {
        addingPhoto = false;
        super.pickFromGallery(count, new ArrayList<>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.edit_profile);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flProfileDetails, new ProfileDetailsFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
            } else if (addingPhoto) {
                uploadFileToService(picked.get(0).getLocalPath(), AppType.MEDIA_PRIVATE_IMAGE, message -> EventBus.getDefault().post(new RefreshProfileUI()));
            } else {
                startCropActivity(Uri.fromFile(new File(picked.get(0).getLocalPath())));
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            uploadFileToService(data, AppType.MEDIA_HEAD, message -> EventBus.getDefault().post(new RefreshProfileUI()));
        }
    }
}
