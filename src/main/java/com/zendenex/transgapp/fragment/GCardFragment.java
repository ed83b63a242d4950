/*
 * Adds a live-link entry banner to the card screen inherited from CardFragment. When the view is
 * created it requests a list of live users, fills five thumbnail slots and shows the banner only
 * if more than four users came back. At the same time it records whether notifications,
 * microphone, camera and overlay access are allowed. Tapping the banner opens LiveLinkActivity
 * directly when ismeet is 1 or 2 and all four checks passed. Otherwise it opens
 * JoinLiveLinkActivity, and an OK result from there marks everything granted, sets ismeet to 1,
 * saves and syncs the user, then opens LiveLinkActivity.
 */
package com.zendenex.transgapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson2.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.bean.SpaceGUserBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.fragment.CardFragment;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.UIUtil;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.activity.JoinLiveLinkActivity;
import com.zendenex.transgapp.activity.LiveLinkActivity;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GCardFragment  extends CardFragment {

    /**
     * Hidden until loadSpaceGLive receives enough users; the five thumbnails below are filled in
     * for it.
     */
    @ViewInject(R.id.llTopLive)
    private View llTopLive;

    @ViewInject(R.id.sdvImage1)
    private SimpleDraweeView sdvImage1;
    @ViewInject(R.id.sdvImage2)
    private SimpleDraweeView sdvImage2;
    @ViewInject(R.id.sdvImage3)
    private SimpleDraweeView sdvImage3;
    @ViewInject(R.id.sdvImage4)
    private SimpleDraweeView sdvImage4;
    @ViewInject(R.id.sdvImage5)
    private SimpleDraweeView sdvImage5;

    /**
     * Handle to the live-user request returned by HttpHelper.
     */
    Callback.Cancelable spaceGLiveRequest;

    @Event(value = {R.id.llTopLive})
    private void OnClick(View view){
        int id=view.getId();
        if(id==R.id.llTopLive){

            // All five conditions must hold. Any denied permission, disabled notifications or
            // another ismeet value sends the user through the join screen instead.
            if((App.getUser_2().getIsmeet()==1||App.getUser_2().getIsmeet()==2)
                    &&notificationsEnabled&&audioPermissionGranted&&cameraPermissionGranted&&overlayPermissionGranted){
                Intent intent = new Intent(mContext, LiveLinkActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(mContext, JoinLiveLinkActivity.class);
                // Launched for a result so the callback registered in onViewCreated can continue
                // straight into the live screen.
                activityResultLauncher.launch(intent);
            }
        }
    }

    private void loadSpaceGLive(){
        // Non-Success codes, errors and completion lead to no action, so the banner simply stays
        // hidden.
        spaceGLiveRequest= HttpHelper.spaceGLive(0, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onSuccess(ResponseV3Bean result) {
                if(result.getCode()== ErrorCodeConfig.Success){
                    List<SpaceGUserBean> spaceGUserBeans = JSON.parseArray(result.getData(), SpaceGUserBean.class);
                    // Needs more than four entries because indices 0 to 4 are read without checks;
                    // with four or fewer users nothing is shown.
                    if(spaceGUserBeans!=null&&spaceGUserBeans.size()>4){
                        FrescoUtils.showThumb(sdvImage1,spaceGUserBeans.get(0).getHeadimage(), spaceGUserBeans.get(0).getGender());
                        FrescoUtils.showThumb(sdvImage2,spaceGUserBeans.get(1).getHeadimage(), spaceGUserBeans.get(1).getGender());
                        FrescoUtils.showThumb(sdvImage3,spaceGUserBeans.get(2).getHeadimage(), spaceGUserBeans.get(2).getGender());
                        FrescoUtils.showThumb(sdvImage4,spaceGUserBeans.get(3).getHeadimage(), spaceGUserBeans.get(3).getGender());
                        FrescoUtils.showThumb(sdvImage5,spaceGUserBeans.get(4).getHeadimage(), spaceGUserBeans.get(4).getGender());
                        // Made visible only after every thumbnail has been assigned.
                        llTopLive.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * These flags are read once in onViewCreated and are overwritten only by an OK result. A
     * permission granted or revoked later in system settings is not seen until the view is created
     * again.
     */
    boolean notificationsEnabled=false;
    boolean audioPermissionGranted=false;
    boolean cameraPermissionGranted=false;
    boolean overlayPermissionGranted=false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadSpaceGLive();

        // Sets the inherited pageIndicator to 100 dp wide, wrap-content high and 75 dp from the
        // top of its RelativeLayout parent.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(UIUtil.dip2px(100),RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin=UIUtil.dip2px(75);
        pageIndicator.setLayoutParams(params);
        // Registered during view creation, before the fragment is started, as the Activity Result
        // API requires; registering after that point throws.
        activityResultLauncher= registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancel or any other result code leaves the flags and the user unchanged,
                    // so the next tap goes back to the join screen.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // 在这里处理返回结果
                        notificationsEnabled=true;
                        audioPermissionGranted=true;
                        cameraPermissionGranted=true;
                        overlayPermissionGranted=true;

                        // Setting ismeet to 1 and saving it locally before the server sync lets
                        // the direct-route check pass on later taps.
                        App.getUser_2().setIsmeet(1);
                        App.saveUser();
                        TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        Intent intent = new Intent(mContext, LiveLinkActivity.class);
                        startActivity(intent);
                    }
                }
        );
        // Each check reflects the state at this moment; Settings.canDrawOverlays reports whether
        // drawing over other apps is allowed.
        notificationsEnabled=NotificationManagerCompat.from(mContext).areNotificationsEnabled();

        audioPermissionGranted=ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        cameraPermissionGranted=ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        overlayPermissionGranted=Settings.canDrawOverlays(mContext);


    }
}
