/*
 * Holds one row's views, each filled by xUtils' ViewInject from its id: a picture, name, gender
 * and detail texts, member, verified and message icons, a menu icon, a second picture, a nested
 * list of images, and a rating bar beside its rate text. The fields are public so binding code
 * sets them directly; every id must exist in the row layout.
 */
package com.zendenex.transgapp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.app.BaseRecyclerViewHolder;
import com.zendenex.datingapp.view.ThemeImageView;
import com.zendenex.transgapp.R;

import org.xutils.view.annotation.ViewInject;

public class AIGlamMasterHolder extends BaseRecyclerViewHolder {

    @ViewInject(R.id.sdvImage)
    public SimpleDraweeView sdvImage;

    @ViewInject(R.id.tvUsername)
    public TextView tvUsername;

    @ViewInject(R.id.tvGender)
    public TextView tvGender;

    @ViewInject(R.id.tvDetail)
    public TextView tvDetail;

    @ViewInject(R.id.ivMember)
    public ImageView ivMember;

    @ViewInject(R.id.ivVerified)
    public ImageView ivVerified;

    @ViewInject(R.id.ivMessage)
    public ImageView ivMessage;

    @ViewInject(R.id.tivMenu)
    public ThemeImageView tivMenu;

    @ViewInject(R.id.sdvImageShow)
    public SimpleDraweeView sdvImageShow;

    @ViewInject(R.id.rvImages)
    public RecyclerView rvImages;

    @ViewInject(R.id.simpleRatingBar)
    public RatingBar simpleRatingBar;

    @ViewInject(R.id.tvRate)
    public TextView tvRate;

    public AIGlamMasterHolder(View itemView) {
        super(itemView);
    }
}

