/*
 * Builds and posts a moment made of text, an optional topic and up to nine picked images. Tapping
 * the add button can first show a one-time notice, then a media permission dialog and a camera
 * permission check, before selectPhotos opens the Phoenix picker. onActivityResult turns the
 * picked compressed paths into MediaBeans, which are shared with the grid adapter, and ReUI
 * resizes the grid. A dare topic comes either from the "code" and "title" intent extras or from a
 * SelectedTopicEvent received over EventBus, and postMoment uses it to decide which topic and code
 * to send. postMoment filters and checks the text, builds Luban thumbnails, calls
 * HttpHelper.postMomentV3 and, on success, posts PostMomentEvent and closes the screen one second
 * later.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.zendenex.datingapp.adapter.PostMomentImageAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.DareTopicBean;
import com.zendenex.datingapp.bean.MediaBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.dialog.PermissionRequestDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.PostMomentEvent;
import com.zendenex.datingapp.event.SelectedTopicEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.lib.Iinterface.Permissions;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.UIUtil;
import com.zendenex.datingapp.utils.Utils;
import com.zendenex.datingapp.view.ScrollGridLayoutManager;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;
import com.zendenex.transgapp.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;

@ContentView(R.layout.activity_post_moment)
public class PostGMomentActivity extends BaseActivity {
    /**
     * toolbar_rl_none serves as the Post button, labelled by setRightText in onCreate.
     */
    @Event({R.id.toolbar_rl_back, R.id.toolbar_rl_none, R.id.ivAddPhoto, R.id.btnTopicLibs})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.toolbar_rl_none:
                postMoment();
                break;
            case R.id.ivAddPhoto:
                // Nine matches the picker's maxPickNumber and the "/9" counter; when the grid is
                // full, a tap does nothing.
                if (postMomentImageAdapter.getItemCount() >= 9) {
                    return;
                }
                // When getAlbumAddDetail is true, a dialog comes first, and confirming it opens
                // the picker and calls setAlbumAddDetail.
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
            case R.id.btnTopicLibs:
                startActivity(new Intent(mContext, TopicLibsActivity.class));
                break;
        }
    }

    @ViewInject(R.id.etContext)
    EditText contentEdit;
    @ViewInject(R.id.etNewTopic)
    EditText topicEdit;
    @ViewInject(R.id.tvNumber)
    TextView numberText;
    @ViewInject(R.id.rvImages)
    RecyclerView imagesRecyclerView;
    private PostMomentImageAdapter postMomentImageAdapter;
    /**
     * Null means no dare topic; it is set from intent extras in onCreate or from
     * onSelectedTopicEvent.
     */
    private DareTopicBean dareTopicBean = null;
    /**
     * Backing list of PostMomentImageAdapter; onActivityResult replaces its contents as a whole.
     */
    List<MediaBean> mediaBeans = new ArrayList<>();
    /**
     * Static, so it is shared by all instances; it holds the picker's last result and is passed
     * back as the preselected list.
     */
    public static List<MediaEntity> mMediaList = new ArrayList<>();
    public DbDao dbDao = new DbDao();


    /**
     * 更新动态布局
     */
    private void ReUI() {
        // The grid has three columns, so rows = count / 3 rounded up, from 1 to 3. Example: 4
        // images give 2 rows and a height of 2 × 125dp in pixels, while 0 images still give 1 row.
        numberText.setText(postMomentImageAdapter.getItemCount() + "/9");
        ViewGroup.LayoutParams params = imagesRecyclerView.getLayoutParams();
        int rows = 1;
        if (postMomentImageAdapter.getItemCount() < 0) {
            rows = 1;
        } else if (postMomentImageAdapter.getItemCount() <= 3) {
            rows = 1;
        } else if (postMomentImageAdapter.getItemCount() > 3 && postMomentImageAdapter.getItemCount() <= 6) {
            rows = 2;
        } else if (postMomentImageAdapter.getItemCount() > 6 && postMomentImageAdapter.getItemCount() <= 9) {
            rows = 3;
        }
        params.height = UIUtil.dip2px(125) * rows;
        imagesRecyclerView.setLayoutParams(params);
    }

    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    /**
     * Runtime permission checks apply only from API 23 (M).
     */
    private boolean afterM() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * 检查并请求相机权限
     */
    private boolean requestCamera(Activity activity) {
        // When the camera permission is missing, this asks for it and returns false, so the picker
        // does not open on this tap; below M, or once granted, it returns true.
        if (afterM() && activity.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // 请求授权
            activity.requestPermissions(new String[]{
                    Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        }
        return true;
    }

    private void openPhotoSelect() {
        // The dialog handles the media permissions from App.getMediaPermission(); a false result
        // stops here, and the camera check follows because the picker has enableCamera(true).
        new PermissionRequestDialog(PostGMomentActivity.this, new Permissions() {
            @Override
            public void Callback(boolean result) {
                if (!result) {
                    return;
                }
                if (mContext != null) {
                    if (requestCamera(PostGMomentActivity.this)) {
                        selectPhotos();
                    }
                }
            }
        }, App.getMediaPermission()).show();
    }

    private void postMoment() {
        String content = contentEdit.getText().toString();
        // Both texts are filtered before the length checks, so the limits apply to the filtered
        // text.
        content = Utils.filterSensitiveWords(content);
        String topic = topicEdit.getText().toString();
        topic = Utils.filterSensitiveWords(topic);

        String[] images = null;
        String[] thumbImages = null;
        // images and thumbImages are parallel arrays indexed alike; they stay null when nothing
        // was picked, which the topic branches reject.
        if (mediaBeans != null && mediaBeans.size() > 0) {
            images = new String[mediaBeans.size()];
            thumbImages = new String[mediaBeans.size()];
            for (int i = 0; i < mediaBeans.size(); i++) {
                images[i] = mediaBeans.get(i).getUrl();
                try {
                    // Luban runs synchronously here through get(), with ignoreBy(500) as its size
                    // threshold in KB, and the first output file is used; on IOException the
                    // original path serves as the thumbnail.
                    File file = Luban.with(mContext).load(mediaBeans.get(i).getUrl()).ignoreBy(500).setFocusAlpha(true).get().get(0);
                    thumbImages[i] = file.getPath();
                } catch (IOException e) {
                    thumbImages[i] = mediaBeans.get(i).getUrl();
                }
            }
        }

        // The code stays empty unless the dare topic is posted unchanged.
        String code = "";
        if (dareTopicBean != null) {
            code = dareTopicBean.getCode();
            // With no topic text, only the content is checked, and it must be 10–500 characters,
            // so 9 characters are rejected; when a topic is given, the content length is not
            // checked.
            if (TextUtils.isEmpty(topic)) {
                if (content.length() < 10 || content.length() > 500) {
                    ToastMessage.makeText(PostGMomentActivity.this,
                            getString(R.string.moment_context_length),
                            ToastMessage.STYLE_ALERT).show();
                    return;
                }
            } else {
                // If the topic was edited away from the dare title, it counts as a new topic of
                // 10–50 characters; if it is unchanged, the topic text is cleared and only the
                // dare code is sent.
                if (!topic.equals(dareTopicBean.getTitle())) {
                    if (topic.length() < 10 || topic.length() > 50) {
                        ToastMessage.makeText(PostGMomentActivity.this,
                                getString(R.string.topic_context_length),
                                ToastMessage.STYLE_ALERT).show();
                        return;
                    }
                    // a new topic is posted without the dare code
                    code = "";
                } else {
                    topic = "";
                    code = dareTopicBean.getCode();
                }

                // Any post that has a topic needs at least one image.
                if (images == null || thumbImages == null) {
                    ToastMessage
                            .makeText(PostGMomentActivity.this, getString(R.string.dare_photo_tips_min), ToastMessage.STYLE_ALERT)
                            .show();
                    return;
                }
            }
        } else {
            // Without a dare topic the same rules apply, every topic is treated as new, and code
            // stays "".
            if (TextUtils.isEmpty(topic)) {
                if (content.length() < 10 || content.length() > 500) {
                    ToastMessage.makeText(PostGMomentActivity.this,
                            getString(R.string.moment_context_length),
                            ToastMessage.STYLE_ALERT).show();
                    return;
                }
            } else {
                if (topic.length() < 10 || topic.length() > 50) {
                    ToastMessage.makeText(PostGMomentActivity.this,
                            getString(R.string.topic_context_length),
                            ToastMessage.STYLE_ALERT).show();
                    return;
                }

                if (images == null || thumbImages == null) {
                    ToastMessage
                            .makeText(PostGMomentActivity.this, getString(R.string.dare_photo_tips_min), ToastMessage.STYLE_ALERT)
                            .show();
                    return;
                }
            }
        }

        // The loading state starts before the request; the callbacks below decide what comes next.
        ShowLoading();
        mCancelable = HttpHelper.postMomentV3(images, thumbImages, content, topic, code, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ShowTopErrMsg(R.string.sys_request_failed);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(ResponseV3Bean ret) {
                // On success this shows a message, lets other screens know through
                // PostMomentEvent, and finishes 1000 ms later.
                if (ret.getCode() == ErrorCodeConfig.Success) {
                    ShowTopMsg(R.string.post_success);
                    EventBus.getDefault().post(new PostMomentEvent());
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else {
                    // Any other server code goes to showSerErrorMsg.
                    showSerErrorMsg(ret.getCode());
                }
            }
        });
    }

    /**
     * Kept so that onDestroy can cancel a post that is still running.
     */
    private Callback.Cancelable mCancelable = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Only the picker's request code is handled; a cancelled or empty pick leaves the
            // current images unchanged.
            case MOMENT_IMAGE_STORE:
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        mMediaList = Phoenix.result(intent);
                        if (mMediaList != null && mMediaList.size() > 0) {
                            // The old beans are replaced instead of extended, because the picker
                            // gets the previous picks through pickedMediaList and returns the
                            // whole selection; the compressed path is used as both the url and the
                            // icon.
                            mediaBeans.clear();
                            for (MediaEntity m : mMediaList) {
                                MediaBean media = new MediaBean();
                                media.setUrl(m.getCompressPath());
                                media.setIconurl(m.getCompressPath());
                                mediaBeans.add(media);
                            }
                            postMomentImageAdapter.notifyDataSetChanged();
                            ReUI();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.post_moments));
        // Registered for onSelectedTopicEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.VISIBLE);
        setRightText(R.string.Post);
        String code = getIntent().getStringExtra("code");
        String title = getIntent().getStringExtra("title");
        // Both extras must be non-empty to prefill the dare topic.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(title)) {
            dareTopicBean = new DareTopicBean();
            dareTopicBean.setCode(code);
            dareTopicBean.setTitle(title);
            topicEdit.setText(dareTopicBean.getTitle());
        }

        imagesRecyclerView.setLayoutManager(new ScrollGridLayoutManager(3, ScrollGridLayoutManager.VERTICAL));
        postMomentImageAdapter = new PostMomentImageAdapter(PostGMomentActivity.this, mediaBeans);
        // Tapping an item reruns ReUI so that the counter and grid height follow the adapter's
        // current count.
        postMomentImageAdapter.setItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReUI();
            }
        });
        imagesRecyclerView.setAdapter(postMomentImageAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mCancelable != null) {
            mCancelable.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Delivered on the main thread because it writes to topicEdit; a null bean in the event still
     * clears dareTopicBean but leaves the topic text as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedTopicEvent(SelectedTopicEvent event) {
        if (event != null) {
            dareTopicBean = event.getDareTopicBean();
            if (dareTopicBean != null) {
                topicEdit.setText(dareTopicBean.getTitle());
            }
        }
    }

    /**
     * Request code passed to the picker and matched in onActivityResult.
     */
    public static final int MOMENT_IMAGE_STORE = 101;

    /**
     * 选择图片
     */
    public void selectPhotos() {
        // The pictures still shown start as picked, since the picker's result replaces them all.
        mMediaList = mMediaList.stream().filter(m -> mediaBeans.stream().anyMatch(b -> b.getUrl().equals(m.getCompressPath())))
                .collect(Collectors.toList());
        // maxPickNumber(9) matches the grid limit, and the result returns to onActivityResult
        // under MOMENT_IMAGE_STORE.
        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)// 主题
                .fileType(MimeType.ofImage())//显示的文件类型图片、视频、图片和视频
                .maxPickNumber(9)// 最大选择数量
                .minPickNumber(1)// 最小选择数量
                .spanCount(4)// 每行显示个数
                .enablePreview(false)// 是否开启预览
                .enableCamera(true)// 是否开启点击相机
                .enableAnimation(true)// 选择界面图片点击效果
                .enableCompress(true)// 是否开启压缩
                .compressPictureFilterSize(100)//多少kb以下的图片不压缩
                .compressVideoFilterSize(1000)//多少kb以下的视频不压缩
                .thumbnailHeight(160)// 压缩后 高度
                .savePath(App.BasicPath + "/cache/")//压缩图片保存地址
                .thumbnailWidth(160)// 压缩后 宽度
                .pickedMediaList(mMediaList)// 已选的图片
                .videoFilterTime(30)//显示多少秒以内的视频
                .mediaFilterSize(50 * 1024)
                .start(this, 1, MOMENT_IMAGE_STORE);// 第二个参数类型 拍照 拍视频 拍照+拍视频 选择照片 选择视频... 第三个参数 请求码
    }
}
