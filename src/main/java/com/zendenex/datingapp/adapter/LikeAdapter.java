/*
 * Binds each NearUserBean into an item_like row showing name, gender label, detail line, avatar,
 * gold and verified badges, and an unread dot. The int type given to the constructor changes both
 * click listeners and the dot rule. With LIKE_TYPE_MYLIKE, the message button checks the viewer's
 * gold flag before it opens chat, and the profile opens with false. Any other type chats directly
 * and opens the profile with true. The base adapter supplies context and calls getLayoutId,
 * createViewHolder and bindItem.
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
import com.zendenex.datingapp.bean.NearUserBean;
import com.zendenex.datingapp.holder.LikeHolder;
import com.zendenex.datingapp.im.activity.ChatActivity;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.UserUtils;

import java.util.List;

public class LikeAdapter extends BaseRecyclerAdapter<NearUserBean, LikeHolder> {
    /**
     * Compared with the AppType like-type constants in both click listeners and in the unread-dot
     * rule; the constructor always replaces the default 0.
     */
    private int type = 0;

    public LikeAdapter(Context context, List<NearUserBean> myDataSet, int type) {
        super(context, myDataSet);
        // My likes gate chat behind gold membership and open profiles with false; my likes and
        // matches hide the unread dot.
        this.type = type;
    }

    @Override
    protected void bindItem(LikeHolder holder, NearUserBean bean, int position) {

        // The gender label comes from MustacheData, looked up with the gender number converted to
        // a string.
        String gender_txt = MustacheData.getDataItem(1001, bean.getGender() + "");

        holder.ite_like_tv_username.setText(bean.getNickname());
        holder.ite_like_tv_gender.setText(gender_txt);
        holder.ite_like_tv_user_detail.setText(UserUtils.getDetailInfo(bean));

        // Listeners are set again on every bind, so a recycled holder acts on the bean of its
        // current row and not on the one it first showed.
        holder.ite_like_iv_send_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == AppType.LIKE_TYPE_MYLIKE) {
                    // A null user, or any isgold value other than 1, sends the viewer to
                    // PaymentActivity instead of chat.
                    if (App.getUser_2() != null && App.getUser_2().getIsgold() == 1) {
                        ChatActivity.navToChat(context, bean.getUsercode(), bean.getGender());
                    } else {
                        context.startActivity(new Intent(context, PaymentActivity.class));
                    }
                } else {
                    ChatActivity.navToChat(context, bean.getUsercode(), bean.getGender());
                }
            }
        });
        // Set on every bind rather than left to the layout default, because
        // PraiseImageDetailAdapter binds the same item_like layout with this button hidden.
        holder.ite_like_iv_send_message.setVisibility(View.VISIBLE);
        FrescoUtils.showThumb(holder.ite_like_civ_headimg, bean.getHeadimage(), bean.getGender());

        // Both branches set the badge and the text colour, so a recycled row never keeps a
        // previous user's gold styling.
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
                if (type == AppType.LIKE_TYPE_MYLIKE) {
                    ((BaseActivity) context).startUserProfileActivity(bean.getUsercode(), bean.getGender(), false);
                } else {
                    ((BaseActivity) context).startUserProfileActivity(bean.getUsercode(), bean.getGender(), true);
                }
            }
        });
        // Example: with type LIKE_TYPE_MATCH, an unread bean still shows no dot; with any type
        // other than MYLIKE or MATCH, the dot follows isread == READ_NO.
        if (type == AppType.LIKE_TYPE_MYLIKE || type == AppType.LIKE_TYPE_MATCH) {
            holder.ivUnRead.setVisibility(View.GONE);
        } else {
            if (bean.getIsread() == AppType.READ_NO) {
                holder.ivUnRead.setVisibility(View.VISIBLE);
            } else {
                holder.ivUnRead.setVisibility(View.GONE);
            }
        }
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
