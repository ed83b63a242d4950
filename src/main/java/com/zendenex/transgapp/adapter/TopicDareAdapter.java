/*
 * Shows each DareTopicBean as its title after a '#', reusing TodayShotsAdapter.Holder and the
 * item_today_shot layout with the picture hidden. The listener is optional and is read at tap
 * time; without one, a tap starts TopicDareMomentActivity with the topic's code and title in the
 * dare_code and dare_title extras.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.bean.DareTopicBean;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.activity.TopicDareMomentActivity;

import java.util.List;

/**
 * Topics and dares by title. A tap goes to the item listener when there is one (picking a topic
 * for a post), else it opens the dare's moments.
 */
public class TopicDareAdapter extends BaseRecyclerAdapter<DareTopicBean, TodayShotsAdapter.Holder> {
    private ItemClick itemClick;

    public interface ItemClick {
        /**
         * Gets the tapped row view, its topic and the adapter position it was bound at.
         */
        void OnClick(View view, DareTopicBean topic, int position);
    }

    public TopicDareAdapter(Context context, List<DareTopicBean> topics, int type) {
        super(context, topics);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_today_shot;
    }

    @Override
    protected TodayShotsAdapter.Holder createViewHolder(View view) {
        return new TodayShotsAdapter.Holder(view);
    }

    @Override
    protected void bindItem(TodayShotsAdapter.Holder holder, DareTopicBean topic, int position) {
        // Topics have no picture; this adapter never makes the image visible again, so recycled
        // rows stay text only.
        holder.image.setVisibility(View.GONE);
        holder.name.setText("#" + topic.getTitle());
        holder.itemView.setOnClickListener(v -> {
            if (itemClick != null) {
                itemClick.OnClick(v, topic, position);
            } else {
                context.startActivity(new Intent(context, TopicDareMomentActivity.class)
                        .putExtra("dare_code", topic.getCode()).putExtra("dare_title", topic.getTitle()));
            }
        });
    }
}
