/*
 * Final registration step: the user picks a profile photo, which is cropped and uploaded, and then
 * the whole App.registerUser is submitted to the server. The photo path runs from the rlHeadimage
 * click to pickFromGallery, then through onActivityResult (the picker result, then the crop
 * result) to uploadFileToService, whose returned value is stored as the new head image and
 * displayed. Continue is refused until that value exists. registUser then saves the returned user,
 * starts background loading and opens the main screen. It also resets App.registerUser and posts
 * the "Register" CloseActivityEvent, which makes every registration screen, this one included,
 * finish through onCloseActivityEvent.
 */
package com.zendenex.datingapp.register;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.FeedbackActivity;
import com.zendenex.datingapp.activity.MainActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.UIUtil;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_seven)
public class RegisterSevenActivity extends BaseActivity {
    @ViewInject(R.id.sdvHeadimg)
    private SimpleDraweeView sdvHeadimg;
    @ViewInject(R.id.btnContinue)
    private Button btnContinue;
    @ViewInject(R.id.tvTitle)
    private View tvTitle;
    @ViewInject(R.id.rlHeadimage)
    private RelativeLayout rlHeadimage;
    private Intent uploadImageData = null;
    /**
     * Replaced with a new empty list before each picker launch and handed to pickFromGallery.
     */
    private List<MediaEntity> mMediaList = new ArrayList<MediaEntity>();
    @ViewInject(R.id.contact_us)
    private View contact_us;

