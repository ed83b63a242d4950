/*
 * Fills one item_feedback row per FeedbackBean through the BaseRecyclerAdapter template.
 * getLayoutId names the layout, createViewHolder wraps it in Holder, and bindItem fills the title,
 * content and formatted creation time.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.FeedbackDetailsActivity;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.app.BaseRecyclerViewHolder;
import com.zendenex.datingapp.bean.FeedbackBean;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.utils.TimeUtils;

import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * My feedback threads; a row opens the thread with its replies.
 */
public class FeedbackListAdapter extends BaseRecyclerAdapter<FeedbackBean, FeedbackListAdapter.Holder> {

    /**
     * Public and static, so FeedbackReplyAdapter reuses it for the same item_feedback layout; its
     * views are marked for xUtils injection by id.
     */
    public static class Holder extends BaseRecyclerViewHolder {
        @ViewInject(R.id.tvFeedbackTitle)
        TextView title;
        @ViewInject(R.id.tvFeedbackContent)
        TextView content;
        @ViewInject(R.id.tvTime)
        TextView time;

        public Holder(View itemView) {
            super(itemView);
        }
    }

    public FeedbackListAdapter(Context context, List<FeedbackBean> feedbacks) {
        super(context, feedbacks);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_feedback;
    }

    @Override
    protected Holder createViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    protected void bindItem(Holder holder, FeedbackBean feedback, int position) {
        holder.title.setText(feedback.getTitle());
        holder.content.setText(feedback.getContent());
        // createtime is passed through TimeUtils.transformTimeInside before display rather than
        // shown raw.
        holder.time.setText(TimeUtils.transformTimeInside(feedback.getCreatetime()));
        // The id comes from the bean captured for this bind. FeedbackDetailsActivity receives it
        // under SELECT_KEY.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, FeedbackDetailsActivity.class)
                .putExtra(IntentExtraDataKeyConfig.SELECT_KEY, feedback.getId())));
    }
}
