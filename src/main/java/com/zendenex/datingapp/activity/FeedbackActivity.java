/*
 * Collects a feedback title, feedback content, an email (only from users without a session) and up
 * to three screenshots, then posts them to the server. Screenshots live in mediaBeans, the
 * adapter's backing list. Real images have icon id 0, and an extra entry with a nonzero icon id
 * marks the add tile. Picker results go to the front of that list and are trimmed to three
 * entries. On submit, the compressed paths of the real images are joined with commas and sent, and
 * the pending request is kept so it can be cancelled in onDestroy.
 */
package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.PostMomentImageAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.MediaBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.utils.SystemUtils;
import com.zendenex.datingapp.utils.TypeUtils;
import com.zendenex.datingapp.utils.UIUtil;
import com.zendenex.datingapp.view.ScrollGridLayoutManager;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 反馈意见
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.att_feedback_title)
    private EditText act_feedback_title;
    @ViewInject(R.id.att_feedback_connect)
    private EditText act_feedback_connect;
    @ViewInject(R.id.att_feedback_email)
    private EditText att_feedback_email;
    @ViewInject(R.id.att_feedback_tv_email)
    private TextView att_feedback_tv_email;
    @ViewInject(R.id.rvImages)
    RecyclerView rvImages;
    @ViewInject(R.id.tvNumber)
    TextView tvNumber;
    Callback.Cancelable request;
    private PostMomentImageAdapter postMomentImageAdapter;
    List<MediaBean> mediaBeans = new ArrayList<>();
    private List<MediaEntity> mMediaList = new ArrayList<>();
    /**
     * Set once in onCreate from whether App.getUser_2() has a non-empty session id. It decides
     * whether the email field is shown and whether submit requires it.
     */
    private boolean isLogin = false;//判断用户是否登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.set_feedback));
        toolbar_btn_none.setText(R.string.btn_submit);
        if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getSessionid())) {
            att_feedback_tv_email.setVisibility(View.GONE);
            att_feedback_email.setVisibility(View.GONE);
            isLogin = true;
        } else {
            att_feedback_tv_email.setVisibility(View.VISIBLE);
            att_feedback_email.setVisibility(View.VISIBLE);
            isLogin = false;
        }
        // Only the email field gets the space filter; title and content accept spaces.
        setEditTextInhibitInputSpace(att_feedback_email);
        rvImages.setLayoutManager(new ScrollGridLayoutManager(3, ScrollGridLayoutManager.VERTICAL));
        // The list starts with just the placeholder, so the grid first shows one add tile and the
        // counter would read 0/3.
        MediaBean mImageBean = new MediaBean();
        mImageBean.setIcond(R.drawable.icon_upload_screenshots);
        mediaBeans.add(mImageBean);
        postMomentImageAdapter = new PostMomentImageAdapter(this, mediaBeans);
        // After an item click, this scans for any entry with a nonzero icon id. If none is found,
        // it appends a new placeholder at the end, so the add tile comes back once it is missing.
        // It then updates the counter and grid height.
        postMomentImageAdapter.setItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAdd = true;//是否没有+号
                //遍历查询是否存在+（添加）号
                for (int i = 0; i < mediaBeans.size(); i++) {
                    if (mediaBeans.get(i).getIcond() != 0) {//有+号就是显示添加按钮
                        isAdd = false;
                    }
                }
                //不存在+才需要添加+号
                if (isAdd) {
                    MediaBean mImageBean = new MediaBean();
                    mImageBean.setIcond(R.drawable.icon_upload_screenshots);
                    mediaBeans.add(mImageBean);
                }
                refreshImageGrid();
            }
        });

        postMomentImageAdapter.setAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset so the picker opens with nothing preselected; images picked earlier are
                // already held in mediaBeans.
                mMediaList = new ArrayList<>();
                // The pick limit counts the placeholder among the adapter items. With no images,
                // the item count is 1, so the limit is 3 - 1 + 1 = 3. With two images plus the
                // placeholder, the count is 3, so the limit is 1. The result comes back to
                // onActivityResult under IMAGE_STORE.
                Phoenix.with()
                        .theme(PhoenixOption.THEME_DEFAULT)//主题
                        .fileType(MimeType.ofImage())//显示的文件类型图片、视频、图片和视频
                        .maxPickNumber(3 - postMomentImageAdapter.getItemCount() + 1)//最大选择数量
                        .minPickNumber(1)//最小选择数量
                        .spanCount(4)//每行显示个数
                        .enablePreview(true)//是否打开预览选项
                        .enableCamera(true)//是否打开相机选项
                        .enableAnimation(true)//选择界面图片点击效果
                        .enableCompress(true)//是否打开压缩选项
                        .compressPictureFilterSize(100)//多少kb以下的图片不压缩
                        .compressVideoFilterSize(1000)//多少kb以下的视频不压缩
                        .thumbnailHeight(160)//选择界面图片高度
                        .thumbnailWidth(160)//选择界面图片宽度
                        .savePath(App.BasicPath + "/cache/")//保存文件路径
                        .pickedMediaList(mMediaList)//已选图片数据
                        .videoFilterTime(30)//显示多少秒以内的视频or音频
                        .mediaFilterSize(50 * 1024)//显示多少kb以内的图片or音频
                        .start(FeedbackActivity.this, 1, IMAGE_STORE);
            }
        });
        rvImages.setAdapter(postMomentImageAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the feedback request if one was started, so it does not keep running once the
        // screen is gone.
        if (request != null) request.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.VISIBLE);
    }

    /**
     * xUtils binds these three view ids to this handler through the annotation.
     */
    @Event(value = {R.id.toolbar_btn_none, R.id.toolbar_rl_back,R.id.tv_support_email})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_btn_none:
                String title = act_feedback_title.getText().toString();
                String connect = act_feedback_connect.getText().toString();
                String email = att_feedback_email.getText().toString();
                // Logged-in users must fill title and content; other users must also give an
                // email, and each case has its own error text.
                if (isLogin) {
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(connect)) {
                        ToastMessage.makeText(this, getString(R.string.feedback_error), ToastMessage.STYLE_ALERT).show();
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(connect) || TextUtils.isEmpty(email)) {
                        ToastMessage.makeText(this, getString(R.string.feedback_error_de), ToastMessage.STYLE_ALERT).show();
                        return;
                    }
                }
                ShowLoading(getString(R.string.please_later));
                // Only entries with icon id 0 (real images) contribute their iconurl, which
                // onActivityResult set to the compressed path. Each path is followed by a comma,
                // so two images a and b give "a,b," before the string goes through
                // TypeUtils.romveLastSymbol.
                String imgUrls = "";
                for (MediaBean mediaBean : mediaBeans) {
                    if (mediaBean.getIcond() == 0) {
                        imgUrls += mediaBean.getIconurl() + ",";
                    }
                }

                post(email, title, connect, TypeUtils.romveLastSymbol(imgUrls));
                break;
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.tv_support_email:
                String mail = getString(R.string.support_email);
                // ACTION_SENDTO with a mailto URI hands the support address to an email app.
                Uri uri = Uri.parse("mailto:" + mail);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_EMAIL, mail);
                startActivity(intent);
                break;
        }
    }

    /**
     * Recomputes the "n/3" counter and sizes the grid to 125dp per row, from the adapter's item
     * count.
     */
    private void refreshImageGrid() {
        boolean isAdd = true;
        for (int i = 0; i < mediaBeans.size(); i++) {
            if (mediaBeans.get(i).getIcond() != 0) {
                isAdd = false;
            }
        }
        // The placeholder is excluded from the count. For example, two images plus the placeholder
        // give 3 items, which shows "2/3"; three images with no placeholder show "3/3".
        int size = isAdd ? postMomentImageAdapter.getItemCount() : postMomentImageAdapter.getItemCount() - 1;
        tvNumber.setText(size + "/3");

        ViewGroup.LayoutParams layoutParams = rvImages.getLayoutParams();
        int spanCount = 1;
        // One to three items fit one row of three columns (125dp), four to six need two rows
        // (250dp), and seven to nine need three rows.
        if (postMomentImageAdapter.getItemCount() >= 0 && postMomentImageAdapter.getItemCount() <= 3) {
            spanCount = 1;
        } else if (postMomentImageAdapter.getItemCount() > 3 && postMomentImageAdapter.getItemCount() <= 6) {
            spanCount = 2;
        } else if (postMomentImageAdapter.getItemCount() > 6 && postMomentImageAdapter.getItemCount() <= 9) {
            spanCount = 3;
        }
        layoutParams.height = spanCount * UIUtil.dip2px(125);
        rvImages.setLayoutParams(layoutParams);
    }

    /**
     * Sends the email (entered but not required for logged-in users), title, content, the app's
     * version code and name, and the image path string. The handle is stored in request for
     * cancellation.
     */
    private void post(String mail, String title, String content, String imgs) {
        request = HttpHelper.postFeedback(mail, title, content, SystemUtils.getVerCode(mContext), SystemUtils.getVerName(mContext), imgs, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (responseBean.getStatus() == ErrorCodeConfig.Success) {
                    DismissLoading();
                    ShowTopMsg(R.string.feedback_post_success);
                    // Finishing is delayed 1500 ms on xUtils' task handler, so the success message
                    // is on screen before the activity closes.
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);

                } else {
                    showSerErrorMsg(responseBean.getStatus());
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                NetWorkErr();
            }
        });
    }

    /**
     * 禁止输入空格
     *
     * @param editText editText控件
     */
    private void setEditTextInhibitInputSpace(EditText editText) {
        // Rejects only a change whose inserted text equals a single space. Returning null keeps
        // any other input unchanged, so pasted text containing spaces still passes. setFilters
        // replaces the field's existing filter array, including a length limit set in the layout.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result carrying data is handled; a cancelled pick leaves the
        // list as it was.
        if (requestCode == IMAGE_STORE && resultCode == RESULT_OK && data != null) {
            mMediaList = Phoenix.result(data);

            for(MediaEntity mediaEntity : mMediaList){
                MediaBean mediaBean = new MediaBean();
                mediaBean.setUrl(mediaEntity.getLocalPath());
                mediaBean.setIconurl(mediaEntity.getCompressPath());
                // Each pick is inserted at index 0, so the placeholder stays last and the picks
                // end up in reverse order. For example, picking A then B onto [P] gives [B, A, P].
                mediaBeans.add(0, mediaBean);
            }
            // Removes at most the entry at index 3. For example, with [X, P], picking two images
            // gives [B, A, X, P]; this drops P, leaving three images and no add tile.
            if (mediaBeans.size() > 3) {
                mediaBeans.remove(3);
            }
            postMomentImageAdapter.notifyDataSetChanged();
            refreshImageGrid();
        }
    }
}
