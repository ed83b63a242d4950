/*
 * Reuses the blocked-list row layout and BlockedHolder to show glam-like notices, giving the
 * holder's fields new roles. The gender label carries a fixed "liked" text and the detail line
 * shows the time. The unblock button is always hidden. The context must be a BaseActivity, as a
 * row tap casts it to open the member's profile.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.view.View;

import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.bean.GlamNotifyBean;
import com.zendenex.datingapp.holder.BlockedHolder;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.TimeUtils;
import com.zendenex.transgapp.R;

import java.util.List;

/**
 * Who liked my glams: the member, when, and the glam's picture; a row opens the member's profile.
 */
public class GlamNoticeAdapter extends BaseRecyclerAdapter<GlamNotifyBean, BlockedHolder> {

    public GlamNoticeAdapter(Context context, List<GlamNotifyBean> notices) {
        super(context, notices);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_blocked;
    }

    @Override
    protected BlockedHolder createViewHolder(View view) {
        return new BlockedHolder(view);
    }

    @Override
    protected void bindItem(BlockedHolder holder, GlamNotifyBean notice, int position) {
        FrescoUtils.showThumb(holder.sdvHeadimg, notice.getHeadimage(), notice.getGender());
        holder.tvUsername.setText(notice.getNickname());
        holder.tvGender.setText(R.string.glam_notice_liked);
        // The notice time goes through TimeUtils.transformTimeInside before display.
        holder.tvDetail.setText(TimeUtils.transformTimeInside(notice.getTime()));
        // The member badge shows only when isgold is exactly 1.
        holder.ivMember.setVisibility(notice.getIsgold() == 1 ? View.VISIBLE : View.GONE);
        // The verified badge shows only for the pass verify state.
        holder.ivVerified.setVisibility(notice.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS ? View.VISIBLE : View.GONE);
        holder.ivUnBlock.setVisibility(View.GONE);
        holder.llItem.setOnClickListener(v -> ((BaseActivity) context).startUserProfileActivity(notice.getUsercode(), notice.getGender()));
    }
}
