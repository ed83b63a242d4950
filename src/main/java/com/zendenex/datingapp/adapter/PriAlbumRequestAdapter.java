/*
 * Shows private-album requests, one PrivateAlbumRequestBean per row, and lets the viewer accept,
 * decline or revoke each one. bindItem draws the profile summary, a read-state background and the
 * unread dot. It then shows either Accept and Decline for a pending request, or the Accepted or
 * Declined label together with Revoke. Each button changes the views at once and calls
 * withPriAlbum, which sends the chosen permission through HttpHelper. Only a success status writes
 * that permission into the bean, and onFinished rebinds every row from the beans, so what is shown
 * returns to the stored state.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.bean.PrivateAlbumRequestBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.holder.PriAlbumRequestHolder;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.im.manager.IMSystemMessageUtils;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.utils.FrescoUtils;

import java.util.List;

public class PriAlbumRequestAdapter extends BaseRecyclerAdapter<PrivateAlbumRequestBean, PriAlbumRequestHolder> {

    public PriAlbumRequestAdapter(Context context, List<PrivateAlbumRequestBean> newDataSet) {
        super(context, newDataSet);
    }

    @Override
    protected void bindItem(PriAlbumRequestHolder holder, final PrivateAlbumRequestBean bean, int position) {
        holder.tv_username.setText(bean.getNickname());
        holder.tv_gender.setText(MustacheData.getDataItem(1001, bean.getGender() + ""));
        holder.tv_detail.setText(bean.getAge() + " . " + bean.getCity() + ", " + bean.getState() + ", " + bean.getCountry());
        FrescoUtils.showThumb(holder.civ_headimg, bean.getHeadimage(), bean.getGender());

        if (bean.getIsgold() == 1) {
            holder.iv_member.setVisibility(View.VISIBLE);
            holder.tv_username.setTextColor(ContextCompat.getColor(context, R.color.text_color_gold));
        } else {
            holder.iv_member.setVisibility(View.GONE);
            holder.tv_username.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        }
        if (bean.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
            holder.ivVerified.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerified.setVisibility(View.GONE);
        }
        // A row tap always opens the profile with false, whatever the request's state.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).startUserProfileActivity(bean.getUsercode(), bean.getGender(), false);
            }
        });
        // READ_YES gets item_bg_vice and READ_NO gets item_bg.
        if (bean.getIsread() == AppType.READ_YES) {
            holder.ll_item.setBackground(ContextCompat.getDrawable(context, R.drawable.item_bg_vice));
        } else if (bean.getIsread() == AppType.READ_NO) {
            holder.ll_item.setBackground(ContextCompat.getDrawable(context, R.drawable.item_bg));
        }

        //根据权限判断显示的权限状态
        if (bean.getPermissions() == AppType.PRI_ALBUM_REQUEST_PERMISSIONS_PENDING) {
            // Pending shows the two choices; accepted and declined each show their label plus
            // Revoke, which switches the request to the other state.
            holder.tvAccept.setVisibility(View.VISIBLE);
            holder.tvDecline.setVisibility(View.VISIBLE);
            holder.tvRevoke.setVisibility(View.GONE);
            holder.tvAccepted.setVisibility(View.GONE);
            holder.tvDeclined.setVisibility(View.GONE);
        } else if (bean.getPermissions() == AppType.PRI_ALBUM_REQUEST_PERMISSIONS_ACCPET) {
            holder.tvAccept.setVisibility(View.GONE);
            holder.tvAccepted.setVisibility(View.VISIBLE);
            holder.tvDecline.setVisibility(View.GONE);
            holder.tvDeclined.setVisibility(View.GONE);
            holder.tvRevoke.setVisibility(View.VISIBLE);
        } else if (bean.getPermissions() == AppType.PRI_ALBUM_REQUEST_PERMISSIONS_DECLINE) {
            holder.tvAccept.setVisibility(View.GONE);
            holder.tvAccepted.setVisibility(View.GONE);
            holder.tvDecline.setVisibility(View.GONE);
            holder.tvDeclined.setVisibility(View.VISIBLE);
            holder.tvRevoke.setVisibility(View.VISIBLE);
        }

        //允许授权请求
        holder.tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views change before the server answers. If the call does not succeed, the
                // bean keeps its old permission, and the rebind in onFinished brings back the
                // views for that state.
                withPriAlbum(bean, AppType.PRI_ALBUM_REQUEST_PERMISSIONS_ACCPET);
                holder.tvAccept.setVisibility(View.GONE);
                holder.tvDecline.setVisibility(View.GONE);
                holder.tvRevoke.setVisibility(View.VISIBLE);
                holder.tvAccepted.setVisibility(View.VISIBLE);
                holder.tvDeclined.setVisibility(View.GONE);
            }
        });
        //拒绝授权请求
        holder.tvDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withPriAlbum(bean, AppType.PRI_ALBUM_REQUEST_PERMISSIONS_DECLINE);
                holder.tvAccept.setVisibility(View.GONE);
                holder.tvDecline.setVisibility(View.GONE);
                holder.tvRevoke.setVisibility(View.VISIBLE);
                holder.tvAccepted.setVisibility(View.GONE);
                holder.tvDeclined.setVisibility(View.VISIBLE);
            }
        });
        //撤销授权
        holder.tvRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revoke reads the bean, not the views, so it toggles the last confirmed state.
                // For example, after a successful accept the bean holds ACCPET and Revoke sends
                // DECLINE; while still pending, Revoke does nothing.
                if (bean.getPermissions() == AppType.PRI_ALBUM_REQUEST_PERMISSIONS_ACCPET) {
                    holder.tvAccept.setVisibility(View.GONE);
                    holder.tvDecline.setVisibility(View.GONE);
                    holder.tvRevoke.setVisibility(View.VISIBLE);
                    holder.tvAccepted.setVisibility(View.GONE);
                    holder.tvDeclined.setVisibility(View.VISIBLE);
                    withPriAlbum(bean, AppType.PRI_ALBUM_REQUEST_PERMISSIONS_DECLINE);
                } else if (bean.getPermissions() == AppType.PRI_ALBUM_REQUEST_PERMISSIONS_DECLINE) {
                    holder.tvAccept.setVisibility(View.GONE);
                    holder.tvDecline.setVisibility(View.GONE);
                    holder.tvRevoke.setVisibility(View.VISIBLE);
                    holder.tvAccepted.setVisibility(View.VISIBLE);
                    holder.tvDeclined.setVisibility(View.GONE);
                    withPriAlbum(bean, AppType.PRI_ALBUM_REQUEST_PERMISSIONS_ACCPET);
                }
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
        return R.layout.item_pri_album_request;
    }

    @Override
    protected PriAlbumRequestHolder createViewHolder(View view) {
        return new PriAlbumRequestHolder(view);
    }

    /**
     * Sends the permission for the bean's user together with the viewer's session id. A success
     * stores the permission and, for an accept, notifies that user through
     * IMSystemMessageUtils.SendAcceptAlbum. A failure status shows the server error and leaves the
     * bean unchanged, and a thrown error shows system_network_error.
     */
    private void withPriAlbum(final PrivateAlbumRequestBean bean, final int permission) {
        HttpHelper.withPriAlbumreQuest(App.getUser_2().getSessionid(), bean.getUsercode(), permission, new ICustomCallback<ResponseBean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ((BaseActivity) context).ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
                // Rebinds every row from the beans, so the views changed by a click give way to
                // the permission actually stored.
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() != ErrorCodeConfig.Success) {
                    ((BaseActivity) context).ShowSerErrorTopMsg(result.getStatus());
                    return;
                }
                // This is the only place where the bean changes, so Revoke and later binds see a
                // new state only after the server reports success.
                bean.setPermissions(permission);
                if (permission == AppType.PRI_ALBUM_REQUEST_PERMISSIONS_ACCPET) {
                    //通知用户相册允许查看
                    IMSystemMessageUtils.SendAcceptAlbum(bean.getUsercode());
                }
            }
        });
    }

}
