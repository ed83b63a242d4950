/*
 * Adds to MomentsHolder only fields that ViewInject fills by id, so every id listed here must
 * exist in the feed row layout; which areas show is left to the binding code.
 */
package com.zendenex.transgapp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.holder.MomentsHolder;
import com.zendenex.transgapp.R;

import org.xutils.view.annotation.ViewInject;

/**
 * A moments feed row: the moment's views, and those of the topic card and today's shots.
 */
public class MomentsV3Holder extends MomentsHolder {

    @ViewInject(R.id.clTopicContent)
    public View clTopicContent;

    @ViewInject(R.id.clTopicContentSub)
    public View clTopicContentSub;

    @ViewInject(R.id.clTopicType)
    public View clTopicType;

    @ViewInject(R.id.tvTopicType)
    public TextView tvTopicType;

    @ViewInject(R.id.tvTopicContext)
    public TextView tvTopicContext;

    @ViewInject(R.id.tvTopicCount)
    public TextView tvTopicCount;

    @ViewInject(R.id.ivTopicHot)
    public ImageView ivTopicHot;

    @ViewInject(R.id.btnJoinTopic)
    public TextView btnJoinTopic;

    /**
     * Four fixed head-image slots, so a topic card can show at most four heads with these views.
     */
    @ViewInject(R.id.sdvHeadimg1)
    public SimpleDraweeView sdvHeadimg1;

    @ViewInject(R.id.sdvHeadimg2)
    public SimpleDraweeView sdvHeadimg2;

    @ViewInject(R.id.sdvHeadimg3)
    public SimpleDraweeView sdvHeadimg3;

    @ViewInject(R.id.sdvHeadimg4)
    public SimpleDraweeView sdvHeadimg4;

    @ViewInject(R.id.clTodayContent)
    public View clTodayContent;

    /**
     * A nested list inside the row; its layout manager and adapter are not set here.
     */
    @ViewInject(R.id.rvTodayList)
    public RecyclerView rvTodayList;

    public MomentsV3Holder(View itemView) {
        super(itemView);
    }
}