    @Event({R.id.btnContinue, R.id.toolbar_rl_back, R.id.rlHeadimage, R.id.contact_us})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.contact_us:
                Intent intent = new Intent(RegisterSevenActivity.this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.btnContinue:
                // Only the uploaded image value stored in the shared bean counts; a photo that was
                // picked but not yet uploaded does not pass this check.
                if (TextUtils.isEmpty(App.registerUser.getNewheadimg())) {
                    contact_us.setVisibility(View.VISIBLE);
                    ToastMessage.makeText(RegisterSevenActivity.this, getString(R.string.enter_reg_headimg), ToastMessage.STYLE_ALERT)
                            .show();
                } else {
                    registUser();
                }
                break;
            case R.id.toolbar_rl_back:// 点击了返回按钮
                if (!isFinishing()) {
                    endBackAnim();
                }
                break;
            case R.id.rlHeadimage:
                // When CacheUtils.getHeadImgAdd() is true, a message dialog appears first, and the
                // picker opens only from its confirm button, after which
                // CacheUtils.setHeadImgAdd() is called. Otherwise the picker opens at once. Both
                // paths start from a fresh media list.
                if (CacheUtils.getHeadImgAdd()) {
                    showSuccessMsg(R.string.mypro_public_headimg_add, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            mMediaList = new ArrayList<>();
                            pickFromGallery(1, mMediaList);
                            CacheUtils.setHeadImgAdd();
                        }
                    });
                } else {
                    mMediaList = new ArrayList<>();
                    pickFromGallery(1, mMediaList);
                }
            default:
                break;
        }
    }

    private void endAnimate(View v) {
        v.animate().setDuration(300).alpha(0).translationY(80.0f);
    }

    /**
     * The head image box and the button drop 80 px and fade over 300 ms; finish() waits for the
     * button's animation to end.
     */
    private void endBackAnim() {
        endAnimate(rlHeadimage);
        btnContinue.animate().setDuration(300).alpha(0).translationY(80.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
    }

    private void initAnimation() {
        tvTitle.setVisibility(View.VISIBLE);
        Animation scale = AnimationUtils.loadAnimation(this, R.anim.scales);
        scale.setFillAfter(true);
        tvTitle.startAnimation(scale);
        startAnimate(btnContinue);
        // App.registerUser is static, so a head image uploaded on an earlier visit to this screen
        // is shown again straight away; the null check keeps this from running without a bean.
        if (App.registerUser != null && !TextUtils.isEmpty(App.registerUser.getNewheadimg())) {
            FrescoUtils.showImage(sdvHeadimg, App.registerUser.getNewheadimg(), App.registerUser.getGender());
        }
        // The box rises after the same 500 ms delay as the button, once the title's scale has
        // started.
        startAnimate(rlHeadimage);
    }


    private void initData() {
        ViewGroup.LayoutParams params_rlTitle = rlHeadimage.getLayoutParams();
        // Sets the box's height from the screen width; 653/653 is 1. For example, a 1080 px screen
        // where UIUtil.dip2px(120) returns 360 gives (1080 - 360) * 653 / 653 = 720 px, with the
        // multiplication done before the integer division.
        params_rlTitle.height = (UIUtil.getScreenWidth(App.getInstance()) - UIUtil.dip2px(120)) * 653 / 653;
        rlHeadimage.setLayoutParams(params_rlTitle);
    }

    private void registUser() {
        ShowLoading();
        HttpHelper.Register(App.registerUser, new Callback.CommonCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean bean) {
                if (bean.getStatus() == ErrorCodeConfig.Success) {
                    DismissLoading();
                    CloseThis = true;
                    // The server result is parsed from JSON into a UserBasicBean, which becomes
                    // the stored user through App.saveUser.
                    UserBasicBean user = JSON.parseObject(bean.getResult(), UserBasicBean.class);
                    // The password entered during registration is copied onto the parsed user
                    // whenever one is set, so the saved user carries it.
                    if (App.registerUser != null && !TextUtils.isEmpty(App.registerUser.getPassword())) {
                        user.setPassword(App.registerUser.getPassword());
                    }
                    App.saveUser(user);
                    TaskManager.StartLoadDataSrvice();
                    Class<?> clazz = null;
                    try {
                        // The main screen class is looked up by the name from
                        // getMainActivityString(); if no such class exists, MainActivity is used.
                        clazz = Class.forName(getMainActivityString());
                    } catch (ClassNotFoundException e) {
                        clazz = MainActivity.class;
                    }
                    // The main screen is started once, whether or not one exists yet, so the
                    // stack ends on a single main screen.
                    if (!isExistMainActivity(clazz)) {
                        Intent intent = new Intent(mContext, clazz);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, clazz);
                        startActivity(intent);
                    }
                    // Replacing the shared bean with a blank one means a later registration in
                    // this process starts with no leftover fields. This must come after every read
                    // of the old bean above.
                    App.registerUser = new UserBasicBean();
                    // Posted last, so every registration screen still open, this one included,
                    // finishes through its onCloseActivityEvent.
                    EventBus.getDefault().post(new CloseActivityEvent("Register"));
                } else {
                    // A server-side rejection shows the status message and the contact link, and
                    // the user stays here with the entered data kept.
                    contact_us.setVisibility(View.VISIBLE);
                    showSerErrorMsg(bean.getStatus());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showErrorMsg(R.string.re_ser_err);
                contact_us.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request only reveals the contact link; no message is shown.
                contact_us.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same entry motion as the other registration screens: fade in and rise 80 px over 500 ms
     * after a 500 ms delay.
     */
    private void startAnimate(View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0);
        v.setTranslationY(80.0f);
        v.animate().setDuration(500).setStartDelay(500).alpha(1.0f).translationY(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            endBackAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        CloseThis = true;
        setToolBgAlpha(0f);
        toggleToolbarTitle(true);
        EventBus.getDefault().register(this);
        initData();
        initAnimation();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, for any request code, reveals the contact link and
        // passes data to handleCropError. A cancelled picker therefore takes the same path as a
        // failed crop.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100: // 选取照片
                    // Phoenix.result reads the picked media back from the result intent. Only the
                    // first entry is used, and an empty or null list is reported as an image load
                    // error.
                    List<MediaEntity> mediaEntityList = Phoenix.result(data);
                    if (mediaEntityList != null && mediaEntityList.size() > 0) {
                        // The local path is parsed into a Uri and handed to startCropActivity; the
                        // cropped result comes back through this method under the next case.
                        startCropActivity(Uri.parse(mediaEntityList.get(0).getLocalPath()));
                    } else {
                        contact_us.setVisibility(View.VISIBLE);
                        showErrorMsg(R.string.system_imageload_error);
                    }
                    break;
                case 69: // 裁剪完成
                    // The cropped file is uploaded. A non-empty message is taken as the new head
                    // image, stored in the shared bean and displayed, while an empty one leaves
                    // the previous image in place.
                    uploadFileToService(data, 5, new BaseActivity.ParentEvent() {
                        @Override
                        public void RefreshUI(String message) {
                            if (!TextUtils.isEmpty(message)) {
                                App.registerUser.setNewheadimg(message);
                                // headimgstate is set to 1 with each successful upload.
                                App.registerUser.setHeadimgstate(1);
                                FrescoUtils.showImage(sdvHeadimg, message, App.registerUser.getGender());
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            contact_us.setVisibility(View.VISIBLE);
            handleCropError(data);
        }
    }

    @Subscribe
    public void onCloseActivityEvent(CloseActivityEvent event) {
        // Matches the name posted by registUser, so a successful registration closes this screen
        // along with the rest of the flow.
        if ("Register".equals(event.getmActivityName())) {
            finish();
        }
    }
}
