/*
 * Shows a camera video view as a 120 by 160 dp window in the top end corner of the screen's
 * content layout, and takes it out again. show and hide each check whether the view is attached,
 * so either may be repeated.
 */
package com.zendenex.transgapp.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zendenex.datingapp.utils.UIUtil;

/**
 * My own camera picture during a call: a small window in the corner of the call screen.
 */
public class VideoChatView {
    private final Activity activity;
    private final TXCloudVideoView videoView;

    public VideoChatView(Context context) {
        // The context must be an Activity or this cast throws; show() reaches the screen's content
        // view through it.
        activity = (Activity) context;
        videoView = new TXCloudVideoView(context);
    }

    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    public void show() {
        // Android throws when a view that already has a parent is added again, so a second show()
        // does nothing.
        if (videoView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UIUtil.dip2px(120), UIUtil.dip2px(160), Gravity.TOP | Gravity.END);
            params.topMargin = UIUtil.dip2px(80);
            params.rightMargin = UIUtil.dip2px(16);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(videoView, params);
        }
    }

    public void hide() {
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
    }

    public void destroy() {
        hide();
    }
}
