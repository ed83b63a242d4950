/*
 * Holds the views of one row in a moment notice list, bound by xUtils @ViewInject ids: avatar,
 * name and badges, reply text, time, praise and unread indicators, plus a text field and an image
 * for the moment.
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

public class MomentNoticeHolder extends BaseRecyclerViewHolder {

    @ViewInject(R.id.llItem)
    public LinearLayout llItem;

    @ViewInject(R.id.sdvImage)
    public SimpleDraweeView sdvImage;

    @ViewInject(R.id.ivMember)
    public ImageView ivMember;

    @ViewInject(R.id.tvUsername)
    public TextView tvUsername;

    @ViewInject(R.id.ivVerified)
    public ImageView ivVerified;

    @ViewInject(R.id.tvReplyContent)
    public TextView tvReplyContent;

    @ViewInject(R.id.tvMTConnect)
    public TextView tvMTConnect;

    @ViewInject(R.id.tvTime)
    public TextView tvTime;

    @ViewInject(R.id.sdvMTImage)
    public SimpleDraweeView sdvMTImage;

    @ViewInject(R.id.ivPraised)
    public ImageView ivPraised;

    @ViewInject(R.id.ivUnRead)
    public ImageView ivUnRead;

    public MomentNoticeHolder(View itemView) {
        super(itemView);
    }
}
