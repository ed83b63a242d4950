/*
 * Walks the user through a pose-matching selfie for verification across three panels: an intro
 * with their profile photo, a pose example, and a preview of the taken photo beside the same
 * example. onCreate picks a random pose by gender and sets up the camera options, then InitView
 * shows the intro. The ready and retry buttons request media permissions and open the camera for
 * that pose. onActivityResult stores the photo path in mPath, writes a Base64-encoded tag with the
 * user code, time and pose into its EXIF description, and shows the preview. The yes button
 * uploads mPath with the pose; success marks the user pending and posts RefreshProfileUI before
 * closing.
 */
package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.guoxiaoxing.phoenix.picker.ui.camera.CameraActivity;
import com.guoxiaoxing.phoenix.picker.ui.camera.config.VerifyType;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.dialog.PermissionRequestDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.RefreshProfileUI;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.lib.Iinterface.Permissions;
import com.zendenex.datingapp.utils.DateUtils;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.UserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_verify_photo)
public class VerifyPhotoActivity extends BaseActivity {
    @ViewInject(R.id.llStartVerified)
    private LinearLayout llStartVerified;
    @ViewInject(R.id.llReadyVerified)
    private LinearLayout llReadyVerified;
    @ViewInject(R.id.llVerified)
    private LinearLayout llVerified;
    @ViewInject(R.id.sdvHeadimg)
    private SimpleDraweeView sdvHeadimg;
    @ViewInject(R.id.sdvLikeThis)
    private SimpleDraweeView sdvLikeThis;
    @ViewInject(R.id.sdvVerifiedLikeThis)
    private SimpleDraweeView sdvVerifiedLikeThis;
    @ViewInject(R.id.sdvVerifiedUserHeadImg)
    private SimpleDraweeView sdvVerifiedUserHeadImg;

    /**
     * Camera options built in onCreate and passed to CameraActivity; compression is on and output
     * goes under the app's cache folder.
     */
    private PhoenixOption mPhoenixOption;
    /**
     * Pose the user must copy; chosen randomly in onCreate, shown as an example image in InitView,
     * and sent to both the camera and the upload.
     */
    private int mPoseType = 0;
    /**
     * Request code that onActivityResult matches to pick out the camera's result.
     */
    private final int VERIFY_PHOTO_CODE = 911;
    /**
     * Photo to upload, set only in onActivityResult; while it is empty the yes button sends the
     * user back to the pose panel.
     */
    private String mPath;


    /**
     * Empty list handed to the camera options as the already-picked media.
     */
    private List<MediaEntity> mMediaList = new ArrayList<>();

    private void InitView() {
        // Returns before any view is set when there is no user, since the profile thumbnail needs
        // the user's gender.
        if (App.getUser_2() == null) return;
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);

        // Only the intro panel is visible at start; every step below sets all three panels
        // together, so exactly one shows.
        llStartVerified.setVisibility(View.VISIBLE);
        llReadyVerified.setVisibility(View.GONE);
        llVerified.setVisibility(View.GONE);

        FrescoUtils.showThumb(sdvHeadimg, UserUtils.getMyHeadImage(), App.getUser_2().getGender());

        // Maps the pose value to its example drawable; a value that matches none of the listed
        // poses falls back to icon_pose_male_hi.
        int type;
        if (mPoseType == VerifyType.MALE_OK.getValue()) {
            type = R.drawable.icon_pose_male_ok;
        } else if (mPoseType == VerifyType.MALE_HI.getValue()) {
            type = R.drawable.icon_pose_male_hi;
        } else if (mPoseType == VerifyType.FEMALE_OK.getValue()) {
            type = R.drawable.icon_pose_female_ok;
        } else if (mPoseType == VerifyType.FEMALE_GOOD.getValue()) {
            type = R.drawable.icon_pose_female_good;
        } else if (mPoseType == VerifyType.FEMALE_HISS.getValue()) {
            type = R.drawable.icon_pose_female_hiss;
        } else {
            type = R.drawable.icon_pose_male_hi;
        }

