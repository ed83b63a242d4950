/*
 * Holds the views of one row in a likes list, bound through xUtils @ViewInject, so an adapter can
 * set the name, detail, gender, avatar, badges, unread marker, like button and send-message icon.
 */
package com.zendenex.datingapp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.BaseRecyclerViewHolder;
import com.zendenex.datingapp.view.likeview.LikeButton;

import org.xutils.view.annotation.ViewInject;

public class LikeHolder extends BaseRecyclerViewHolder {

    @ViewInject(R.id.ite_like_ll_item)
    public LinearLayout ite_like_ll_item;

    @ViewInject(R.id.ite_like_tv_username)
    public TextView ite_like_tv_username;

    @ViewInject(R.id.ivVerified)
    public ImageView ivVerified;

    /**
     * The annotation id, not the field name, picks the view. This field binds tvDetail, as the
     * gender and member fields bind tvGender and ivMember, so renaming fields is harmless but the
     * ids must match the layout.
     */
    @ViewInject(R.id.tvDetail)
    public TextView ite_like_tv_user_detail;

    @ViewInject(R.id.tvGender)
    public TextView ite_like_tv_gender;

    /**
     * LikeButton is the app's own view class, so the element with this id must be of that type.
     */
    @ViewInject(R.id.ivLike)
    public LikeButton ivLike;

    @ViewInject(R.id.ite_like_iv_send_message)
    public ImageView ite_like_iv_send_message;

    @ViewInject(R.id.ite_like_civ_headimg)
    public SimpleDraweeView ite_like_civ_headimg;

    @ViewInject(R.id.ivMember)
    public ImageView ite_like_iv_member;

    @ViewInject(R.id.ivUnRead)
    public ImageView ivUnRead;

    public LikeHolder(View itemView) {
        super(itemView);
    }
}
