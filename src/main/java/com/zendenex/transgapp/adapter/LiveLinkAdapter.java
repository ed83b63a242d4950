/*
 * Reuses the blocked-list row and BlockedHolder for Live Link members, turning the unblock button
 * into a call button that opens CallActivity for that member. Both badges are always hidden. The
 * detail line tells whether the member is waiting for calls or just online.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.view.View;

import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.bean.SpaceGUserBean;
import com.zendenex.datingapp.holder.BlockedHolder;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.activity.CallActivity;

import java.util.List;

/**
 * The members in Live Link; the call button calls a member who is online or waiting for calls.
 */
public class LiveLinkAdapter extends BaseRecyclerAdapter<SpaceGUserBean, BlockedHolder> {

    public LiveLinkAdapter(Context context, List<SpaceGUserBean> users) {
        super(context, users);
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
    protected void bindItem(BlockedHolder holder, SpaceGUserBean user, int position) {
        FrescoUtils.showThumb(holder.sdvHeadimg, user.getHeadimage(), user.getGender());
        holder.tvUsername.setText(user.getNickname());
        // The gender label comes from a MustacheData lookup keyed by the gender as a string.
        holder.tvGender.setText(MustacheData.getDataItem(1001, user.getGender() + ""));
        // An ismeet of 2 shows the call-me text; any other value shows online.
        holder.tvDetail.setText(user.getIsmeet() == 2 ? R.string.live_link_call_me : R.string.live_link_online);
        holder.ivMember.setVisibility(View.GONE);
        holder.ivVerified.setVisibility(View.GONE);
        // The call button is hidden on the signed-in member's own row, so no one calls themselves.
        // With nobody signed in, it is shown.
        boolean self = App.getUser_2() != null && user.getUsercode().equals(App.getUser_2().getUsercode());
        holder.ivUnBlock.setVisibility(self ? View.GONE : View.VISIBLE);
        holder.ivUnBlock.setText(R.string.live_link_call);
        holder.ivUnBlock.setOnClickListener(v -> CallActivity.openOnlineChatOut(context, user.getUsercode(), user.getNickname(), user.getHeadimage()));
    }
}