        // The same example appears on the pose panel and on the preview panel, so the user can
        // compare it with the photo taken.
        FrescoUtils.showDrawingId(sdvLikeThis, type, null, 400);
        FrescoUtils.showDrawingId(sdvVerifiedLikeThis, type, null, 400);

    }

    @Event(value = {R.id.toolbar_rl_back, R.id.btnGetVerified, R.id.btnReady, R.id.btnYes, R.id.btnRetry, R.id.contact_us})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.btnGetVerified:
                setToolbarTitle(getString(R.string.label_pose_this));
                llStartVerified.setVisibility(View.GONE);
                llReadyVerified.setVisibility(View.VISIBLE);
                llVerified.setVisibility(View.GONE);
                break;
            case R.id.btnReady:
            case R.id.btnRetry:
                // The camera opens only when the permission callback reports true; otherwise the
                // panel stays as it is.
                PermissionRequestDialog mPermissionRequestDialog = new PermissionRequestDialog(mContext, new Permissions() {
                    @Override
                    public void Callback(boolean b) {
                        if (!b) return;
                        Intent intent = new Intent(VerifyPhotoActivity.this, CameraActivity.class);
                        // Asks the camera for the front lens and passes it the pose type along
                        // with the options.
                        intent.putExtra("INTENTKEY_ISFRONT", true);
                        intent.putExtra("PHOENIX_OPTION", mPhoenixOption);
                        intent.putExtra("INTENTKEY_VERIFYTYPE", mPoseType);
                        startActivityForResult(intent, VERIFY_PHOTO_CODE);
                    }
                }, App.getMediaPermission());
                mPermissionRequestDialog.show();
                break;
            case R.id.btnYes:
                // mPath is empty if no photo has come back, so the user is returned to the pose
                // panel to take one.
                if (!TextUtils.isEmpty(mPath)) {
                    postVerify(mPath, mPoseType);
                } else {
                    setToolbarTitle(getString(R.string.label_pose_this));
                    llStartVerified.setVisibility(View.GONE);
                    llReadyVerified.setVisibility(View.VISIBLE);
                    llVerified.setVisibility(View.GONE);
                }
                break;
            case R.id.contact_us:
                startActivity(new Intent(VerifyPhotoActivity.this, FeedbackActivity.class));
                break;
        }
    }

    /**
     * Shows a loading indicator, uploads the file with its pose, and routes the result to a
     * dialog.
     */
    private void postVerify(String mPath, int mPoseType) {
        ShowLoading();
        HttpHelper.postVerifyImage(mPath, mPoseType, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                DismissLoading();
                if (result.getStatus() == ErrorCodeConfig.Success) {

                    // The local user is marked pending and saved at once, so VerifyActivity shows
                    // Pending the next time it is built.
                    App.getUser_2().setVerifystate(AppType.USER_HEAD_IMAGE_VERIFY_STATE_PENDING);
                    App.saveUser();
                    showSuccessMsg(R.string.label_verify_success, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Posting this makes VerifyActivity close itself before this screen
                            // finishes.
                            EventBus.getDefault().post(new RefreshProfileUI());
                            finish();
                        }
                    });
                } else {
                    // A non-success status and a transport error both end on the pose panel, so
                    // the user can retake the photo.
                    showErrorMsg(R.string.sys_request_failed, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            setToolbarTitle(getString(R.string.label_pose_this));
                            llStartVerified.setVisibility(View.GONE);
                            llReadyVerified.setVisibility(View.VISIBLE);
                            llVerified.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showErrorMsg(R.string.sys_request_failed, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        setToolbarTitle(getString(R.string.label_pose_this));
                        llStartVerified.setVisibility(View.GONE);
                        llReadyVerified.setVisibility(View.VISIBLE);
                        llVerified.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a camera that did not return RESULT_OK, leaves the current
        // panel as it is.
        if (requestCode == VERIFY_PHOTO_CODE && resultCode == RESULT_OK) {
            List<MediaEntity> result = Phoenix.result(data);
            if (result == null || result.size() <= 0) return;

            // Only the first returned item is used.
            MediaEntity media = result.get(0);

            // The user code goes into the EXIF tag, so without it the photo is ignored and mPath
            // keeps its previous value.
            if (App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getUsercode()))
                return;

            try {
                // The compressed file is preferred; the local path is used only when no compressed
                // path was returned.
                if (!TextUtils.isEmpty(media.getCompressPath())) {
                    mPath = media.getCompressPath();
                } else {
                    mPath = media.getLocalPath();
                }

                // Tag format is usercode#time#pose; for user code abc and pose 4 it reads abc#,
                // then the value of DateUtils.getGMTTime(), then #4, before Base64 encoding.
                String exifData = App.getUser_2().getUsercode() + "#" + DateUtils.getGMTTime() + "#" + mPoseType;
                ExifInterface exifInterface = new ExifInterface(mPath);
                exifInterface.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, Base64.encodeToString(exifData.getBytes(), Base64.DEFAULT));
                // Writes the tag into the image file itself, so the uploaded file carries it.
                exifInterface.saveAttributes();

                FrescoUtils.showLocalImageBig(sdvVerifiedUserHeadImg, mPath);

                llStartVerified.setVisibility(View.GONE);
                llReadyVerified.setVisibility(View.GONE);
                llVerified.setVisibility(View.VISIBLE);

            } catch (IOException e) {
                // If the file cannot be read or written as EXIF, the error is only logged and the
                // panels are not switched.
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.label_verify_photo));
        // finish() does not stop onCreate, so the code below checks for a null user again before
        // reading the gender.
        if (App.getUser_2() == null) {
            finish();
        }

        int poseRange = 3;
        if (App.getUser_2() != null && App.getUser_2().getGender() == AppType.GENDER_MALE) {
            poseRange = 2;
        }

        mPhoenixOption = new PhoenixOption();
        mPhoenixOption.enableCompress(true);
        mPhoenixOption.savePath(App.BasicPath + "/cache/");
        mPhoenixOption.pickedMediaList(mMediaList);
        mPhoenixOption.compressPictureFilterSize(10);

        // Males get 1 or 2 (nextInt(2) gives 0 or 1, plus 1); everyone else gets 3, 4 or 5
        // (nextInt(3) gives 0 to 2, plus 3).
        mPoseType = new Random().nextInt(poseRange) + (App.getUser_2() != null && App.getUser_2().getGender() == AppType.GENDER_MALE ? 1 : 3);

        // InitView runs after mPoseType is chosen because it picks the example image from it.
        InitView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


}
