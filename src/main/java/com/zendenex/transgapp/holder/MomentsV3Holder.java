package com.zendenex.transgapp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.app.BaseRecyclerViewHolder;
import com.zendenex.datingapp.view.likeview.LikeButton;
import com.zendenex.datingapp.view.viewpagerx.ViewPageRoundView;
import com.zendenex.transgapp.R;

import org.xutils.view.annotation.ViewInject;

public class MomentsV3Holder extends BaseRecyclerViewHolder {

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

    @ViewInject(R.id.ivMenu)
    public ImageView ivMenu;

    @ViewInject(R.id.ivDelete)
    public ImageView ivDelete;

    @ViewInject(R.id.tvTime)
    public TextView tvTime;

    @ViewInject(R.id.tvContent)
    public TextView tvContent;

    @ViewInject(R.id.rvImages)
    public RecyclerView rvImages;

    @ViewInject(R.id.ivPraise)
    public LikeButton ivPraise;

    @ViewInject(R.id.tvPraiseNum)
    public TextView tvPraiseNum;

    @ViewInject(R.id.rvPraiseList)
    public RecyclerView rvPraiseList;

    @ViewInject(R.id.llReply)
    public LinearLayout llReply;

    @ViewInject(R.id.rvReplyList)
    public RecyclerView rvReplyList;

    @ViewInject(R.id.llPass)
    public LinearLayout llPass;

    @ViewInject(R.id.ivPass)
    public ImageView ivPass;

    @ViewInject(R.id.tvPass)
    public TextView tvPass;

    @ViewInject(R.id.llItemMoment)
    public LinearLayout llItemMoment;

    @ViewInject(R.id.llItemMomentContent)
    public LinearLayout llItemMomentContent;

    @ViewInject(R.id.llContent)
    public LinearLayout llContent;

    @ViewInject(R.id.rlSuggested)
    public RelativeLayout rlSuggested;

    @ViewInject(R.id.vpSuggested)
    public ViewPager vpSuggested;

    @ViewInject(R.id.redRound)
    public ViewPageRoundView redRound;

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

    @ViewInject(R.id.rvTodayList)
    public RecyclerView rvTodayList;

    public MomentsV3Holder(View itemView) {
        super(itemView);
    }
}

