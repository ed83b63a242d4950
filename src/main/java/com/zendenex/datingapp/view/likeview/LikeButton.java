/*
 * Draws the heart as a full-size ImageView whose selected flag mirrors the liked field. A click
 * flips the state through setLiked and then reports the new state to the listener, if one is set.
 * setLiked itself reports nothing, so the owner can restore a state on bind without triggering a
 * like.
 */
package com.zendenex.datingapp.view.likeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.utils.UIUtil;

/**
 * A heart that a tap turns on (liked) or off (unliked), telling the listener; setLiked only shows
 * a state.
 */
public class LikeButton extends FrameLayout {
    private final ImageView icon;
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.like_heart);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            // The state flips first, so the check below sees the new value: a tap on an unliked
            // heart calls liked.
            setLiked(!liked);
            if (onLikeListener != null) {
                if (liked) {
                    onLikeListener.liked(this);
                } else {
                    onLikeListener.unLiked(this);
                }
            }
        });
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        icon.setSelected(liked);
    }

    public void setIconSizeDp(int dp) {
        int px = UIUtil.dip2px(dp);
        // Replaces the icon's full-size params with a centred square of the converted size.
        icon.setLayoutParams(new LayoutParams(px, px, android.view.Gravity.CENTER));
    }

    /**
     * Drops the listener, for a button about to be recycled.
     */
    public void deinit() {
        onLikeListener = null;
    }
}
