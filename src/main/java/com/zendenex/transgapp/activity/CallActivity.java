/*
 * Runs a one-to-one voice and video call screen. It reads the peer and room data from the
 * launching intent and gets camera and microphone permission. It then either accepts an incoming
 * call at once, or lets the user place an outgoing call after a coin check. Call progress comes
 * from two sources: signaling events delivered through EventBus, and TRTC engine callbacks through
 * the inner listener; the user's own actions go out as HTTP requests through HttpHelper. A task
 * that runs once per second drives both the ring timeout and the elapsed-time display, counting
 * from programStart. The ending paths lead to exitRoom, which tears down the shared TRTC instance
 * and closes the screen one second later.
 */
package com.zendenex.transgapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson2.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.activity.ReportActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.appenum.CallUITypeEnum;
import com.zendenex.datingapp.bean.RemoteMessageBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.ActionSheetDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.BuyCoinsSuccessEvent;
import com.zendenex.datingapp.event.OnlineSignalingEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.im.signaling.OnlineSignaling;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.view.ThemeImageView;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.app.GApp;
import com.zendenex.transgapp.bean.CallV3Bean;
import com.zendenex.transgapp.dialog.BuyCoinsDialog;
import com.zendenex.transgapp.view.VideoChatView;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.acvitity_call)
public class CallActivity extends BaseActivity {

    /**
     * Surface where the peer's video is drawn once onUserVideoAvailable reports that the peer's
     * stream is available.
     */
    @ViewInject(R.id.txCallUserVideo)
    private TXCloudVideoView txCallUserVideo;
    @ViewInject(R.id.ivCallClose)
    private ThemeImageView ivCallClose;
    /**
     * Shown, along with the peer's name, while no remote video is playing; hidden when the peer's
     * video becomes available.
     */
    @ViewInject(R.id.sdvCallUserHeadimg)
    private SimpleDraweeView sdvCallUserHeadimg;
    @ViewInject(R.id.tvCallPrice)
    private TextView tvCallPrice;
    @ViewInject(R.id.ivCallMenu)
    private ThemeImageView ivCallMenu;
    /**
     * The single status banner that every showMessage call writes to, so a newer message replaces
     * whatever was shown before.
     */
    @ViewInject(R.id.tvCallTitle)
    private TextView tvCallTitle;
    @ViewInject(R.id.tvCallUserName)
    private TextView tvCallUserName;
    @ViewInject(R.id.tvCallTime)
    private TextView tvCallTime;
    /**
     * The selected state carries the video sub-state: before video is on, selected means a video
     * request is pending; once video is on, selected means the local camera has been turned off.
     */
    @ViewInject(R.id.btnCallVideo)
    private Button btnCallVideo;
    @ViewInject(R.id.ivCallChange)
    private ImageView ivCallChange;
    @ViewInject(R.id.btnCallLike)
    private Button btnCallLike;
    /**
     * Has two roles: before isCall is set it places the outgoing call, and after that it hangs up
     * or cancels.
     */
    @ViewInject(R.id.btnCallStop)
    private Button btnCallStop;
    @ViewInject(R.id.ivCallBalanceIcon)
    private ImageView ivCallBalanceIcon;
    @ViewInject(R.id.tvCallBalanceTitle)
    private TextView tvCallBalanceTitle;
    @ViewInject(R.id.tvCallBalance)
    private TextView tvCallBalance;
    @ViewInject(R.id.btnCallBuy)
    private Button btnCallBuy;

    /**
     * Identifies this screen's permission request when onRequestPermissionsResult comes back; it
     * shares its value with CALL_TYPE_IN, but the two are only compared within their own contexts.
     */
    private static final int REQ_PERMISSION_CODE = 0x1000;
    /**
     * Grants counted during one permission callback; reset to 0 at the end of that callback.
     */
    private int mGrantedCount = 0;
    /**
     * Null until initLayout obtains the shared engine, and set to null again by exitRoom, which
     * also destroys the shared instance.
     */
    private TRTCCloud mTRTCCloud;
    private TRTCCloudImplListener trtcCloudImplListener;                /// TXRTCCloud 的监听器
    /**
     * Passed to both startLocalPreview and switchCamera, so turning video back on keeps the camera
     * the user last chose.
     */
    private boolean mIsFrontCamera = true;                              /// 是否为前置摄像头

    private String mUserCode = "";                  //对方的User编号
    private String mUserName = "";                  //对方的User名字
    private String mHeadImage = "";                 //对方的User头像
    /**
     * For incoming calls this comes from the intent; for outgoing calls it is filled in from the
     * callOut response.
     */
    private String mUserSign = "";                  //房间签名
    /**
     * -1 means the extra was missing, which makes onCreate finish the screen.
     */
    private int mCallType = -1;         //呼叫类型：传入、传出
    /**
     * 0 means unknown; an incoming call is rejected by getIntentData when this is 0, while an
     * outgoing call fills it from the callOut response.
     */
    private int mRoomId = 0;         //房间ID
    private int mAppId = 0;         //房间APP ID

