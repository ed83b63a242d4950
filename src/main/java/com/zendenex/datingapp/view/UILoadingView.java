/*
 * Swaps the content children of this frame for one state view at a time: a centred spinner, a
 * retry text, or a view inflated from customLayoutId. Every public show method goes through show,
 * which keeps at most one state view in state and hides the content children while it is attached.
 * showContent passes null, which removes the state view and makes the other children visible
 * again.
 */
package com.zendenex.datingapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendenex.datingapp.R;

/**
 * Wraps a screen's content (its children in the layout) and shows instead of it a loading
 * indicator, a network error with a retry tap, or a custom view (the empty state).
 */
public class UILoadingView extends FrameLayout {
    /**
     * Layout inflated by showCustom. Change it with setCustomLayoutId before calling showCustom,
     * because each call inflates it anew.
     */
    private int customLayoutId = R.layout.empty_layout;
    private View state;

    public UILoadingView(Context context) {
        super(context);
    }

    public UILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomLayoutId(int customLayoutId) {
        this.customLayoutId = customLayoutId;
    }

    /**
     * The old state view is removed before the loop so it is not counted among the children. The
     * new one is added after the loop so it is not hidden itself.
     */
    private void show(View view, OnClickListener listener) {
        if (state != null) {
            removeView(state);
        }
        state = view;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(view == null ? VISIBLE : GONE);
        }
        if (view != null) {
            view.setOnClickListener(listener);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void showContent() {
        show(null, null);
    }

    public void showLoading() {
        ProgressBar progress = new ProgressBar(getContext());
        FrameLayout box = new FrameLayout(getContext());
        box.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        show(box, null);
    }

    public void showNetworkError(OnClickListener retry) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.system_network_error_retry);
        show(text, retry);
    }

    public void showCustom() {
        showCustom(null);
    }

    public void showCustom(OnClickListener listener) {
        show(LayoutInflater.from(getContext()).inflate(customLayoutId, this, false), listener);
    }
}
