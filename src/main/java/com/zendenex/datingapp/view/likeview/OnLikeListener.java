/*
 * Receives a LikeButton's tap, after its liked state has flipped.
 */
package com.zendenex.datingapp.view.likeview;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