    /**
     * Values passed as the SELECT_TYPE extra by openOnlineChatIn and openOnlineChatOut.
     */
    public static final int CALL_TYPE_IN = 0x1000;
    public static final int CALL_TYPE_OUT = 0x2000;
    private VideoChatView mLocalVideoView = null;
    /**
     * Wall-clock base in milliseconds for the once-per-second task; set in initLayout and set
     * again when the outgoing call is placed.
     */
    private long programStart = 0;

    /**
     * Seconds spent waiting before the call connected. It stops updating once isCalling is true
     * and is subtracted from the elapsed time. Example: answered after 12 s, at run 75 the display
     * shows format(63), "01:03".
     */
    private long waitTime = 0;
    /**
     * Ring timeout in whole seconds; the timer compares it with == against waitTime.
     */
    private long waitTimeMax = 60;   //60秒
    private long waitTimeTips = 30;   //等待提醒时间，30秒
    /**
     * Set by the ACCEPT event or by a successful ACCEPT request. It chooses between sending STOP
     * and a cancel on hang-up, and switches the timer from waiting mode to elapsed mode.
     */
    private boolean isCalling = false;       //是否在通话中
    private boolean isVideoCall = false;     //是否在视频通话中
    /**
     * True once this side has a call under way, incoming or placed; until then btnCallStop dials
     * instead of hanging up.
     */
    private boolean isCall = false;         //是否能结束通话

    private Vibrator vibrator;   //手机震动

    /**
     * A single thread, so ticks never overlap. exitRoom shuts it down and nulls it, and the
     * scheduling guards check for that null.
     */
    private ScheduledExecutorService timeExecutor = Executors.newSingleThreadScheduledExecutor();  //定时器
    /**
     * Built in initLayout; still null if the layout was never set up.
     */
    Runnable timeTask = null;

    //异步回调：呼叫通话
    Callback.Cancelable callUserRequest;
    //异步回调：取消通话
    Callback.Cancelable cancelUserRequest;
    //异步回调：通话事件
    Callback.Cancelable callEventRequest;
    //异步回调：拉黑话事件
    Callback.Cancelable blockUserRequest;

