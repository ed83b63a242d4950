/*
 * Holds the views of one row in a private album request list, bound by xUtils @ViewInject ids. An
 * adapter uses them to show the requester's avatar, name, detail, gender and badges, an unread
 * marker, and action and status labels.
 */
package com.zendenex.datingapp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.BaseRecyclerViewHolder;

import org.xutils.view.annotation.ViewInject;

public class PriAlbumRequestHolder extends BaseRecyclerViewHolder {
    @ViewInject(R.id.ll_item)
    public LinearLayout ll_item;

    @ViewInject(R.id.tv_username)
    public TextView tv_username;

    @ViewInject(R.id.ivVerified)
    public ImageView ivVerified;

    @ViewInject(R.id.tv_detail)
    public TextView tv_detail;

    @ViewInject(R.id.tv_gender)
    public TextView tv_gender;

    /**
     * Five separate TextViews are bound for accept, decline, revoke, accepted and declined.
     * Nothing here chooses among them, so the adapter must set each one's visibility.
     */
    @ViewInject(R.id.tvAccept)
    public TextView tvAccept;

    @ViewInject(R.id.tvDecline)
    public TextView tvDecline;

    @ViewInject(R.id.tvRevoke)
    public TextView tvRevoke;

    @ViewInject(R.id.tvAccepted)
    public TextView tvAccepted;

    @ViewInject(R.id.tvDeclined)
    public TextView tvDeclined;

    @ViewInject(R.id.civ_headimg)
    public SimpleDraweeView civ_headimg;

    @ViewInject(R.id.iv_member)
    public ImageView iv_member;

    @ViewInject(R.id.ivUnRead)
    public ImageView ivUnRead;

    public PriAlbumRequestHolder(View itemView) {
        super(itemView);
    }
}
