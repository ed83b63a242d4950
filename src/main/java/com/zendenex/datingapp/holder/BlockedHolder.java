/*
 * Holds the views of one row in a list of blocked users, bound from the item layout by the xUtils
 * @ViewInject ids, so an adapter can fill the name, detail, gender, avatar and badges and handle
 * unblocking.
 */
package com.zendenex.datingapp.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.BaseRecyclerViewHolder;

import org.xutils.view.annotation.ViewInject;

public class BlockedHolder extends BaseRecyclerViewHolder {

    @ViewInject(R.id.llItem)
    public LinearLayout llItem;

    @ViewInject(R.id.tvUsername)
    public TextView tvUsername;

    @ViewInject(R.id.ivVerified)
    public ImageView ivVerified;

    @ViewInject(R.id.tvDetail)
    public TextView tvDetail;

    @ViewInject(R.id.tvGender)
    public TextView tvGender;

    /**
     * Despite its iv prefix this field is a Button, so the layout element with this id must be a
     * Button or a subclass.
     */
    @ViewInject(R.id.ivUnBlock)
    public Button ivUnBlock;

    @ViewInject(R.id.sdvHeadimg)
    public SimpleDraweeView sdvHeadimg;

    @ViewInject(R.id.ivMember)
    public ImageView ivMember;

    public BlockedHolder(View itemView) {
        super(itemView);
    }
}