    ActionSheetDialog menuDialog;
    /**
     * Order matters: index 0 is block and index 1 is report, matched by position in the menu click
     * handler.
     */
    private List<String> reportTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);

        // EventBus registration comes before this check, so the unregister in onDestroy is
        // balanced even when the screen finishes at once. If checkPermission returns false,
        // initLayout and initMenu wait for onRequestPermissionsResult.
        if (getIntentData() && mCallType != -1) {
            if (checkPermission()) {      //动态获取权限
                initLayout();
                initMenu();
            }

        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the outgoing-call HTTP request if one was started.
        if (callUserRequest != null) {
            callUserRequest.cancel();
        }
        // Closed before a call: the shared engine still holds this screen's listener.
        if (mTRTCCloud != null && trtcCloudImplListener != null) {
            mTRTCCloud.removeListener(trtcCloudImplListener);
        }

        // Releases the local preview view created in initLayout.
        if (mLocalVideoView != null) {
            mLocalVideoView.destroy();
            mLocalVideoView = null;
        }

        // Resets the call UI state; openOnlineChatIn sets ShowCall before launching this screen.
        GApp.getInstance().callUITypeEnum = CallUITypeEnum.Hide;
        // 解除注册EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 权限申请
     *
     * @param requestCode  请求码，这个主要用于回调判断
     * @param permissions  权限数组，会将需要的权限遍历得到
     * @param grantResults 申请权限所返回的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /* 通过requestCode来识别是否同一个请求*/
        if (requestCode == REQ_PERMISSION_CODE) {
            // The count covers only the permissions that were requested, namely those still
            // missing in checkPermission. A single denial means no call can be had: an incoming
            // call is declined and the screen closes.
            for (int ret : grantResults) {
                if (ret == PackageManager.PERMISSION_GRANTED) {
                    mGrantedCount++;
                }
            }
            // Example: if only RECORD_AUDIO was missing, permissions has length 1 and one grant is
            // enough to go on.
            if (mGrantedCount == permissions.length) {
                initLayout();
                initMenu();
            } else {
                if (mCallType == CALL_TYPE_IN) {
                    callCancelUser();
                }
                finish();
            }
            // Cleared so a later permission request starts counting from zero.
            mGrantedCount = 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();

        // Consumes the back-key press, so the call ends only through the buttons, signaling or
        // engine callbacks; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            return true;            //屏蔽返回键
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * EventBus事件 - 通话信令
     *
     * @param event 信令事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCallTypeEvent(OnlineSignalingEvent event) {
        // Dispatches on the signaling type of each event; events that arrive after finish() has
        // been called are dropped.
        if (event != null && !isFinishing() ) {
            if (event.getSignalingBean().getSignalingType() == OnlineSignaling.STOP.value() ||
                    event.getSignalingBean().getSignalingType() == OnlineSignaling.CANCEL.value()) {   //挂断：被取消、被主播挂断
                startVibrator();

                // isEnd is true, so showMessage schedules exitRoom 3 seconds later.
                showMessage(R.string.call_ended, R.color.error_stroke_color, false, true);
            } else if (event.getSignalingBean().getSignalingType() == OnlineSignaling.OPEN_VIDEO.value()) {  //打开视频
                // The peer agreed to a video request: video mode is switched on, the pending
                // selection is cleared and the local preview starts.
                isVideoCall = true;
                btnCallVideo.setSelected(false);
                btnCallVideo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_call_video));

                openVideo();

                startVibrator();
            } else if (event.getSignalingBean().getSignalingType() == OnlineSignaling.REJECTED_VIDEO.value()) {     //已拒绝视频请求
                // Clears the pending selection so the user can ask for video again.
                showMessage(R.string.call_video_denied, R.color.warning_stroke_color, true, false);
                btnCallVideo.setSelected(false);
            } else if (event.getSignalingBean().getSignalingType() == OnlineSignaling.REQUEST_VIDEO.value()) {      //视频请求
                // The peer asks for video. Accepting replies with OPEN_VIDEO and starts this
                // side's preview; declining replies with REJECTED_VIDEO. Either choice hides the
                // banner.
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                pDialog.setContentText(R.string.call_video_request);
                pDialog.setConfirmText(R.string.live_link_accept);
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        isVideoCall = true;
                        btnCallVideo.setSelected(false);
                        btnCallVideo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_call_video));

                        callUserEvent(OnlineSignaling.OPEN_VIDEO.value());
                        startVibrator();
                        openVideo();
                        HideMessageLab();
                    }
                });
                pDialog.setCancelText(R.string.live_link_rejected);
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        callUserEvent(OnlineSignaling.REJECTED_VIDEO.value());
                        HideMessageLab();
                    }
                });
                pDialog.setTitleText(R.string.live_link_call_request_video_title).show();
            } else if (event.getSignalingBean().getSignalingType() == OnlineSignaling.ACCEPT.value()) {   //对方已接受
                // The peer answered an outgoing call. The room is entered with the app id, room id
                // and signature saved by callOut, and isCalling switches the timer to elapsed
                // mode.
                isCalling = true;
                enterRoom(mAppId, mRoomId, mUserSign);
                tvCallTime.setVisibility(View.VISIBLE);
                btnCallLike.setVisibility(View.VISIBLE);
                btnCallVideo.setVisibility(View.VISIBLE);
                btnCallLike.setVisibility(View.VISIBLE);
                HideMessageLab();
            } else if (event.getSignalingBean().getSignalingType() == OnlineSignaling.VIOLATION.value()) {   //多次违规提醒
                // A warning that hides itself after 5 seconds; the call goes on.
                showMessage(R.string.call_video_warning, R.color.warning_stroke_color, true, false);
                startVibrator();
            } else if (event.getSignalingBean().getSignalingType() == OnlineSignaling.INTERRUPT.value()) {   //通话被系统断开
                // The system ended the call; exitRoom follows 3 seconds later.
                showMessage(R.string.call_video_interrupt, R.color.error_stroke_color, false, true);
                startVibrator();
            } else if (event.getSignalingBean().getSignalingType() == OnlineSignaling.LACK_COINS.value()) {   //金币不够
                // The message stays on screen and does not end the call; neither auto-hide nor
                // isEnd is set.
                showMessage(R.string.pay_coins_low, R.color.warning_stroke_color, false, false);
                startVibrator();
            }
        }
    }

    /**
     * EventBus事件 - 购买金币成功
     *
     * @param event 购买事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
        // 判断余额是否可以
        if (App.getUser_2() != null) {
            // Refreshes the shown balance after a purchase; a negative balance is not written.
            if (App.getUser_2().getNcoins() >= 0) {
                tvCallBalance.setText(App.getUser_2().getNcoins() + "");
            }
        }
    }

    /**
     * Posts the block request. Whatever the result, onFinished hides the loading view and calls
     * exitRoom, so blocking always ends the call.
     */
    private void Block(String user) {
        ShowLoading();
        blockUserRequest = HttpHelper.postBlockUser(user, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                DismissLoading();
                exitRoom();
            }
        });
    }

    /**
     * 接收传入的数据
     */
    private boolean getIntentData() {
        // Returns true only when the extras needed for the call type are present. Outgoing calls
        // need the peer's code, name and avatar; incoming calls also need the room id, app id and
        // signature, because they join the room at once. String extras that are null keep their ""
        // defaults and so fail the check.
        Intent intent = getIntent();
        if (intent != null) {
            mRoomId = intent.getIntExtra(IntentExtraDataKeyConfig.CALL_ROOM_ID, 0);
            mAppId = intent.getIntExtra(IntentExtraDataKeyConfig.CALL_APP_ID, 0);
            mCallType = intent.getIntExtra(IntentExtraDataKeyConfig.SELECT_TYPE, -1);
            if (intent.getStringExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_CODE) != null) {
                mUserCode = intent.getStringExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_CODE);
            }

            if (intent.getStringExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_NAME) != null) {
                mUserName = intent.getStringExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_NAME);
            }

            if (intent.getStringExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_URL) != null) {
                mHeadImage = intent.getStringExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_URL);
            }

            if (intent.getStringExtra(IntentExtraDataKeyConfig.CALL_USER_SIGN) != null) {
                mUserSign = intent.getStringExtra(IntentExtraDataKeyConfig.CALL_USER_SIGN);
            }

            if (mCallType == CALL_TYPE_OUT) {
                return !TextUtils.isEmpty(mUserCode) && !TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mHeadImage);
            } else if (mCallType == CALL_TYPE_IN) {
                return !TextUtils.isEmpty(mUserCode) && !TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mHeadImage)
                        && mRoomId != 0 && mAppId != 0 && !TextUtils.isEmpty(mUserSign);
            }

            return false;
        }

        return false;
    }

    /**
     * 动态获取权限兼容代码
     */
    private boolean checkPermission() {
        // Collects only the permissions not yet granted. With none missing it returns true;
        // otherwise it requests them and returns false, and the result arrives in
        // onRequestPermissionsResult.
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        // 申请权限
        if (permissions.size() != 0) {
            // 有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQ_PERMISSION_CODE);

            return false;
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            return true;
        }
    }

    /**
     * 初始化控件
     */
    private void initLayout() {
        // Sets up the engine, the timer task and the starting UI. An incoming call is accepted and
        // the room entered at once; an outgoing call shows price and balance and waits for
        // btnCallStop.
        if (vibrator == null) {
            vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        }

        mLocalVideoView = new VideoChatView(this);
        // exitRoom destroys this shared instance, so each call set up here uses the instance
        // returned at that point.
        mTRTCCloud = TRTCCloud.sharedInstance(this.getApplicationContext());

        if (trtcCloudImplListener == null) {
            // Created once and registered here; exitRoom and onDestroy remove it.
            trtcCloudImplListener = new TRTCCloudImplListener(this);
        }
        mTRTCCloud.addListener(trtcCloudImplListener);

        TXBeautyManager beautyManager = mTRTCCloud.getBeautyManager();
        // 设置美颜风格：自然
        beautyManager.setBeautyStyle(TXBeautyManager.BEAUTY_STYLE_NATURE);
        // 设置美颜级别
        beautyManager.setBeautyLevel(5);
        //美白级别
        beautyManager.setWhitenessLevel(1);

        // Encodes portrait 640x360 video at 15 fps and 550 kbps.
        TRTCCloudDef.TRTCVideoEncParam encParams = new TRTCCloudDef.TRTCVideoEncParam();
        encParams.videoBitrate = 550;
        encParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        encParams.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        encParams.videoFps = 15;
        mTRTCCloud.setVideoEncoderParam(encParams);

        // Runs on the executor thread. It computes the whole seconds since programStart and moves
        // the view and field updates onto the UI thread.
        timeTask = () -> {
            // Integer division truncates; 1999 ms gives 1.
            final long run = (System.currentTimeMillis() - programStart) / 1000;
            runOnUiThread(() -> {    //在UI线程改变显示
                if (isCalling) {  //通话中
                    tvCallTime.setText(format(run - waitTime));
                    tvCallTime.setVisibility(View.VISIBLE);
                } else { //等待
                    // While waiting, waitTime follows run; the prompt shows when it equals 30 and
                    // the timeout fires when it equals 60.
                    waitTime = run;
                    if (waitTime == waitTimeTips) {
                        showMessage(R.string.call_call_out_waiting, R.color.warning_stroke_color, true, false);
                    } else if (waitTime == waitTimeMax) {  //不呼叫，线程自动挂断
                        // Timeout: the cancel request goes out, and showMessage with isEnd
                        // schedules exitRoom 3 seconds later.
                        callCancelUser();

                        startVibrator();
                        showMessage(R.string.call_no_answer, R.color.error_stroke_color, true, true);
                    }
                }
            });
        };

        // Hides every optional control first; each branch below shows what its direction needs.
        tvCallTitle.setVisibility(View.GONE);
        tvCallTime.setVisibility(View.GONE);
        btnCallVideo.setVisibility(View.GONE);
        ivCallChange.setVisibility(View.GONE);
        ivCallMenu.setVisibility(View.GONE);
        btnCallLike.setVisibility(View.GONE);
        ivCallBalanceIcon.setVisibility(View.GONE);
        tvCallBalanceTitle.setVisibility(View.GONE);
        tvCallBalance.setVisibility(View.GONE);
        btnCallBuy.setVisibility(View.GONE);
        ivCallClose.setVisibility(View.GONE);

        tvCallPrice.setVisibility(View.GONE);

        FrescoUtils.showThumb(sdvCallUserHeadimg, mHeadImage, -1);
        tvCallUserName.setText(mUserName);

        // Time base for incoming calls; an outgoing call sets it again when it is placed.
        programStart = System.currentTimeMillis();

        // Incoming: ACCEPT is sent and the room entered without waiting. isCall makes btnCallStop
        // hang up, and isCalling is set only when the ACCEPT request succeeds.
        if (mCallType == CALL_TYPE_IN) {             //其它用户呼入
            showMessage(R.string.live_link_calling_in, R.color.text_color, true, false);

            callUserEvent(OnlineSignaling.ACCEPT.value());

            btnCallLike.setVisibility(View.VISIBLE);
            btnCallVideo.setVisibility(View.VISIBLE);
            tvCallTime.setVisibility(View.VISIBLE);
            btnCallStop.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_call_stop));

            enterRoom(mAppId, mRoomId, mUserSign);

            isCall = true;

            if (timeTask != null && timeExecutor != null) { //开始延时进程
                // The first tick runs at once, then one tick every second.
                timeExecutor.scheduleAtFixedRate(timeTask, 0, 1, TimeUnit.SECONDS);
            }
        } else {             //专属用户呼出
            // Outgoing: the close button, price and balance show only until the call is placed.
            ivCallClose.setVisibility(View.VISIBLE);
            showMessage(R.string.call_tips_porn, R.color.warning_stroke_color, false, false);

            btnCallStop.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_live_call));
            tvCallPrice.setVisibility(View.VISIBLE);
            ivCallBalanceIcon.setVisibility(View.VISIBLE);
            tvCallBalanceTitle.setVisibility(View.VISIBLE);
            tvCallBalance.setVisibility(View.VISIBLE);
            btnCallBuy.setVisibility(View.VISIBLE);

            // 判断余额是否可以
            if (App.getUser_2() != null) {
                if (App.getUser_2().getNcoins() >= 0) {
                    tvCallBalance.setText(App.getUser_2().getNcoins() + "");
                }
            }
        }
    }

    /**
     * Builds the block and report action sheet. Position 1 opens ReportActivity with the peer's
     * code; any other position asks for confirmation before blocking.
     */
    private void initMenu() {
        reportTypeList = new ArrayList<>();
        reportTypeList.add(getString(R.string.system_block));
        reportTypeList.add(getString(R.string.system_report));

        menuDialog = new ActionSheetDialog(mContext)
                       .setCancelableOnTouchMenuOutside(true)
                       .setCancelButtonTitle(getString(R.string.dialog_cancel))
                       .setNeedTitle(false)
                       .addItems(reportTypeList.toArray(new String[0]))
                       .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                           @Override
                           public void onItemClick(int position) {
                               if (position == 1) {
                                   Intent intent = new Intent(mContext, ReportActivity.class);
                                   intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_USERCODE, mUserCode);

                                   startActivity(intent);
                               } else {
                                   SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                                   pDialog.setContentText(R.string.block_context);
                                   pDialog.setConfirmText(R.string.label_block);
                                   pDialog.setCancelText(R.string.dialog_cancel);
                                   pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                       @Override
                                       public void onClick(SweetAlertDialog sweetAlertDialog) {
                                           // With no peer code there is nothing to block, and the
                                           // dialog does nothing.
                                           if (!TextUtils.isEmpty(mUserCode)) {
                                               //拉黑对方
                                               Block(mUserCode);
                                           }
                                       }
                                   });
                                   pDialog.setTitleText(R.string.block_title).show();
                               }
                           }
                       });
    }

    /**
     * 设置隐藏提示
     */
    private void HideMessageLab() {
        // Hides the banner at once; auto-hide callbacks that were already scheduled still run
        // later.
        tvCallTitle.setVisibility(View.GONE);
    }

    @Event(value = {R.id.btnCallLike, R.id.btnCallStop, R.id.btnCallVideo, R.id.tvCallBalance, R.id.btnCallBuy, R.id.ivCallChange, R.id.ivCallMenu, R.id.ivCallClose})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btnCallLike://喜欢
                //收藏
                likeUser();
                break;
            case R.id.btnCallStop:   //结束通话
                // Before isCall is set this button dials; afterwards it ends the call.
                if (isCall) {
                    // A connected call gets STOP and a waiting one gets a cancel; either way
                    // exitRoom closes the screen after 1 second.
                    if (isCalling) {  //正在通话
                        callUserEvent(OnlineSignaling.STOP.value());
                    } else {       //取消等待或者拒绝
                        callCancelUser();
                    }

                    startVibrator();

                    exitRoom();     //退出房间
                } else if (App.getUser_2() == null || App.getUser_2().getNcoins() < 15) {
                    ShowTopWarnMsg(R.string.call_less_coins);
                    BuyCoinsDialog dialog = new BuyCoinsDialog(this);
                    dialog.show();
                } else {
                    startVibrator();    //震动
                    // Set before the request returns, so the next tap cancels instead of dialing
                    // again.
                    isCall = true;
                    callOutEvent();
                }
                break;
            case R.id.btnCallVideo:       //开启视频
                // Three states: video on (toggle the local camera), no video and no request (send
                // a request), and request pending (only show a notice).
                if (isVideoCall) { //已有视频
                    if (btnCallVideo.isSelected()) { //是打开视频
                        btnCallVideo.setSelected(false);
                        openVideo();
                    } else {    //是关闭视频
                        closeVideo();
                        btnCallVideo.setSelected(true);
                    }
                } else if (!btnCallVideo.isSelected()) {     //未有视频，但未请求视频
                    // The selected mark records the pending request; REJECTED_VIDEO or a failed
                    // request clears it.
                    callUserEvent(OnlineSignaling.REQUEST_VIDEO.value());

                    btnCallVideo.setSelected(true);
                } else {     //已经请求视频
                    showMessage(R.string.call_requested_video, R.color.text_color, true, false);
                }

                break;
            case R.id.ivCallChange:      //切换摄像头
                // The flag is flipped first, and switchCamera is given the camera to use.
                mIsFrontCamera = !mIsFrontCamera;
                mTRTCCloud.getDeviceManager().switchCamera(mIsFrontCamera);
                break;
            case R.id.ivCallMenu:       //菜单
                if (menuDialog != null) {
                    menuDialog.showMenu();
                }
                break;
            case R.id.ivCallClose:         //关闭
                // Only reachable before dialing, because the button is hidden once the call is
                // placed or accepted.
                finish();
                break;
            case R.id.tvCallBalance:       //显示余额
            case R.id.btnCallBuy:          //购买
                BuyCoinsDialog dialog = new BuyCoinsDialog(this);
                dialog.show();

                break;
        }
    }

    /**
     * 开启视频
     */
    private void openVideo() {
        // Skipped once exitRoom has nulled the engine. Otherwise it starts the local preview in
        // the VideoChatView and shows the camera switch.
        if (mTRTCCloud != null) {
            btnCallVideo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_live_closed));
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalVideoView.getVideoView());

            mLocalVideoView.show();

            ivCallChange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭视频
     */
    private void closeVideo() {
        // Stops the local preview, hides its view and hides the camera switch; skipped once the
        // engine is gone.
        if (mTRTCCloud != null) {
            btnCallVideo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_live_open));
            mTRTCCloud.stopLocalPreview();

            mLocalVideoView.hide();

            ivCallChange.setVisibility(View.GONE);
        }
    }

    /**
     * 进入视频房间
     *
     * @param sdkAppId sdk APP 编号
     * @param roomId   房间编号
     * @param userSig  用户签名
     */
    private void enterRoom(int sdkAppId, int roomId, String userSig) {
        // Joins as an anchor so both sides publish, using the current user's code from
        // App.getUser_2() as the user id. It also starts the microphone, turns on ear monitoring
        // and shows the menu.
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = App.getUser_2().getUsercode();
        trtcParams.roomId = roomId;
        trtcParams.userSig = userSig;
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTCAppSceneVideoCall);

        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
        mTRTCCloud.getAudioEffectManager().enableVoiceEarMonitor(true);

        ivCallMenu.setVisibility(View.VISIBLE);
    }

    /**
     * 退出房间
     */
    private void exitRoom() {
        // The common ending path. The listener is removed first so no more engine callbacks
        // arrive, then audio, preview and remote views stop and the room is left. The shared
        // instance is destroyed and the screen closes 1 second later. A repeat call skips the
        // engine block because mTRTCCloud is already null.
        if (mTRTCCloud != null) {
            if (trtcCloudImplListener != null) {
                mTRTCCloud.removeListener(trtcCloudImplListener);
            }

            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.stopAllRemoteView();
            mTRTCCloud.exitRoom();
        }

        if (timeExecutor != null) {
            // Stops further ticks; nulling it makes the scheduling guards skip.
            timeExecutor.shutdown();
            timeExecutor = null;
        }

        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();

        x.task().postDelayed(() -> {
            finish();
        }, 1000);
    }

    /**
     * 将数据转换成00:00制式
     *
     * @param time 用时
     */
    private String format(long time) {
        // Minutes wrap at 60. Example: 3725 s gives minute 62 % 60 = 2 and second 5, so "02:05".
        long second = time % 60;
        int minute = (int) (time / 60 % 60);

        return String.format("%02d:%02d", minute, (int) second);
    }

    /**
     * 震动
     */
    private void startVibrator() {
        // Does nothing until initLayout has fetched the vibrator service.
        if (vibrator != null) {
            // This is a single 50 ms pulse. A repeat index of -1 plays the pattern once, without
            // a loop.
            long[] timings={50};//create timings.
            int repeat=-1;//create repeat.
            VibrationEffect ve= VibrationEffect.createWaveform(timings, repeat);
            vibrator.vibrate(ve);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    //
    //                      Call判断空间
    //
    /////////////////////////////////////////////////////////////////////////////////
    private class TRTCCloudImplListener extends TRTCCloudListener {

        /**
         * Only onError checks this reference; the other callbacks use the outer activity directly.
         */
        private WeakReference<CallActivity> mContext;

        public TRTCCloudImplListener(CallActivity activity) {
            super();
            mContext = new WeakReference<CallActivity>(activity);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            // Shows the engine's message and code, and ends the call 3 seconds later.
            if (mContext.get() != null) {
                //震动
                startVibrator();
                showMessage("onError: " + errMsg + "[" + errCode + "]", R.color.text_color, false, true);
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            // Does not check userId. Audio becoming available reveals the call controls; audio
            // going away is treated as the call ending, with a toast and an immediate exitRoom.
            if (available) {
                btnCallLike.setVisibility(View.VISIBLE);
                btnCallVideo.setVisibility(View.VISIBLE);
                btnCallLike.setVisibility(View.VISIBLE);
                tvCallTime.setVisibility(View.VISIBLE);
            } else {
                //震动
                startVibrator();
                Toast.makeText(CallActivity.this, getString(R.string.live_link_call_call_ended), Toast.LENGTH_LONG).show();
                exitRoom();
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            // Ignored after teardown or while finishing, and only the peer's stream is acted on.
            if (mTRTCCloud != null && !isDestroyed() && !isFinishing()) {
                if (mUserCode.equals(userId)) {
                    if (available) {
                        // Hides the avatar and name so the remote video is visible.
                        sdvCallUserHeadimg.setVisibility(View.GONE);
                        tvCallUserName.setVisibility(View.GONE);
                        //如果可用的話，啟動遠端的影像
                        mTRTCCloud.startRemoteView(mUserCode, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, txCallUserVideo);
                    } else {
                        sdvCallUserHeadimg.setVisibility(View.VISIBLE);
                        tvCallUserName.setVisibility(View.VISIBLE);
                        //如果不可用的話，停止遠端影像
                        mTRTCCloud.stopAllRemoteView();
                    }
                }
            }
        }
    }

    /**
     * Sends the given signaling type for the current room; STOP shows an ended toast first. A
     * successful ACCEPT sets isCalling. On a server error code, video types clear the pending
     * selection, and the error shows and hides itself.
     */
    private void callUserEvent(int type) {
        if (type == OnlineSignaling.STOP.value()) {
            Toast.makeText(mContext, getString(R.string.live_link_call_call_ended), Toast.LENGTH_LONG).show();
        }

        callEventRequest = HttpHelper.callUserEvent(mRoomId, type, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onSuccess(ResponseV3Bean response) {
                if (response.getCode() == ErrorCodeConfig.Success) {
                    if (type == OnlineSignaling.ACCEPT.value()) {
                        isCalling = true;
                    }
                } else {
                    if (type == OnlineSignaling.OPEN_VIDEO.value() || type == OnlineSignaling.REQUEST_VIDEO.value()) {
                        btnCallVideo.setSelected(false);
                    }

                    showMessage(ErrorCodeConfig.getErrorString(response.getCode()), R.color.error_stroke_color, true, false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The video button is reset for OPEN_VIDEO or REQUEST_VIDEO, on a network error as
                // on a server error code.
                if (type == OnlineSignaling.OPEN_VIDEO.value() || type == OnlineSignaling.REQUEST_VIDEO.value()) {
                    btnCallVideo.setSelected(false);
                }

                showMessage(R.string.call_error, R.color.error_stroke_color, true, false);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Asks the server to call the peer. On success the room data is saved into mAppId, mRoomId and
     * mUserSign for the later ACCEPT event. A null body shows a wait tip and keeps the screen
     * open. An error code or a network failure shows a message and calls exitRoom after 3 seconds.
     */
    private void callOut() {
        callUserRequest = HttpHelper.callUser(mUserCode, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onSuccess(ResponseV3Bean response) {
                if (response.getCode() == ErrorCodeConfig.Success) {
                    CallV3Bean bean = JSON.parseObject(response.getData(), CallV3Bean.class);
                    if (bean != null) {
                        mAppId = bean.getAppid();
                        mRoomId = bean.getRoomid();
                        mUserSign = bean.getUsersign();
                    } else {
                        ShowTopMsg(R.string.live_link_call_request_wait_tips);
                    }
                } else {
                    ShowSerErrorTopMsg(response.getCode());

                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitRoom();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ShowTopErrMsg(R.string.system_network_error);

                x.task().postDelayed(() -> {
                    exitRoom();
                }, 3000);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //呼叫取消
    private void callCancelUser() {
        // Shows the ended toast, then posts a cancel for mRoomId and ignores the result. On an
        // outgoing call mRoomId is still 0 if the callOut response has not arrived.
        Toast.makeText(mContext, getString(R.string.live_link_call_call_ended), Toast.LENGTH_LONG).show();

        cancelUserRequest = HttpHelper.callCancelUser(mRoomId, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onSuccess(ResponseV3Bean response) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //呼出对方
    private void callOutEvent() {
        // Hides the price, shows the dialing tip and sends the call request. It turns btnCallStop
        // into a hang-up button and hides close.
        tvCallPrice.setVisibility(View.GONE);
        showMessage(R.string.call_out_tip, R.color.text_color, false, false);

        //發起聊天邀請訊息
        callOut();

        btnCallStop.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_call_stop));
        ivCallClose.setVisibility(View.GONE);

        // The wait is counted from the call, not from the opening of the screen.
        programStart = System.currentTimeMillis();
        if (timeTask != null && timeExecutor != null) { //开始延时进程
            timeExecutor.scheduleAtFixedRate(timeTask, 0, 1, TimeUnit.SECONDS);
        }
    }

    //设置显示信息
    private void showMessage(final String message, final @ColorRes int textId, boolean isAutoHide, final boolean isEnd) {
        // isAutoHide hides the banner after 5 seconds and isEnd calls exitRoom after 3 seconds;
        // the two are independent and both can apply.
        tvCallTitle.setText(message);
        tvCallTitle.setTextColor(ContextCompat.getColor(mContext, textId));
        tvCallTitle.setVisibility(View.VISIBLE);
        if (isAutoHide) {
            (new Handler(Looper.getMainLooper())).postDelayed(() -> {
                tvCallTitle.setVisibility(View.GONE);
            }, 5000);
        }

        if (isEnd) {
            (new Handler(Looper.getMainLooper())).postDelayed(() -> {
                exitRoom();
            }, 3000);
        }
    }

    //设置显示信息
    private void showMessage(final @StringRes int resId, @ColorRes int textId, boolean isAutoHide, final  boolean isEnd) {
        // Resolves the string resource and passes it to the text version.
        showMessage(getString(resId), textId, isAutoHide, isEnd);
    }

    //收藏
    private void likeUser() {
        //不能重复关注
        if (btnCallLike.isSelected()) {
            // The selected state marks an existing like; it is set before the request and never
            // cleared on this screen.
            return;
        }

        btnCallLike.setSelected(true);

        TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_LIKEME, mUserCode, "", -1);
    }

    /**
     * 启动在线聊天 - 呼入
     *
     * @param context   context
     * @param bean      响应数据
     * @param isRunBack 是否运行在后台
     */
    public static void openOnlineChatIn(Context context, RemoteMessageBean bean, boolean isRunBack) {
        // Fills every extra that getIntentData needs for an incoming call. NEW_TASK is added when
        // isRunBack is true. ShowCall is set before launch, and onDestroy resets it to Hide.
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(IntentExtraDataKeyConfig.SELECT_TYPE, CALL_TYPE_IN);
        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_CODE, bean.getUserCode());
        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_NAME, bean.getUserName());
        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_URL, bean.getImageUrl());
        intent.putExtra(IntentExtraDataKeyConfig.CALL_ROOM_ID, bean.getRoomId());
        intent.putExtra(IntentExtraDataKeyConfig.CALL_APP_ID, bean.getAppId());
        intent.putExtra(IntentExtraDataKeyConfig.CALL_USER_SIGN, bean.getUserSign());
        if (isRunBack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        GApp.getInstance().callUITypeEnum = CallUITypeEnum.ShowCall;

        context.startActivity(intent);
    }

    /**
     * 启动在线聊天 - 呼出
     *
     * @param context  上下文
     * @param usercode 用户码
     * @param username 用户名
     * @param imgurl   头像
     */
    public static void openOnlineChatOut(Context context, String usercode, String username, String imgurl) {
        // Carries only the peer's code, name and avatar; the room data comes later from the
        // callOut response.
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(IntentExtraDataKeyConfig.SELECT_TYPE, CALL_TYPE_OUT);
        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_CODE, usercode);
        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_NAME, username);
        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_URL, imgurl);

        context.startActivity(intent);
    }
}
