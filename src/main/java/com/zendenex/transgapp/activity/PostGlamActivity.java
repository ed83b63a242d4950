/*
 * Lets the user gather up to three images, preview one large, edit it, and upload them all as a
 * glam post. imageList is the shared state: real entries carry a url, and an entry with an empty
 * url is the "add" tile in the grid. Picking runs from a hint dialog through openPhotoSelect, a
 * permission dialog and selectPhotos, and onActivityResult then appends the compressed paths. AI
 * editing goes through resultLauncher and rewrites the selected entry's url. Each change ends in
 * reloadImageData or reloadImage, which show the selected entry in sdvImage and refresh the grid;
 * postGlam uploads the list, posts PostGlamEvent and closes.
 */
package com.zendenex.transgapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.GlamImageBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.dialog.PermissionRequestDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.lib.Iinterface.Permissions;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.UrlUtil;
import com.zendenex.datingapp.view.ScrollGridLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.adapter.GlamImageAdapter;
import com.zendenex.transgapp.event.PostGlamEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_post_glam)
public class PostGlamActivity extends BaseActivity {

    @ViewInject(R.id.toolbar_rl_my_glam)
    public View toolbar_rl_my_glam;

    @ViewInject(R.id.sdvImage)
    public SimpleDraweeView sdvImage;

    @ViewInject(R.id.rvImages)
    public RecyclerView rvImages;

    @ViewInject(R.id.ibtRemove)
    public ImageButton ibtRemove;

    @ViewInject(R.id.llAI)
    public LinearLayout llAI;

    @ViewInject(R.id.llUploadImage)
    private LinearLayout llUploadImage;

    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Request code used when asking for the camera permission in requestCamera.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    GlamImageAdapter imageAdapter;
    ActivityResultLauncher<Intent> resultLauncher;
    private Callback.Cancelable mCancelable = null;

