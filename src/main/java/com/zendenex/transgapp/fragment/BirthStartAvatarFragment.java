/*
 * Registration step in which the user picks and crops a head image and then submits all collected
 * registration fields to the server. Tapping the image area opens the gallery through the host
 * BaseActivity. A result with IMAGE_STORE starts cropping. The crop result stores the cropped
 * file's path in App.registerUser and previews it. Continue refuses to go on without that path;
 * otherwise it posts every registration field, saves the returned user and tells the host through
 * the click listener to move on. The host must be a BaseActivity, because of the casts, and
 * App.registerUser must already exist, as BirthStartFragment creates it.
 */
package com.zendenex.transgapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.bean.UserBasicV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.UIUtil;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;
import com.zendenex.transgapp.R;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：注册头像
 */

@ContentView(R.layout.fragment_start_birth_avatar)
public class BirthStartAvatarFragment extends BaseFragment{

    /**
     * Same value as Activity.RESULT_OK (-1); any other result code is passed to the host's
     * crop-error handler.
     */
    public static final int RESULT_OK = -1;

    @ViewInject(R.id.tvTitle)
    private View tvTitle;

    @ViewInject(R.id.rlHeadimage)
    private RelativeLayout rlHeadimage;

    @ViewInject(R.id.sdvHeadimg)
    private SimpleDraweeView sdvHeadimg;

    @ViewInject(R.id.btnContinue)
    private Button btnContinue;

    /**
     * Set by the host; it is called with a null view once the returned profile has been saved.
     */
    private View.OnClickListener onClickListener;

    private Intent uploadImageData = null;

    public BirthStartAvatarFragment setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Selection list handed to the picker; it is replaced with a new empty list before each pick.
     */
    private List<MediaEntity> mMediaList = new ArrayList<>();
    /**
     * Request code that onFragmentResult treats as a gallery pick result.
     */
    public static final int IMAGE_STORE = 100;

    @Event({R.id.btnContinue,R.id.rlHeadimage})
    private void OnClick(View view) {

        switch (view.getId()) {

            case R.id.btnContinue:
                // Only the head-image path is checked here before the upload.
                if(TextUtils.isEmpty(App.registerUser.getNewheadimg())){
                    ToastMessage.makeText(getActivity(),getString(R.string.enter_reg_headimg),ToastMessage.STYLE_ALERT).show();
                    return;
                }else {
                    birthProfile();
                }

                break;
            case R.id.rlHeadimage://注册选择头像
                // When CacheUtils.getHeadImgAdd() is true, a dialog comes first and the gallery
                // opens only after it is confirmed, and setHeadImgAdd is called after that pick.
                if (CacheUtils.getHeadImgAdd()) {//不是第一次
                    showSuccessMsg(R.string.mypro_public_headimg_add, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            mMediaList = new ArrayList<MediaEntity>();
                            ((BaseActivity) getActivity()).pickFromGallery(1, mMediaList);
                            CacheUtils.setHeadImgAdd();
                        }
                    });
                } else {
                    mMediaList = new ArrayList<MediaEntity>();
                    ((BaseActivity) getActivity()).pickFromGallery(1, mMediaList);
                }

                break;
        }
    }


    /**
     * Shows the loading indicator, then sends the nickname, gender, want, sexual, role, about-me
     * text and head image path from App.registerUser. On a success code it saves the returned data
     * as the user and calls the host listener only if that save returns true. A failed save, an
     * error code or a request error each show a message instead.
     */
    private void birthProfile() {
        ShowLoading();
        HttpHelper.birthProfile(App.registerUser.getNickname(),App.registerUser.getGender(),App.registerUser.getWant(),App.registerUser.getSexual(),App.registerUser.getRole()
                ,App.registerUser.getNewaboutme(), App.registerUser.getNewheadimg(), new ICustomCallback<ResponseV3Bean>() {

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(ResponseV3Bean bean) {
                DismissLoading();
                if (bean.getCode() == ErrorCodeConfig.Success) {
                    //保存本次登录的帐号信息
                    if(App.saveUser(JSON.parseObject(bean.getData(), UserBasicV3Bean.class))){
                        if(onClickListener != null){
                            onClickListener.onClick(null);
                        }
                    }else{
                        showErrorMsg(R.string.sys_request_failed);
                    }
                } else {
                    showSerErrorMsg(bean.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                showErrorMsg(R.string.sys_request_failed);
            }
        });
    }

    /**
     * Sizes the image box first, so it enters the animation at its final height.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initAnimation();
    }

    /**
     * 初始动画
     */
    private void initAnimation() {
        // The title scales in while the button and image box fade and slide up after the shared
        // delay.
        tvTitle.setVisibility(View.VISIBLE);

        //控件缩放动画
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scales);
        animation.setFillAfter(true);
        tvTitle.startAnimation(animation);

        startAnimate(btnContinue);
        //显示
        if(App.registerUser!= null && !TextUtils.isEmpty(App.registerUser.getNewheadimg())){
            // Shows a head image that was chosen earlier if its path is already set.
            FrescoUtils.showLocalImageBig(sdvHeadimg,App.registerUser.getNewheadimg());
        }
        startAnimate(rlHeadimage);

    }

    /**
     * Starts the view 80 pixels lower and fully transparent, then after 500 ms moves it up and
     * fades it in over 500 ms.
     */
    private void startAnimate(View view){
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
        view.setTranslationY(80);
        view.animate().setDuration(500).setStartDelay(500).alpha(1).translationY(0);
    }
    private void initData(){
        ViewGroup.LayoutParams para = rlHeadimage.getLayoutParams();
        // Height is the screen width minus 120 dp, since multiplying by 653 and dividing by 653
        // leaves it unchanged; for example, a 1080-pixel-wide screen at 3x density gives 1080 -
        // 360 = 720 pixels.
        para.height= (UIUtil.getScreenWidth(App.getInstance())-UIUtil.dip2px(120))*653/653;
        rlHeadimage.setLayoutParams(para);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result other than RESULT_OK, for either request, goes to the host's crop-error
        // handler along with the raw data.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_STORE) {
                // Only the first picked item is used, and its local path is handed to the host to
                // start cropping.
                List<MediaEntity> resultList = Phoenix.result(data);
                if (resultList != null && resultList.size() > 0) {
                    Uri uri = Uri.parse(resultList.get(0).getLocalPath());
                    ((BaseActivity) getActivity()).startCropActivity(uri);
                } else {
                    showErrorMsg(R.string.system_imageload_error);
                }

            } else if (requestCode == UCrop.REQUEST_CROP && data!=null) {
                // Reached only for a crop result that carries data; the cropped file's path
                // becomes the registration head image and is previewed at once.
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    App.registerUser.setNewheadimg(resultUri.getPath());
                    FrescoUtils.showLocalImageBig(sdvHeadimg,App.registerUser.getNewheadimg());
                }
            }

        } else {
            ((BaseActivity) getActivity()).handleCropError(data);
        }
    }
}
