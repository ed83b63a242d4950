/*
 * Binds each MomentsBean to a row of a moments feed. Type 0 fills the moment layout: author, text,
 * photo grid, praise avatars, replies, and controls that differ for the owner and for other users.
 * Any other type swaps in a pager of suggested profiles. Praising is optimistic: a tap raises the
 * bean's count and flag, postPraise puts the current user at the front of the praise list and
 * redraws, and the server reply then either rolls those changes back or records the moment in the
 * local DbDao store, which later binds read. Deletion waits for the server before removing the
 * row, while replies are added first and removed if the request fails.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.MomentDetailsActivity;
import com.zendenex.datingapp.activity.ReportActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.bean.MomentsBean;
import com.zendenex.datingapp.bean.MomentsPraisesBean;
import com.zendenex.datingapp.bean.MomentsReplyBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.SuggestedProfileBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.ActionSheetDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.RefreshProfileUI;
import com.zendenex.datingapp.holder.MomentsHolder;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.im.activity.ChatActivity;
import com.zendenex.datingapp.lib.Iinterface.ItemClick;
import com.zendenex.datingapp.lib.Iinterface.ItemPostReplyClick;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.SystemUtils;
import com.zendenex.datingapp.utils.TimeUtils;
import com.zendenex.datingapp.utils.UIUtil;
import com.zendenex.datingapp.utils.UserUtils;
import com.zendenex.datingapp.utils.UtilMoreText;
import com.zendenex.datingapp.view.ScrollGridLayoutManager;
import com.zendenex.datingapp.view.likeview.LikeButton;
import com.zendenex.datingapp.view.likeview.OnLikeListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MomentsAdapter extends BaseRecyclerAdapter<MomentsBean, MomentsHolder> {

    /**
     * Must be a BaseActivity, because loading, error and profile calls reach it through casts; any
     * other Context makes those casts throw ClassCastException.
     */
    Context context;
    /**
     * When false, tapping the author's avatar does nothing; changed through setCanClickHeadImg.
     */
    private boolean isCanClick = true;
    /**
     * Forwarded as an intent extra to MomentDetailsActivity and to each PraiseImageAdapter.
     */
    private boolean fromUserProfile = false;
    /**
     * Affects only other users' moments; the current user's own moments hide the chat button
     * regardless.
     */
    private boolean needMsgBtn = true;

    /**
     * Local record of moments praised from this device: read during binding, written after a
     * successful praise.
     */
    DbDao feedDao = new DbDao();

    /**
     * Shows the chat button on other users' moments.
     */
    public MomentsAdapter(Context context, List<MomentsBean> datas) {
        super(context, datas);
        this.context = context;
        needMsgBtn = true;
    }

    /**
     * Passing false hides the chat button on every moment row.
     */
    public MomentsAdapter(Context context, List<MomentsBean> datas, boolean needMsgBtn) {
        super(context, datas);
        this.context = context;
        this.needMsgBtn = needMsgBtn;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_moments;
    }

    @Override
    protected MomentsHolder createViewHolder(View view) {
        return new MomentsHolder(view);
    }

    /**
     * Rebuilds the whole row on each call, because holders are recycled: most visibilities and
     * listeners are set in both branches of each check so a reused row doesn't keep the previous
     * moment's state. position is the list index at bind time, and the listeners created here keep
     * that value.
     */
    @Override
    protected void bindItem(MomentsHolder viewHolder, final MomentsBean moment, final int position) {
        if (moment.getType() == 0) {
            viewHolder.llContent.setVisibility(View.VISIBLE);
            viewHolder.rlSuggested.setVisibility(View.GONE);
            String mHeadImage = moment.getHeadimage();
            int gender = moment.getGender();
            // The gender label comes from the MustacheData table, keyed by the gender number
            // turned into a string.
            String genderStr = MustacheData.getDataItem(1001, "" + gender);

            // Shared by the content text, row background and image grid; opens the detail screen
            // with the moment code, this row's position and the profile flag.
            final View.OnClickListener lookClick = view -> {
                Intent momentDetail = new Intent(context, MomentDetailsActivity.class);
                momentDetail.putExtra(IntentExtraDataKeyConfig.SELECT_KEY, position);
                momentDetail.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_FROM, fromUserProfile);
                momentDetail.putExtra(IntentExtraDataKeyConfig.DATA, moment.getMtcode());
                context.startActivity(momentDetail);
            };

            // For the current user's own moment the avatar comes from the locally held user rather
            // than the bean's headimage.
            if (moment.getUsercode().equals(App.getUser_2().getUsercode())) {
                FrescoUtils.showThumb(viewHolder.sdvImage, UserUtils.getMyHeadImage(), App.getUser_2().getGender());
            } else {
                FrescoUtils.showThumb(viewHolder.sdvImage, mHeadImage, gender);
            }

            viewHolder.sdvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isCanClick) {
                        ((BaseActivity) context).startUserProfileActivity(moment.getUsercode(), moment.getGender());
                    }
                }
            });
            viewHolder.tvUsername.setText(moment.getNickname());
            viewHolder.tvGender.setText(genderStr);
            viewHolder.llReply.setVisibility(View.GONE);
            viewHolder.tvDetail.setText(UserUtils.getDetailInfo(moment));
            // Gold members get a badge and a gold name; the else branch resets both for recycled
            // rows.
            if (moment.getIsgold() == 1) {
                viewHolder.ivMember.setVisibility(View.VISIBLE);
                viewHolder.tvUsername.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color_gold));
            } else {
                viewHolder.ivMember.setVisibility(View.GONE);
                viewHolder.tvUsername.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color));
            }

            if (moment.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
                viewHolder.ivVerified.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivVerified.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(moment.getMtcontent())) {
                // The expandable text is built only while the view has no tag; when a tag is
                // present this block leaves the view, including its visibility, as it is.
                if (viewHolder.tvContent.getTag() == null) {
                    UtilMoreText utilMoreText = new UtilMoreText(App.getInstance(), viewHolder.tvContent,
                            moment.getMtcontent());
                    utilMoreText.setShowLine(5);
                    utilMoreText.setOnClickListener(lookClick);
                    utilMoreText.createString();
                    viewHolder.tvContent.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tvContent.setVisibility(View.GONE);
            }

            // A recycled row may still hold the count listener of the moment it showed before.
            viewHolder.tvPraiseNum.setOnClickListener(null);
            // True only when the like comes from the local store, so the block further down adds
            // the current user to the praise avatars.
            boolean likedLocally = false;
            if (moment.getPraised() == 0) {
                // The server says not praised, but the local store holds a like for this moment.
                // The button is shown as liked and locked, and one is added to the bean's praise
                // count for display; the bean is then marked praised, so later binds add none.
                if (feedDao.checkLikeFeed(moment.getMtcode())){
                    viewHolder.ivPraise.setLiked(true);
                    viewHolder.ivPraise.setEnabled(false);
                    moment.setPraise(moment.getPraise() + 1);
                    moment.setPraised(1);
                    likedLocally = true;
                }else{
                    viewHolder.ivPraise.setLiked(false);
                    viewHolder.ivPraise.setEnabled(true);
                    // The count label and the like button run the same steps. The praised check
                    // inside makes a repeated tap do nothing even before the button is disabled.
                    // For example, praise 4 with praised 0 becomes praise 5 with praised 1, the
                    // label shows 5, then postPraise sends the request.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (moment.getPraised() == 0) {
                                moment.setPraise(moment.getPraise() + 1);
                                moment.setPraised(1);
                                viewHolder.tvPraiseNum.setText("" + moment.getPraise());
                                viewHolder.tvPraiseNum.setVisibility(View.VISIBLE);
                                postPraise(moment.getMtcode(), viewHolder.ivPraise, viewHolder.tvPraiseNum, position);
                                //这递隐藏一次是出于防止用户连续点击
                                viewHolder.ivPraise.setLiked(true);
                                viewHolder.ivPraise.setEnabled(false);
                            }
                        }
                    };
                    viewHolder.tvPraiseNum.setOnClickListener(listener);
                    viewHolder.ivPraise.setOnLikeListener(new OnLikeListener() {
                        @Override
                        public void liked(LikeButton likeButton) {
                            if (moment.getPraised() == 0) {
                                moment.setPraise(moment.getPraise() + 1);
                                moment.setPraised(1);
                                viewHolder.tvPraiseNum.setText("" + moment.getPraise());
                                viewHolder.tvPraiseNum.setVisibility(View.VISIBLE);
                                postPraise(moment.getMtcode(), viewHolder.ivPraise, viewHolder.tvPraiseNum, position);
                                //这递隐藏一次是出于防止用户连续点击
                                viewHolder.ivPraise.setLiked(true);
                                viewHolder.ivPraise.setEnabled(false);
                            }
                        }

                        @Override
                        public void unLiked(LikeButton likeButton) {
                            //不让取消喜欢
                        }
                    });

                }
            } else {
                viewHolder.ivPraise.setLiked(true);
                viewHolder.ivPraise.setEnabled(false);
            }

            // The count is hidden at zero, but its text is still set so the label is right once it
            // is shown.
            if (moment.getPraise() == 0) {
                viewHolder.tvPraiseNum.setVisibility(View.GONE);
            } else {
                viewHolder.tvPraiseNum.setVisibility(View.VISIBLE);
            }
            viewHolder.tvPraiseNum.setText(moment.getPraise() + "");

            // Thumbnails come from mticons and full images from mtimage, both comma-separated. A
            // tapped thumbnail's index picks the full image, so the two lists must line up.
            // mtimage is only split when mticons is non-empty.
            if (!TextUtils.isEmpty(moment.getMticons())) {
                final String[] mIconsArray = moment.getMticons().split(",");
                final String images[] = moment.getMtimage().split(",");
                List<String> iconsList = new ArrayList<>();
                for (String icon : mIconsArray) {
                    iconsList.add(icon);
                }
                ScrollGridLayoutManager manager = new ScrollGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                viewHolder.rvImages.setLayoutManager(manager);
                viewHolder.rvImages.setFocusableInTouchMode(false);
                MomentImageAdapter adapter = new MomentImageAdapter(context, iconsList);
                viewHolder.rvImages.setAdapter(adapter);
                adapter.setOnClickListener(new ItemClick() {
                    @Override
                    public void OnClick(View v, Object o, int position) {
                        SystemUtils.ImageBrower(context, position, images);
                    }
                });
                viewHolder.rvImages.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rvImages.setVisibility(View.GONE);
            }

            if (moment.getRTpraises() != null && moment.getRTpraises().size() > 0) {

                // At exactly 15 avatars an empty MomentsPraisesBean is appended to the bean's own
                // list, bringing it to 16.
                if (moment.getRTpraises().size() == 15) {
                    MomentsPraisesBean praiseMore = new MomentsPraisesBean();
                    moment.getRTpraises().add(praiseMore);
                }
                // Number of avatar columns from the screen width minus a 16dp margin, divided by
                // 44dp per cell. For example, if dip2px gives 48 and 132 on a 1080-pixel-wide
                // screen, spanCount is (1080 - 48) / 132 = 7 by integer division.
                int spanCount = (UIUtil.getScreenWidth(App.getInstance()) - UIUtil.dip2px(16)) / UIUtil.dip2px(44);
                ScrollGridLayoutManager manager = new ScrollGridLayoutManager(spanCount,
                        LinearLayoutManager.VERTICAL);
                viewHolder.rvPraiseList.setLayoutManager(manager);
                List<MomentsPraisesBean> rTpraises = moment.getRTpraises();

                //本地点赞，也添加进去
                if (likedLocally){
                    // Runs only when likedLocally is set and the list already has avatars; the
                    // user's own entry goes to the front, matching where postPraise puts it.
                    MomentsPraisesBean praisesBean = new MomentsPraisesBean();
                    praisesBean.setHeadimage(UserUtils.getMyHeadImage());
                    praisesBean.setUsercode(App.getUser_2().getUsercode());
                    praisesBean.setNickname(App.getUser_2().getNickname());
                    praisesBean.setAge(App.getUser_2().getAge());
                    praisesBean.setCity(App.getUser_2().getCity());
                    praisesBean.setState(App.getUser_2().getState());
                    praisesBean.setCountry(App.getUser_2().getCountry());
                    praisesBean.setGender(App.getUser_2().getGender());
                    rTpraises.add(0,praisesBean);
                }

                PraiseImageAdapter adapter = new PraiseImageAdapter(context, rTpraises, position, moment.getMtcode());
                adapter.setFromUserProfile(fromUserProfile);
                viewHolder.rvPraiseList.setAdapter(adapter);
                viewHolder.rvPraiseList.setFocusableInTouchMode(false);
                viewHolder.rvPraiseList.setVisibility(View.VISIBLE);
                // The reply area was hidden at the top of the bind and is shown again when praises
                // or replies exist.
                viewHolder.llReply.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rvPraiseList.setVisibility(View.GONE);
            }

            if (moment.getRTreplys() != null && moment.getRTreplys().size() > 0) {
                ScrollGridLayoutManager manager = new ScrollGridLayoutManager(1,
                        LinearLayoutManager.VERTICAL);
                viewHolder.rvReplyList.setLayoutManager(manager);
                ReplyAdapter adapter = new ReplyAdapter(context, moment.getRTreplys(), moment.getUsercode());
                // A reply action opens a chat with the user being replied to.
                adapter.setItemPostReplyClick(new ItemPostReplyClick() {
                    @Override
                    public void postReply(String replyToUserCode, String ReplyContent, String replyUserCode) {
                        ChatActivity.navToChat(context, replyToUserCode, 0);
                    }
                });
                viewHolder.rvReplyList.setAdapter(adapter);
                viewHolder.rvReplyList.setFocusableInTouchMode(false);
                viewHolder.rvReplyList.setVisibility(View.VISIBLE);
                viewHolder.llReply.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rvReplyList.setVisibility(View.GONE);
            }

            viewHolder.ivMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ChatActivity.navToChat(context, moment.getUsercode(), moment.getGender());
                }
            });


            // Own moment: the review state is shown, delete takes the place of the report menu,
            // and the chat button is hidden. Only pending and rejected states show a label; any
            // other state hides the block.
            if (moment.getUsercode().equals(App.getUser_2().getUsercode())) {
                viewHolder.llPass.setVisibility(View.VISIBLE);
                viewHolder.ivMenu.setVisibility(View.GONE);
                if (moment.getIspass() == AppType.STATE_PENDING) {
                    viewHolder.ivPass.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_pending));
                    viewHolder.tvPass.setText(R.string.Pending);
                    viewHolder.tvPass.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.pending_text_color));
                } else if (moment.getIspass() == AppType.STATE_NOTPASSS) {
                    viewHolder.ivPass.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_not_pass));
                    viewHolder.tvPass.setText(R.string.Rejected);
                    viewHolder.tvPass.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.reject_text_color));
                } else {
                    viewHolder.llPass.setVisibility(View.GONE);
                }

                viewHolder.ivDelete.setVisibility(View.VISIBLE);
                viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog's confirm button carries the cancel label and its cancel
                        // button the remove label, so the delete runs from the cancel click
                        // listener.
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        dialog.setContentText(R.string.remove_context_moment);
                        dialog.setConfirmText(R.string.dialog_cancel);
                        dialog.setCancelText(R.string.remove);
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                deleteMoment(moment.getMtcode(), position);
                            }
                        });
                        dialog.setTitleText(R.string.remove_title).show();
                    }
                });
                viewHolder.ivMessage.setVisibility(View.GONE);
            } else {
                viewHolder.llPass.setVisibility(View.GONE);
                viewHolder.ivDelete.setVisibility(View.GONE);
                viewHolder.ivMenu.setVisibility(View.VISIBLE);
                // Other users' moments get the report menu instead of delete.
                viewHolder.ivMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initMenu(moment.getUsercode(), position);
                    }
                });

                if (needMsgBtn) {
                    viewHolder.ivMessage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivMessage.setVisibility(View.GONE);
                }
            }

            viewHolder.tvTime.setText(TimeUtils.transformTimeInside(moment.getCreatetime()));

            // The row, the content area and the image grid all open the details screen.
            viewHolder.llItemMoment.setOnClickListener(lookClick);
            viewHolder.llItemMomentContent.setOnClickListener(lookClick);
            viewHolder.rvImages.setOnClickListener(lookClick);
        } else {
            // Any type other than 0 is a row of suggested profiles.
            viewHolder.llContent.setVisibility(View.GONE);
            viewHolder.rlSuggested.setVisibility(View.VISIBLE);
            CardPageSuggestedAdapter adapter = new CardPageSuggestedAdapter(context, moment.getSuggestedProfileBeans(), false);

            // A recycled row still holds the page listeners of the moment it showed before.
            viewHolder.vpSuggested.clearOnPageChangeListeners();
            viewHolder.vpSuggested.setAdapter(adapter);
            viewHolder.redRound.attach2ViewPage(viewHolder.vpSuggested);
            viewHolder.vpSuggested.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each profile is reported as viewed once. The bean's viewed flag stops
                    // repeats, also after the row is rebound, and the size check skips positions
                    // past the end of the list.
                    List<SuggestedProfileBean> suggestedProfileBeans = moment.getSuggestedProfileBeans();
                    if (suggestedProfileBeans != null && suggestedProfileBeans.size() > position) {
                        if (!suggestedProfileBeans.get(position).isViewed()) {
                            suggestedProfileBeans.get(position).setViewed(true);
                            TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_VIEWME, suggestedProfileBeans.get(position).getUsercode(), suggestedProfileBeans.get(position).getGender());
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Keeps up to three pages on each side of the current one alive.
            viewHolder.vpSuggested.setOffscreenPageLimit(3);
        }

    }

    /**
     * Shows loading before the request and dismisses it in both outcomes. The row is removed only
     * on a success status. When the result parses to a UserBasicBean, it replaces the stored user,
     * and then RefreshProfileUI is posted on EventBus.
     */
    private void deleteMoment(String mtcode, int position) {
        ((BaseActivity) context).ShowLoading();
        HttpHelper.deleMyMoment(mtcode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                ((BaseActivity) context).DismissLoading();
                if (result.getStatus() != ErrorCodeConfig.Success) {
                    ((BaseActivity) context).ShowSerErrorTopMsg(result.getStatus());
                } else {
                    // position is the bind-time index; redrawing the whole list afterwards rebinds
                    // later rows with their new positions.
                    getDatas().remove(position);
                    notifyDataSetChanged();

                    UserBasicBean userBasicBean = JSON.parseObject(result.getResult(), UserBasicBean.class);
                    if (userBasicBean != null) {
                        App.saveUser(userBasicBean);
                    }
                    EventBus.getDefault().post(new RefreshProfileUI());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ((BaseActivity) context).DismissLoading();
                ((BaseActivity) context).ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The menu has a single entry, so any item index opens ReportActivity for the moment's author
     * with input type 2.
     */
    private void initMenu(String usercode, int position) {
        List<String> menu = new ArrayList<>();
        menu.add(context.getString(R.string.system_report));
        new ActionSheetDialog(context)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(context.getString(R.string.dialog_cancel))
                .setNeedTitle(false)
                .addItems(menu.toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemIndex) {
                        Intent reportIntent = new Intent(context, ReportActivity.class);
                        reportIntent.putExtra(IntentExtraDataKeyConfig.INPUT_TYPE, 2);
                        reportIntent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_USERCODE, usercode);
                        context.startActivity(reportIntent);
                    }
                }).showMenu();
    }

    /**
     * Called after the click handler has already raised the bean's count and flag. It puts the
     * current user at the front of the praise avatars and redraws. On a non-success status it
     * undoes the avatar, flag and count and shows the server error. On success it records mtcode
     * in feedDao, so a later bind whose bean says praised 0 still shows the moment as liked.
     */
    private void postPraise(String mtcode, LikeButton ivPraise, TextView tvPraiseNum, final int position) {
        // With an empty list nothing is prepended or sent; the count change made by the caller
        // stays.
        if (getDatas() == null || getDatas().size() == 0) {
            return;
        }
        //添加进去点赞的名字
        MomentsPraisesBean praisesBean = new MomentsPraisesBean();
        praisesBean.setHeadimage(UserUtils.getMyHeadImage());
        praisesBean.setUsercode(App.getUser_2().getUsercode());
        praisesBean.setNickname(App.getUser_2().getNickname());
        // Creates the avatar list when the bean has none, so the prepend below has a list to add
        // to.
        if (getDatas().get(position).getRTpraises() == null) {
            getDatas().get(position).setRTpraises(new ArrayList<>());
        }
        getDatas().get(position).getRTpraises().add(0, praisesBean);

        notifyDataItemChanged(position);
        HttpHelper.postPraise(mtcode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                // Rollback example: praise 5 goes back to 4, praised returns to 0, and the button
                // is enabled for another try.
                if (result.getStatus() != ErrorCodeConfig.Success) {
                    ivPraise.setLiked(false);
                    ivPraise.setEnabled(true);
                    getDatas().get(position).getRTpraises().remove(0);
                    getDatas().get(position).setPraised(0);

                    getDatas().get(position).setPraise(getDatas().get(position).getPraise() - 1);
                    tvPraiseNum.setText("" + getDatas().get(position).getPraise());
                    ((BaseActivity) context).ShowSerErrorTopMsg(result.getStatus());
                } else {
                    notifyDataItemChanged(position);
                    feedDao.saveLikeFeed(mtcode);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ivPraise.setLiked(true);
                ivPraise.setEnabled(false);
                // A network failure also removes the front avatar and restores the flag and count,
                // then redraws the list.
                getDatas().get(position).getRTpraises().remove(0);
                getDatas().get(position).setPraised(0);

                getDatas().get(position).setPraise(getDatas().get(position).getPraise() - 1);
                tvPraiseNum.setText("" + getDatas().get(position).getPraise());
                notifyDataItemChanged(position);
                ((BaseActivity) context).ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Adds the reply to the front of the list and redraws before the request. A non-success status
     * or a network error removes index 0 again. RTreplys must already be non-null for the bean at
     * position.
     */
    private void postMomentReply(String mtCode, String replyContent, String byreplyusercode, String byreplyusername,
                                 String byreplyheadimage, final int position) {
        MomentsReplyBean reply = new MomentsReplyBean();
        reply.setByreplyusercode(byreplyusercode);
        reply.setByreplyusername(byreplyusername);
        reply.setByreplyheadimage(byreplyheadimage);
        reply.setReplyusercode(App.getUser_2().getUsercode());
        reply.setReplycontent(replyContent);
        reply.setReplyheadimage(UserUtils.getMyHeadImage());
        reply.setReplyusername(App.getUser_2().getNickname());

        getDatas().get(position).getRTreplys().add(0, reply);
        // A reply to the moment's own author is sent with an empty target code, while the local
        // reply bean keeps the original code.
        if (getDatas().get(position).getUsercode().equals(byreplyusercode)) {
            byreplyusercode = "";
        }
        final String finalByreplyusercode = byreplyusercode;
        notifyDataItemChanged(position);
        HttpHelper.postReply(mtCode, replyContent, finalByreplyusercode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() == ErrorCodeConfig.Success) {
                } else {
                    getDatas().get(position).getRTreplys().remove(0);
                    notifyDataItemChanged(position);
                    ((BaseActivity) context).ShowSerErrorTopMsg(result.getStatus());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getDatas().get(position).getRTreplys().remove(0);
                notifyDataItemChanged(position);
                ((BaseActivity) context).ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Redraws the whole list, not only the given row, so every listener holding a position is
     * created again.
     */
    private void notifyDataItemChanged(int position) {
        notifyDataSetChanged();
    }

    /**
     * Lets the hosting screen turn off the jump to the author's profile from the avatar.
     */
    public void setCanClickHeadImg(boolean canClick) {
        isCanClick = canClick;
    }

    /**
     * Must be set before rows are bound; the value is read at click time by the detail intent and
     * at bind time by PraiseImageAdapter.
     */
    public void setFromUserProfile(boolean fromUserProfile) {
        this.fromUserProfile = fromUserProfile;
    }

}
