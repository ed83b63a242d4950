/*
 * Callback that asks the host to animate a like button at a position.
 */
package com.zendenex.datingapp.lib.Iinterface;

import com.zendenex.datingapp.view.likeview.LikeButton;

public interface LikeOnClickListtener {
    void addAnimation(LikeButton button, int position);
}
