/*
 * Reuses the item_feedback layout and FeedbackListAdapter.Holder. The replier's nickname goes in
 * the title slot, the reply text in the content slot and the formatted creation time below; unlike
 * the feedback list, rows get no click listener.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.view.View;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.bean.FeedbackReplyBean;
import com.zendenex.datingapp.utils.TimeUtils;

import java.util.List;

/**
 * The replies of a feedback thread: who wrote, what and when.
 */
public class FeedbackReplyAdapter extends BaseRecyclerAdapter<FeedbackReplyBean, FeedbackListAdapter.Holder> {

    public FeedbackReplyAdapter(Context context, List<FeedbackReplyBean> replies) {
        super(context, replies);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_feedback;
    }

    @Override
    protected FeedbackListAdapter.Holder createViewHolder(View view) {
        return new FeedbackListAdapter.Holder(view);
    }

    @Override
    protected void bindItem(FeedbackListAdapter.Holder holder, FeedbackReplyBean reply, int position) {
        // In this list the title view holds the replier's nickname, not a feedback title.
        holder.title.setText(reply.getNickname());
        holder.content.setText(reply.getContent());
        holder.time.setText(TimeUtils.transformTimeInside(reply.getCreatetime()));
    }
}
