/*
 * Built from XML through the two-argument constructor; onFinishInflate wires the buttons, and
 * setUserInfo fills the banner and starts a repeating vibration. Accept stops the vibration, hides
 * the view and opens CallActivity with the stored call; decline sends OnlineSignaling.CANCEL for
 * the call's room and posts DismissWindowViewEvent so a subscriber removes the banner. setUserInfo
 * must run before a tap, since both buttons read call.
 */
package com.zendenex.transgapp.view;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.appenum.CallUITypeEnum;
import com.zendenex.datingapp.bean.RemoteMessageBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.im.signaling.OnlineSignaling;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.activity.CallActivity;
import com.zendenex.transgapp.app.GApp;
import com.zendenex.transgapp.event.DismissWindowViewEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The incoming-call banner (top_window_layout): who calls, while the phone vibrates; accept opens
 * the call, decline tells the caller and closes the banner.
 */
public class TopWindowView extends LinearLayout {
    /**
     * Set by setUserInfo; null until then.
     */
    private RemoteMessageBean call;

    public TopWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.btnTopAccept).setOnClickListener(v -> {
            stopVibrator();
            setVisibility(GONE);
            CallActivity.openOnlineChatIn(getContext(), call, false);
        });
        findViewById(R.id.btnTopDecline).setOnClickListener(v -> {
            // Hide is set before the cancel goes out, so a later cancel push leaves the state at
            // Hide and a new invitation can again move it to StartShow.
            GApp.getInstance().callUITypeEnum = CallUITypeEnum.Hide;
            // The reply is ignored; the banner closes right away whether the cancel succeeds or
            // not.
            HttpHelper.callUserEvent(call.getRoomId(), OnlineSignaling.CANCEL.value(), new ICustomCallback<ResponseV3Bean>() {
                @Override
                public void onSuccess(ResponseV3Bean result) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onFinished() {
                }
            });
            EventBus.getDefault().post(new DismissWindowViewEvent());
        });
    }

    public void setUserInfo(RemoteMessageBean call) {
        this.call = call;
        FrescoUtils.showThumb((SimpleDraweeView) findViewById(R.id.sdvTopHead), call.getImageUrl(), 0);
        ((TextView) findViewById(R.id.tvTopName)).setText(call.getUserName());
        Vibrator vibrator = getContext().getSystemService(Vibrator.class);
        if (vibrator != null) {
            // Timings {0, 800, 800} with repeat index 0: no delay, 800 ms on, 800 ms off, looping
            // until cancel is called.
            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 800, 800}, 0));
        }
    }

    /**
     * Vibrator.cancel ends the endless loop started in setUserInfo; the method is public so code
     * outside the view can stop it too.
     */
    public void stopVibrator() {
        Vibrator vibrator = getContext().getSystemService(Vibrator.class);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
