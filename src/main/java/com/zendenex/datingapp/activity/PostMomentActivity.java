/*
 * Lets the user write a text post, attach up to nine images and submit it. Picking images goes
 * through an optional notice dialog, the media permission dialog, a camera permission check and
 * the Phoenix picker. onActivityResult turns the picked entities into MediaBeans in the list the
 * adapter shows, and ReUI resizes the grid. Posting runs a background task that compresses each
 * image with Luban and joins the paths into comma lists. Its onSuccess splits them again, sends
 * them to HttpHelper.postMoment with the filtered text, posts PostMomentEvent on success and
 * closes the screen after a second.
 */
package com.zendenex.datingapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.PostMomentImageAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.MediaBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.dialog.PermissionRequestDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.PostMomentEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.lib.Iinterface.Permissions;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.TypeUtils;
import com.zendenex.datingapp.utils.UIUtil;
import com.zendenex.datingapp.utils.Utils;
import com.zendenex.datingapp.view.ScrollGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.task.AbsTask;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;

/**
 * 发布 - 界面
 */
@ContentView(R.layout.activity_post_moment)
public class PostMomentActivity extends BaseActivity {

    /**
     * Post needs non-empty text, but images are optional. Add-photo does nothing once the adapter
     * holds nine items. When CacheUtils.getAlbumAddDetail is true, a notice dialog comes first,
     * and confirming it opens the picker and calls setAlbumAddDetail.
     */
    @Event(value = {R.id.toolbar_rl_back, R.id.toolbar_rl_none, R.id.ivAddPhoto})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.toolbar_rl_none:
                if(TextUtils.isEmpty(contentEdit.getText().toString())){
                    ShowTopErrMsg(R.string.post_content_empty);
                    return;
                }
                postMoment();
                break;
            case R.id.ivAddPhoto:
                if(postMomentImageAdapter.getItemCount() >= 9){
                    return;
                }
                if(CacheUtils.getAlbumAddDetail()){
                    showSuccessMsg(R.string.mypro_public_album_add_detail, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            openPhotoSelect();
                            CacheUtils.setAlbumAddDetail();
                        }
                    });
                }else{
                    openPhotoSelect();
                }
                break;
        }
    }


    /**
     * Request code passed to the picker and matched in onActivityResult.
     */
    public static final int MOMENT_IMAGE_STORE = 101;
    // 图片
    @ViewInject(R.id.rvImages)
    RecyclerView imagesView;
    // 添加图片
    private PostMomentImageAdapter postMomentImageAdapter;
    @ViewInject(R.id.etContext)
    EditText contentEdit;
    @ViewInject(R.id.tvNumber)
    TextView numberText;
    /**
     * Static, so it outlives any single activity instance. selectPhotos and each picker result
     * replace it.
     */
    public static List<MediaEntity> mMediaList = new ArrayList<>();
    // 选择图片
    List<MediaBean> mediaBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.post_moments));
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.VISIBLE);
        setRightText(R.string.Post);
        imagesView.setLayoutManager(new ScrollGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        postMomentImageAdapter = new PostMomentImageAdapter(this, mediaBeans);
        // Whenever the adapter reports an item click, the count label and the grid height are
        // recalculated.
        postMomentImageAdapter.setItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新刷新图片界面
                ReUI();
            }
        });
        imagesView.setAdapter(postMomentImageAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 刷新图片数量并调整列表高度
     */
    private void ReUI() {
        // The grid height follows the item count in three-column rows: up to 3 items gives 1 row,
        // 4 to 6 gives 2 and 7 to 9 gives 3. For example, 5 images give 2 rows, so the height is 2
        // × 125 dp converted to pixels.
        numberText.setText(postMomentImageAdapter.getItemCount() + "/9");
        ViewGroup.LayoutParams params = imagesView.getLayoutParams();
        int newHeight = 1;
        if (postMomentImageAdapter.getItemCount() < 0 || postMomentImageAdapter.getItemCount() > 3) {
            if (postMomentImageAdapter.getItemCount() > 3 && postMomentImageAdapter.getItemCount() <= 6) {
                newHeight = 2;
            } else if (postMomentImageAdapter.getItemCount() > 6 && postMomentImageAdapter.getItemCount() <= 9) {
                newHeight = 3;
            }
        }
        // 在重新设置高度
        params.height = UIUtil.dip2px(125) * newHeight;
        imagesView.setLayoutParams(params);
    }

    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    /**
     * 校验是否需要申请权限
     *
     * @return 是否需要运行时申请权限
     */
    private boolean afterM() {
        // Runtime permission requests exist only from API 23 (M) onward. Below that, permissions
        // granted at install are assumed.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * 判断相机权限
     *
     * @param context cxt
     * @return 是否通过
     */
    private boolean requestCamera(Activity context) {
        // Returns true when the camera permission is already granted or the device is below M.
        // Otherwise it starts the system request with code 100 and returns false, so the picker is
        // not opened on this tap.
        boolean Written = true;
        if (afterM() && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            context.requestPermissions(new String[]{
                    Manifest.permission.CAMERA,
            }, REQUEST_CODE_ASK_PERMISSIONS);
            Written = false;
        }
        return Written;
    }

    /**
     * 打开相册选择图片
     */
    private void openPhotoSelect() {
        // 打开相册
        PermissionRequestDialog permissionRequestDialog = new PermissionRequestDialog(PostMomentActivity.this, new Permissions() {
            @Override
            public void Callback(boolean permission) {
                // The picker opens only when the media permission was granted, mContext is still
                // set and the camera check passes.
                if (permission && mContext != null) {
                    if (requestCamera(PostMomentActivity.this)) {
                        selectPhotos();
                    }
                }
            }
        }, App.getMediaPermission());
        permissionRequestDialog.show();
    }

    /**
     * 选择图片
     */
    public void selectPhotos() {
        // A new empty list is handed to the picker as the already-picked list. The picker allows 1
        // to 9 images, compresses them, saves them under the app's cache path and returns through
        // MOMENT_IMAGE_STORE.
        mMediaList = new ArrayList<>();
        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)//主题
                .fileType(MimeType.ofImage())//显示的文件类型图片、视频、图片和视频
                .maxPickNumber(9)//最大选择数量
                .minPickNumber(1)//最小选择数量
                .spanCount(4)//每行显示个数
                .enablePreview(false)//是否开启预览
                .enableCamera(true)//是否开启相机
                .enableAnimation(true)//选择界面图片点击效果
                .enableCompress(true)//是否开启压缩
                .compressPictureFilterSize(100)//多少kb以下的图片不压缩
                .compressVideoFilterSize(1000)//多少kb以下的视频不压缩
                .thumbnailHeight(160)//选择界面图片高度
                .savePath(App.BasicPath + "/cache/")
                .thumbnailWidth(160)//选择界面图片宽度
                .pickedMediaList(mMediaList)
                .videoFilterTime(30)//显示多少秒以内的视频
                .mediaFilterSize(512 * 100)
                .start(PostMomentActivity.this, 1, MOMENT_IMAGE_STORE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MOMENT_IMAGE_STORE:
                if (resultCode == RESULT_OK && data != null) {
                    // A result replaces the whole selection. An empty or null result leaves the
                    // current images as they are. Each bean takes the picker's compressed path as
                    // both its URL and its icon URL.
                    mMediaList = Phoenix.result(data);
                    if (mMediaList != null && mMediaList.size() > 0) {
                        mediaBeans.clear();
                        for (MediaEntity mediaEntity : mMediaList) {
                            MediaBean mediaBean = new MediaBean();
                            mediaBean.setUrl(mediaEntity.getCompressPath());
                            mediaBean.setIconurl(mediaEntity.getCompressPath());
                            mediaBeans.add(mediaBean);
                        }
                        postMomentImageAdapter.notifyDataSetChanged();
                        ReUI();
                    }
                }
                break;
        }
    }

    /**
     * Public DAO instance; this class makes no calls on it.
     */
    public DbDao dbDao = new DbDao();

    /**
     * Holds the handle returned by HttpHelper.postMoment.
     */
    private Callback.Cancelable mCancelable = null;

    /**
     * 提交图文
     */
    private void postMoment() {
        // Compression runs on a background task so that Luban's file work stays off the main
        // thread. The network request is then started from onSuccess.
        ShowLoading();
        x.task().start(new AbsTask<List<String>>() {
            @Override
            protected List<String> doBackground() throws Throwable {
                List<String> list = new ArrayList<>();
                if (mediaBeans != null && mediaBeans.size() > 0) {
                    // Builds two comma lists, the picked paths and the Luban outputs. For two
                    // images, "a,b," is trimmed by romveLastSymbol to "a,b". Luban is given one
                    // path at a time, so the first file it returns is that image's output.
                    // ignoreBy(500) leaves files under 500 KB uncompressed.
                    String photos = "";
                    String images = "";
                    for (MediaBean mediaBean : mediaBeans) {
                        photos = photos + mediaBean.getUrl() + ",";
                        List<File> picFile = Luban.with(mContext)
                                .load(mediaBean.getUrl())
                                .ignoreBy(500)
                                .setFocusAlpha(true)
                                .get();
                        images = images + picFile.get(0).getPath() + ",";
                    }
                    String photosFrom = TypeUtils.romveLastSymbol(photos);
                    String imagesUrl = TypeUtils.romveLastSymbol(images);
                    list.add(photosFrom);
                    list.add(imagesUrl);
                }
                // With no images this returns an empty list, so onSuccess sends null photo and
                // image arrays.
                return list;
            }

            @Override
            protected void onSuccess(List<String> result) {
                String[] photos = null;
                String[] images = null;
                if (result != null && result.size() > 0) {
                    photos = result.get(0).split(",");
                    images = result.get(1).split(",");
                }
                // The text goes through the sensitive-word filter before it is sent.
                String msg = Utils.filterSensitiveWords(contentEdit.getText().toString()); //过滤敏感词
                mCancelable = HttpHelper.postMoment(photos, images, msg, new ICustomCallback<ResponseBean>() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(ResponseBean result) {
                        // On a success status, a message is shown and PostMomentEvent is posted
                        // for other screens. The screen then closes 1000 ms later rather than at
                        // once. Any other status is shown as a server error.
                        if (result.getStatus() == ErrorCodeConfig.Success) {
                            ShowTopMsg(R.string.post_success);
                            // 后台请求图振成功
                            EventBus.getDefault().post(new PostMomentEvent());
                            x.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else {
                            showSerErrorMsg(result.getStatus());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Failures in the network request show a short top message.
                        ShowTopErrMsg(R.string.sys_request_failed);
                    }
                });
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                // Reached when compression or path building throws on the background task.
                showErrorMsg(R.string.sys_request_failed);
            }
        });
    }
}
