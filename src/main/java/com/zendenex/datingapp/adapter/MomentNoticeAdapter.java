/*
 * Shows one row per MomentNoticeBean, a notice tied to one moment by its mtcode. Each bind fills
 * in the sender's avatar, name, formatted time, and gold and verified badges. It then chooses
 * between reply text and a praise icon by mttype, and previews the moment as its first image or
 * its text. Tapping the avatar opens the sender's profile only for a gold viewer and otherwise
 * opens PaymentActivity; tapping the row opens MomentDetailsActivity. The base adapter supplies
 * context and drives bindItem through getLayoutId and createViewHolder.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.MomentDetailsActivity;
import com.zendenex.datingapp.activity.PaymentActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.bean.MomentNoticeBean;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.holder.MomentNoticeHolder;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.TimeUtils;

import java.util.List;

public class MomentNoticeAdapter extends BaseRecyclerAdapter<MomentNoticeBean, MomentNoticeHolder> {

    public MomentNoticeAdapter(Context context, List<MomentNoticeBean> newDataSet) {
        super(context, newDataSet);
    }

    @Override
    protected void bindItem(final MomentNoticeHolder holder, final MomentNoticeBean bean, int position) {
        FrescoUtils.showThumb(holder.sdvImage, bean.getHeadimage(), bean.getGender());
        // The gold check runs when the avatar is tapped, not when the row is bound, so a viewer
        // who turns gold afterwards reaches the profile without a rebind.
        holder.sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getUser_2().getIsgold() == 1) {
                    ((BaseActivity) context).startUserProfileActivity(bean.getUsercode(), bean.getGender());
                } else {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        holder.tvUsername.setText(bean.getNickname());
        holder.tvTime.setText(TimeUtils.transformTimeInside(bean.getTime()));

        // Both branches reset the badge and the colour, so recycled rows carry no stale gold
        // styling.
        if (bean.getIsgold() == 1) {
            holder.ivMember.setVisibility(View.VISIBLE);
            holder.tvUsername.setTextColor(ContextCompat.getColor(context, R.color.text_color_gold));
        } else {
            holder.ivMember.setVisibility(View.GONE);
            holder.tvUsername.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        }

        if(bean.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS){
            holder.ivVerified.setVisibility(View.VISIBLE);
        }else{
            holder.ivVerified.setVisibility(View.GONE);
        }

        // Only mttype 1 shows the reply text and hides the praise icon; every other value, not
        // just one praise code, shows the icon.
        if (bean.getMttype() == 1) {
            holder.ivPraised.setVisibility(View.GONE);
            holder.tvReplyContent.setVisibility(View.VISIBLE);
            holder.tvReplyContent.setText(bean.getReplycontent());
        } else {
            holder.ivPraised.setVisibility(View.VISIBLE);
            holder.tvReplyContent.setVisibility(View.GONE);
        }

        // String.split drops trailing empty strings, so a value like ",," gives length 0 and falls
        // through to the text branch, while "a.jpg,b.jpg" shows a.jpg. When the bean has both
        // images and text, the image wins.
        if (!TextUtils.isEmpty(bean.getMticons()) && bean.getMticons().split(",").length > 0) {
            // The image is shown with gender 0 rather than the sender's gender.
            FrescoUtils.showThumb(holder.sdvMTImage, bean.getMticons().split(",")[0], 0);
            holder.sdvMTImage.setVisibility(View.VISIBLE);
            holder.tvMTConnect.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(bean.getMtcontent())) {
            holder.tvMTConnect.setText(bean.getMtcontent());
            holder.tvMTConnect.setVisibility(View.VISIBLE);
            holder.sdvMTImage.setVisibility(View.GONE);
        } else {
            holder.sdvMTImage.setVisibility(View.GONE);
            holder.tvMTConnect.setVisibility(View.GONE);
        }
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MomentDetailsActivity receives only the moment code, under
                // IntentExtraDataKeyConfig.DATA.
                Intent intent = new Intent(context, MomentDetailsActivity.class);
                intent.putExtra(IntentExtraDataKeyConfig.DATA, bean.getMtcode());
                context.startActivity(intent);
            }
        });
        // The dot is set in both directions on every bind, since holders move between read and
        // unread rows.
        if (bean.getIsread() == AppType.READ_NO) {
            holder.ivUnRead.setVisibility(View.VISIBLE);
        } else {
            holder.ivUnRead.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_moment_notice;
    }

    @Override
    protected MomentNoticeHolder createViewHolder(View view) {
        return new MomentNoticeHolder(view);
    }
}
