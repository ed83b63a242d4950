/*
 * Lists the users in MomentsPraisesBean rows using the shared item_like layout and LikeHolder,
 * with the message button and the unread dot always hidden. Each row shows name, gender label, an
 * age-and-location line, avatar and badges, plus a LikeButton on every row except the viewer's
 * own. Tapping another user's row opens that profile for a gold viewer and PaymentActivity
 * otherwise. Liking calls TaskManager.LikeOrViewUser and marks the bean, so later binds show the
 * button liked and disabled.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.PaymentActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.bean.MomentsPraisesBean;
import com.zendenex.datingapp.holder.LikeHolder;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.view.likeview.LikeButton;
import com.zendenex.datingapp.view.likeview.OnLikeListener;

import java.util.List;

public class PraiseImageDetailAdapter extends BaseRecyclerAdapter<MomentsPraisesBean, LikeHolder> {

    public PraiseImageDetailAdapter(Context context, List<MomentsPraisesBean> newDataSet) {
        super(context, newDataSet);
    }

    @Override
    protected void bindItem(LikeHolder holder, final MomentsPraisesBean bean, int position) {

        String gender_txt = MustacheData.getDataItem(1001, bean.getGender() + "");

        holder.ite_like_tv_username.setText(bean.getNickname());
        holder.ite_like_tv_gender.setText(gender_txt);
        // Built inline; for example, age 25, city A, state B, country C gives "25 . A, B, C".
        holder.ite_like_tv_user_detail.setText(bean.getAge() + " . " + bean.getCity() + ", " + bean.getState() + ", " + bean.getCountry());
        holder.ite_like_iv_send_message.setVisibility(View.GONE);
        FrescoUtils.showThumb(holder.ite_like_civ_headimg, bean.getHeadimage(), bean.getGender());

        if (bean.getIsgold() == 1) {
            holder.ite_like_iv_member.setVisibility(View.VISIBLE);
            holder.ite_like_tv_username.setTextColor(ContextCompat.getColor(context, R.color.text_color_gold));
        } else {
            holder.ite_like_iv_member.setVisibility(View.GONE);
            holder.ite_like_tv_username.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        }

        if (bean.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
            holder.ivVerified.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerified.setVisibility(View.GONE);
        }
        holder.ite_like_ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The usercode comparison makes a tap on the viewer's own row do nothing.
                if (!bean.getUsercode().equals(App.getUser_2().getUsercode())) {
                    if (App.getUser_2().getIsgold() == 1) {
                        ((BaseActivity) context).startUserProfileActivity(bean.getUsercode(), bean.getGender());
                    } else {
                        Intent intent = new Intent(context, PaymentActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
        // The viewer cannot like their own entry, so the button is hidden on that row.
        if (!bean.getUsercode().equals(App.getUser_2().getUsercode())) {
            holder.ivLike.setVisibility(View.VISIBLE);
        } else {
            holder.ivLike.setVisibility(View.GONE);
        }
        holder.ite_like_iv_send_message.setVisibility(View.GONE);
        holder.ivUnRead.setVisibility(View.GONE);
        // Size, liked state and enabled state are applied again on every bind because holders are
        // recycled across rows.
        holder.ivLike.setIconSizeDp(30);
        // mylike 1 shows liked and disabled, 0 shows unliked and enabled, and any other value
        // shows unliked and disabled, so a like cannot be undone from this list.
        holder.ivLike.setLiked(bean.getMylike() == 1);
        holder.ivLike.setEnabled(bean.getMylike() == 0);
        holder.ivLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Setting mylike to 1 after sending the request lets a later bind of this row keep
                // the liked, disabled state without a reload of the list.
                TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_LIKEME, bean.getUsercode(), bean.getHeadimage(), bean.getGender());
                bean.setMylike(1);
                holder.ivLike.setEnabled(false);
            }

            // No request is sent for an unlike.
            @Override
            public void unLiked(LikeButton likeButton) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_like;
    }

    @Override
    protected LikeHolder createViewHolder(View view) {
        return new LikeHolder(view);
    }
}