    @Event(value = {R.id.btn_post_glam,
            R.id.ibtRemove,
            R.id.llAI,
            R.id.llUploadImage,
            R.id.toolbar_rl_back,
            R.id.toolbar_rl_my_glam}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_post_glam:
                postGlam();
                break;
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.toolbar_rl_my_glam:
                startActivity(new Intent(mContext, MyGlamActivity.class));
                break;
            case R.id.llUploadImage:
                // A true value means the one-time hint is still pending; it is shown first and
                // cleared only after the user confirms, so a dismissed hint appears again next
                // time.
                if (CacheUtils.getAlbumAddDetail()) {
                    showSuccessMsg(R.string.mypro_public_album_add_detail, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            openPhotoSelect();
                            CacheUtils.setAlbumAddDetail();
                        }
                    });
                } else {
                    openPhotoSelect();
                }
                break;
            case R.id.ibtRemove:
                if (imageList.size() > 0) {
                    // Only the first selected entry is removed, and the loop stops at once because
                    // removing from an ArrayList while iterating it would throw
                    // ConcurrentModificationException on the next step.
                    for (GlamImageBean imageBean : imageList) {
                        if (imageBean.isSelected()) {
                            imageList.remove(imageBean);
                            break;
                        }
                    }
                }
                // Rebuilds the grid after a removal: it selects the first entry if the removed one
                // was selected, restores the tile, or returns to the empty upload box when no real
                // image is left.
                reloadImageData();
                break;
            case R.id.llAI:
                // Only the first selected entry is sent for editing; its new url comes back
                // through the resultLauncher callback set up in onCreate.
                for (GlamImageBean imageBean : imageList) {
                    if (imageBean.isSelected()) {
                        Intent intent = new Intent(mContext, AIEditGlamActivity.class);
                        intent.putExtra("path", imageBean.getUrl());
                        if (resultLauncher != null) {
                            resultLauncher.launch(intent);
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * The add tile is removed first so that 3 - imageList.size() in selectPhotos counts only real
     * images. For example, two images plus the tile allow one more pick, not zero. When no picker
     * opens, or it brings nothing back, reloadImageData puts the tile back.
     */
    private void openPhotoSelect() {
        // drop the empty "add" placeholder before picking
        for (GlamImageBean imageBean : imageList) {
            if (TextUtils.isEmpty(imageBean.getUrl())) {
                imageList.remove(imageBean);
                break;
            }
        }
        final boolean isAfterM = afterM();
        PermissionRequestDialog cameraDia = new PermissionRequestDialog(this, new Permissions() {
            @Override
            public void Callback(boolean isOk) {
                // On a refused permission the tile removed above must be restored, or the grid
                // would lose its add entry.
                if(!isOk) {
                    reloadImageData();
                    return;
                }

                if (mContext == null) {
                    return;
                }
                // Below API 23 permissions are granted at install, so the picker opens straight
                // away.
                if (!isAfterM) {
                    selectPhotos();
                } else {
                    // requestCamera returns false when it has to ask for the camera permission, so
                    // the picker does not open on this tap and the tile is put back.
                    if (requestCamera(PostGlamActivity.this)) {
                        selectPhotos();
                    } else {
                        reloadImageData();
                    }
                }
            }
        }, App.getMediaPermission());
        cameraDia.show();
    }

    private void postGlam() {
        // The tile-only case is cleared by reloadImageData, so an empty list here means no image
        // has been picked.
        if (imageList.size() == 0) {
            ShowTopErrMsg(R.string.label_glam_error_image_null);
            return;
        }
        ShowLoading();
        // The upload call is kept in mCancelable; only a success code closes the screen, and any
        // other code or a network error leaves the user on it with a message.
        mCancelable = HttpHelper.postGlam(imageList, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onSuccess(ResponseV3Bean responseV3Bean) {
                if (responseV3Bean.getCode() == ErrorCodeConfig.Success) {
                    ShowTopMsg(R.string.post_success);
                    EventBus.getDefault().post(new PostGlamEvent());
                    // Closes one second later, so the success message is on screen before the
                    // activity goes away.
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else {
                    showSerErrorMsg(responseV3Bean.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ShowTopErrMsg(R.string.sys_request_failed);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Grid tap handler passed to the adapter: the empty-url tile opens the picker (with the same
     * one-time hint as llUploadImage), and any real image becomes the selected one.
     */
    GlamImageAdapter.ItemClickEvent itemClickEvent = new GlamImageAdapter.ItemClickEvent() {
        @Override
        public void onImageClick(GlamImageBean bean) {
            if (TextUtils.isEmpty(bean.getUrl())) {
                if (CacheUtils.getAlbumAddDetail()) {
                    showSuccessMsg(R.string.mypro_public_album_add_detail, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            openPhotoSelect();
                            CacheUtils.setAlbumAddDetail();
                        }
                    });
                } else {
                    openPhotoSelect();
                }
            } else {
                reloadImage(bean);
            }
        }
    };

    /**
     * With a bean, selects every real entry whose url equals the bean's, deselects the other real
     * entries and shows the match; the empty tile keeps its state. With null, nothing changes
     * selection and the already selected entry is only redrawn, which is how an AI-edited url gets
     * shown. Web urls load through the network path, anything else as a local file.
     */
    private void reloadImage(@Nullable GlamImageBean bean) {
        for (GlamImageBean imageBean : imageList) {
            if (bean == null) {
                if (imageBean.isSelected()) {
                    if (UrlUtil.isWebUrl(imageBean.getUrl())) {
                        FrescoUtils.showImage(sdvImage, imageBean.getUrl(), true, 16, 0);
                    } else {
                        FrescoUtils.showLocalImageBig(sdvImage, imageBean.getUrl(), 16);
                    }
                }
                continue;
            }
            if (!TextUtils.isEmpty(imageBean.getUrl())) {
                if (imageBean.getUrl().equals(bean.getUrl())) {
                    imageBean.setSelected(true);
                    if (UrlUtil.isWebUrl(imageBean.getUrl())) {
                        FrescoUtils.showImage(sdvImage, imageBean.getUrl(), true, 16, 0);
                    } else {
                        FrescoUtils.showLocalImageBig(sdvImage, imageBean.getUrl(), 16);
                    }
                } else {
                    imageBean.setSelected(false);
                }
            }
        }
        imageAdapter.notifyDataSetChanged();
    }

    private void reloadImageData() {
        // isNull records whether the tile is present, and isSelected whether any entry is
        // selected.
        boolean isNull = false;
        boolean isSelected = false;
        for (GlamImageBean bean : imageList) {
            if (TextUtils.isEmpty(bean.getUrl())) {
                isNull = true;
            }
            if (bean.isSelected()) {
                isSelected = true;
            }
        }


        // Empty state: either nothing at all, or only the tile (for example after the last real
        // image is removed). Both reset to the large upload box with the grid hidden.
        if ((imageList.size() == 0 && !isNull) || (imageList.size() == 1 && isNull)) {
            imageList.clear();
            llUploadImage.setVisibility(View.VISIBLE);
            ibtRemove.setVisibility(View.GONE);
            llAI.setVisibility(View.GONE);
            rvImages.setVisibility(View.GONE);
            FrescoUtils.clearImage(sdvImage);
            return;
        } else {
            // Adds the tile only when missing and there is room: two real images become three
            // entries, while three real images get no tile.
            if (!isNull && imageList.size() < 3) {
                imageList.add(new GlamImageBean());
            }
            if (!isSelected) {
                // The list is never empty here, since the empty case returned above; index 0 is a
                // real image because the tile is always appended at the end.
                imageList.get(0).setSelected(true);
            }
        }

        llUploadImage.setVisibility(View.GONE);
        llAI.setVisibility(View.VISIBLE);
        ibtRemove.setVisibility(View.VISIBLE);
        rvImages.setVisibility(View.VISIBLE);


        for (GlamImageBean imageBean : imageList) {
            if (imageBean.isSelected()) {
                if (UrlUtil.isWebUrl(imageBean.getUrl())) {
                    FrescoUtils.showImage(sdvImage, imageBean.getUrl(), true, 16, 0);
                } else {
                    FrescoUtils.showLocalImageBig(sdvImage, imageBean.getUrl(), 16);
                }
            }
        }
        // The adapter is null before onCreate creates it, so this guard covers early calls.
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true when the camera permission is held or the system is below API 23; otherwise it
     * starts the system request and returns false.
     */
    private boolean requestCamera(Activity activity) {
        if (afterM() && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Request code passed to the picker so its result can be told apart in onActivityResult.
     */
    public static final int GLAM_IMAGE_STORE = 101;
    public List<MediaEntity> mMediaList = new ArrayList<>();
    List<GlamImageBean> imageList = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GLAM_IMAGE_STORE) {
            // Each picked item becomes a new entry holding its compressed path, appended after the
            // images already in the list.
            if (resultCode == Activity.RESULT_OK && data != null) {
                mMediaList = Phoenix.result(data);
                if (mMediaList != null && mMediaList.size() > 0) {
                    for (MediaEntity mediaEntity : mMediaList) {
                        GlamImageBean imageBean = new GlamImageBean();
                        imageBean.setUrl(mediaEntity.getCompressPath());
                        imageList.add(imageBean);
                    }
                }
            }
            // Runs whenever the request code matches, so a cancelled pick still rebuilds the grid.
            reloadImageData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.post_glam));
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_my_glam.setVisibility(View.VISIBLE);

        rvImages.setLayoutManager(new ScrollGridLayoutManager(1, ScrollGridLayoutManager.VERTICAL));
        // reloadImageData and reloadImage change imageList in place and then notify this adapter.
        imageAdapter = new GlamImageAdapter(mContext, imageList);
        imageAdapter.itemClickEvent = itemClickEvent;
        rvImages.setAdapter(imageAdapter);

        // Registered in onCreate because AndroidX requires launchers to be registered before the
        // activity is started. On RESULT_OK, the "result_url" extra replaces the selected entry's
        // url, and reloadImage(null) redraws it; an empty path leaves the list as it was.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                String path = result.getData().getStringExtra("result_url");
                if (!TextUtils.isEmpty(path)) {
                    for (GlamImageBean bean : imageList) {
                        if (bean.isSelected()) {
                            bean.setUrl(path);
                            break;
                        }
                    }
                    reloadImage(null);
                }
            }
        });

    }

    public void selectPhotos() {
        // A fresh list is handed to the picker as the already-picked set, so earlier picks are not
        // shown as chosen again.
        mMediaList = new ArrayList<>();
        // Limited to images, at least one pick, with the camera tile and compression enabled; the
        // compressed files go under the app's cache folder, and their paths are what
        // onActivityResult stores.
        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)
                .fileType(MimeType.ofImage())
                .maxPickNumber(3 - imageList.size())
                .minPickNumber(1)
                .spanCount(4)
                .enablePreview(false)
                .enableCamera(true)
                .enableAnimation(true)
                .enableCompress(true)
                .compressPictureFilterSize(100)
                .compressVideoFilterSize(1000)
                .thumbnailHeight(160)
                .savePath(App.BasicPath + "/cache/")
                .thumbnailWidth(160)
                .pickedMediaList(mMediaList)
                .videoFilterTime(30)
                .mediaFilterSize(50 * 1024)
                .start(this, 1, GLAM_IMAGE_STORE);
    }

}
