/*
 * Binds each blocked member into a row through BaseRecyclerAdapter, drawing the shared user fields
 * with UserRows and wiring two taps. The context must be a BlockedListActivity, since the rows
 * cast it to BaseActivity to open a profile and to BlockedListActivity to unblock.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.view.View;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.BlockedListActivity;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.bean.NearUserBean;
import com.zendenex.datingapp.holder.BlockedHolder;
import com.zendenex.datingapp.utils.UserUtils;

import java.util.List;

/**
 * The members I blocked; a row opens the profile, its button unblocks.
 */
public class BlockedAdapter extends BaseRecyclerAdapter<NearUserBean, BlockedHolder> {

    public BlockedAdapter(Context context, List<NearUserBean> users) {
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
    protected void bindItem(BlockedHolder holder, NearUserBean user, int position) {
        UserRows.bind(holder, user.getHeadimage(), user.getNickname(), user.getGender(), UserUtils.getDetailInfo(user),
                user.getIsgold(), user.getVerifystate());
        holder.llItem.setOnClickListener(v -> ((BaseActivity) context).startUserProfileActivity(user.getUsercode(), user.getGender()));
        holder.ivUnBlock.setVisibility(View.VISIBLE);
        holder.ivUnBlock.setText(R.string.label_unlblock);
        // The position is read at tap time, not at bind time, so it stays correct after earlier
        // rows have been removed.
        holder.ivUnBlock.setOnClickListener(v -> ((BlockedListActivity) context).unBlock(holder.getAdapterPosition(), user.getUsercode()));
    }
}
