/*
 * Binds a feed of moment rows, and each bean's type picks one of four layouts: a user post (0), a
 * pager of suggested profiles (1), a topic-challenge card (2) or a horizontal strip of today's
 * shots (3). Post rows wire taps to the detail, profile, topic, chat, report and delete screens.
 * They also keep likes consistent between the bean, the row views and a local like record in
 * DbDao. A like updates the bean at once, then postPraise sends the request and rolls the bean
 * back on failure. Delete and praise change the shared data list at the position captured when the
 * row was bound, and each refresh redraws the whole list.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.activity.MomentDetailsActivity;
import com.zendenex.datingapp.activity.ReportActivity;
import com.zendenex.datingapp.adapter.MomentImageAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.bean.MomentsPraisesV3Bean;
import com.zendenex.datingapp.bean.MomentsV3Bean;
import com.zendenex.datingapp.bean.NearUserV3Bean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.ActionSheetDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.RefreshProfileUI;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.im.activity.ChatActivity;
import com.zendenex.datingapp.lib.Iinterface.ItemClick;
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
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.activity.PostGMomentActivity;
import com.zendenex.transgapp.activity.TodayShotsActivity;
import com.zendenex.transgapp.activity.TopicDareMomentActivity;
import com.zendenex.transgapp.holder.MomentsV3Holder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter for MomentsV3Bean rows shown in MomentsV3Holder views built from item_moments.
 * getLayoutId and createViewHolder supply the layout and holder, and bindItem fills them.
 * getDatas() is the list that both bindItem and the request callbacks change.
 */
public class MomentsV3Adapter extends BaseRecyclerAdapter<MomentsV3Bean, MomentsV3Holder> {

    /**
     * When false, tapping a post's avatar does nothing; set through setCanClickHeadImg and true by
     * default.
     */
    private boolean isCanClick = true;
    /**
     * Passed on to MomentDetailsActivity and to each praise avatar adapter; set with
     * setFromUserProfile.
     */
    private boolean fromUserProfile = false;

    public void setCanClickHeadImg(boolean canClick) {
        isCanClick = canClick;
    }

    /**
     * Decides whether other users' posts show the chat button; the two-argument constructor leaves
     * it true.
     */
    private boolean needMsgBtn = true;

    /**
     * Local record of moments liked from this device. postPraise saves a moment code after a
     * successful like, and bindItem checks it for beans still marked unpraised.
     */
    DbDao dbDao = new DbDao();
    /**
     * Read only when a today-shots row is tapped, where it goes to TodayShotsActivity as
     * "start_page"; callers set it directly.
     */
    public int startPage = 0;

    /**
     * Used to start activities and cast to BaseActivity for profile, loading, dialog and error
     * calls, so those taps and callbacks need a BaseActivity context or the cast throws.
     */
    Context context;

    public void setFromUserProfile(boolean fromUserProfile) {
        this.fromUserProfile = fromUserProfile;
    }

    /**
     * Same as the three-argument constructor with needMsgBtn true.
     */
    public MomentsV3Adapter(Context context, List<MomentsV3Bean> list) {
        super(context, list);
        this.context = context;
        this.needMsgBtn = true;
    }

    public MomentsV3Adapter(Context context, List<MomentsV3Bean> list, boolean needMsgBtn) {
        super(context, list);
        this.context = context;
        this.needMsgBtn = needMsgBtn;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_moments;
    }

    @Override
    protected MomentsV3Holder createViewHolder(View itemView) {
        return new MomentsV3Holder(itemView);
    }

    /**
     * Only bean types 0 to 3 set any views, and any other type leaves the recycled row as it was
     * last bound. Each branch first shows its own container and hides the other three, so a reused
     * row never shows two layouts at once.
     */
    @Override
    protected void bindItem(MomentsV3Holder viewHolder, MomentsV3Bean momentsBean, int position) {
        // Type 0: a user's post.
        if (momentsBean.getType() == 0) {
            viewHolder.llContent.setVisibility(View.VISIBLE);
            viewHolder.rlSuggested.setVisibility(View.GONE);
            viewHolder.clTopicContent.setVisibility(View.GONE);
            viewHolder.clTodayContent.setVisibility(View.GONE);
            // Gender label looked up through MustacheData for the bean's gender value, shown
            // beside the name.
            String gender = MustacheData.getDataItem(1001, "" + momentsBean.getGender());
            // One listener opens the moment's details with the bound position, fromUserProfile and
            // the moment code. It is given to the row, its content area, the image grid and the
            // long-text helper.
            View.OnClickListener onClickListener = v -> {
                Intent intent = new Intent(context, MomentDetailsActivity.class);
                intent.putExtra(IntentExtraDataKeyConfig.SELECT_KEY, position);
                intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_FROM, fromUserProfile);
                intent.putExtra(IntentExtraDataKeyConfig.DATA, momentsBean.getMtcode());
                context.startActivity(intent);
            };

            //头像
            if (App.getUser_2() != null && momentsBean.getUsercode() != null && momentsBean.getUsercode().equals(App.getUser_2().getUsercode())) {
                // For the signed-in user's own posts the avatar comes from
                // UserUtils.getMyHeadImage() and the user's own gender, not from the bean.
                FrescoUtils.showThumb(viewHolder.sdvImage, UserUtils.getMyHeadImage(), App.getUser_2().getGender());
            } else {
                FrescoUtils.showThumb(viewHolder.sdvImage, momentsBean.getHeadimage(), momentsBean.getGender());
            }

            viewHolder.sdvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so changing isCanClick later also applies to rows
                    // already bound.
                    if (isCanClick) {
                        ((BaseActivity) context).startUserProfileActivity(momentsBean.getUsercode(), momentsBean.getGender());
                    }
                }
            });
            //昵称
            viewHolder.tvUsername.setText(momentsBean.getNickname());
            //性别
            viewHolder.tvGender.setText(gender);
            // Hidden here and shown again only when the praise avatar list below is filled.
            viewHolder.llReply.setVisibility(View.GONE);
            viewHolder.tvDetail.setText(UserUtils.getDetailInfo(momentsBean));

            //主题
            if (!TextUtils.isEmpty(momentsBean.getDareCode()) && !TextUtils.isEmpty(momentsBean.getDareName())) {
                SpannableString spannableString = new SpannableString(momentsBean.getDareName());
                // Underlines the whole topic name, from 0 to its length.
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0); // 添加下划线
                viewHolder.tvTopicType.setText(spannableString);
                // Opens the topic's moment list with its code, name and usage count.
                viewHolder.tvTopicType.setOnClickListener(v -> {
                    Intent intent = new Intent(context, TopicDareMomentActivity.class);
                    intent.putExtra("dare_code", momentsBean.getDareCode());
                    intent.putExtra("dare_title", momentsBean.getDareName());
                    intent.putExtra("dare_usage_count", momentsBean.getDareUsageCount());
                    context.startActivity(intent);
                });
                viewHolder.clTopicType.setVisibility(View.VISIBLE);
            }else{
                viewHolder.clTopicType.setVisibility(View.GONE);
            }
            // Gold members get the badge and the gold name colour. Any other value restores the
            // normal colour, which a recycled row needs.
            if (momentsBean.getIsgold() == 1) {
                viewHolder.ivMember.setVisibility(View.VISIBLE);
                viewHolder.tvUsername.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color_gold));
            } else {
                viewHolder.ivMember.setVisibility(View.GONE);
                viewHolder.tvUsername.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color));
            }
            //是否是认证
            if (momentsBean.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
                viewHolder.ivVerified.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivVerified.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(momentsBean.getMtcontent())) {
                // The long text is built only when the content view carries no tag; with a tag,
                // the view keeps its current text and visibility. UtilMoreText gets setShowLine(5)
                // and the details listener.
                if (viewHolder.tvContent.getTag() == null) {
                    UtilMoreText utilMoreText = new UtilMoreText(App.getInstance(), viewHolder.tvContent, momentsBean.getMtcontent());
                    utilMoreText.setShowLine(5);
                    utilMoreText.setOnClickListener(onClickListener);
                    utilMoreText.createString();
                    viewHolder.tvContent.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tvContent.setVisibility(View.GONE);
            }

            /* praise */
            // A recycled row may still hold the count listener of the moment it showed before.
            viewHolder.tvPraiseNum.setOnClickListener(null);
            // True only when this bind took the like from the local record; it later adds the user
            // to the praise avatars.
            boolean likedLocally = false;
            // Three cases: the bean is praised (button liked and disabled), or unpraised but in
            // the local record (same look plus the count and avatar corrections), or unpraised
            // (both the count text and the like button can send a like).
            if (momentsBean.getPraised() == 0) {
                if (dbDao.checkLikeFeed(momentsBean.getMtcode())) {
                    viewHolder.ivPraise.setLiked(true);
                    viewHolder.ivPraise.setEnabled(false);
                    // The local like adds 1 to the bean's own count once: the bean is then marked
                    // praised, so binding the same row again takes the praised path.
                    momentsBean.setPraise(momentsBean.getPraise() + 1);
                    momentsBean.setPraised(1);
                    likedLocally = true;
                } else {
                    viewHolder.ivPraise.setLiked(false);
                    viewHolder.ivPraise.setEnabled(true);
                    // The count text and the like button run the same steps. The praised check in
                    // each means whichever fires first sends the only request, and later taps on
                    // either do nothing for this bean.
                    View.OnClickListener praisePortraitListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (momentsBean.getPraised() == 0) {
                                // Optimistic update: with praise 4 the count shows 5 at once, and
                                // postPraise takes it back to 4 if the request fails.
                                momentsBean.setPraise(momentsBean.getPraise() + 1);
                                momentsBean.setPraised(1);
                                viewHolder.tvPraiseNum.setText("" + momentsBean.getPraise());
                                viewHolder.tvPraiseNum.setVisibility(View.VISIBLE);
                                postPraise(momentsBean.getMtcode(), viewHolder.ivPraise, viewHolder.tvPraiseNum, position);
                                viewHolder.ivPraise.setLiked(true);
                                viewHolder.ivPraise.setEnabled(false);
                            }
                        }
                    };
                    viewHolder.tvPraiseNum.setOnClickListener(praisePortraitListener);
                    viewHolder.ivPraise.setOnLikeListener(new OnLikeListener() {
                        @Override
                        public void liked(LikeButton likeButton) {
                            if (momentsBean.getPraised() == 0) {
                                momentsBean.setPraise(momentsBean.getPraise() + 1);
                                momentsBean.setPraised(1);
                                viewHolder.tvPraiseNum.setText("" + momentsBean.getPraise());
                                viewHolder.tvPraiseNum.setVisibility(View.VISIBLE);
                                postPraise(momentsBean.getMtcode(), viewHolder.ivPraise, viewHolder.tvPraiseNum, position);
                                viewHolder.ivPraise.setLiked(true);
                                viewHolder.ivPraise.setEnabled(false);
                            }
                        }

                        // Nothing happens on unlike; the button is disabled once liked.
                        @Override
                        public void unLiked(LikeButton likeButton) {
                        }
                    });
                }
            } else {
                // Already praised: shown liked and disabled.
                viewHolder.ivPraise.setLiked(true);
                viewHolder.ivPraise.setEnabled(false);
            }

            //点赞数目
            if (momentsBean.getPraise() == 0) {
                // A zero count hides the number and any other count shows it; the text is set in
                // both cases.
                viewHolder.tvPraiseNum.setVisibility(View.GONE);
            } else {
                viewHolder.tvPraiseNum.setVisibility(View.VISIBLE);
            }
            viewHolder.tvPraiseNum.setText("" + momentsBean.getPraise());

            //动态图
            if (!TextUtils.isEmpty(momentsBean.getMticons())) {
                // Thumbnails come from mticons and full images from mtimage, both split on commas
                // in the same order. Tapping thumbnail i opens the image browser at index i of the
                // mtimage array, so for icons "a,b" there are two grid cells.
                String[] tempIcons = momentsBean.getMticons().split(",");
                String[] tempImages = momentsBean.getMtimage().split(",");
                List<String> selectPhotos = new ArrayList<>();
                for (String tempIcon : tempIcons) {
                    selectPhotos.add(tempIcon);
                }
                // A new three-column grid and adapter are set on each bind, so the recycled grid
                // shows only this bean's images.
                ScrollGridLayoutManager scrollGridLayoutManager = new ScrollGridLayoutManager(3, ScrollGridLayoutManager.VERTICAL);
                viewHolder.rvImages.setLayoutManager(scrollGridLayoutManager);
                viewHolder.rvImages.setFocusableInTouchMode(false);
                MomentImageAdapter photoAdapter = new MomentImageAdapter(context, selectPhotos);
                viewHolder.rvImages.setAdapter(photoAdapter);
                photoAdapter.setOnClickListener(new ItemClick() {

                    @Override
                    public void OnClick(View view, Object object, int position) {
                        // This position is the tapped cell in the image grid, which shadows the
                        // row position.
                        SystemUtils.ImageBrower(context, position, tempImages);
                    }
                });
                viewHolder.rvImages.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rvImages.setVisibility(View.GONE);
            }

            //点赞图
            if (momentsBean.getRTpraises() != null && momentsBean.getRTpraises().size() > 0) {
                //满15个点赞时追加一个空项
                if (momentsBean.getRTpraises().size() == 15) {
                    // The extra empty bean goes into the bean's own list, so later binds find more
                    // than 15 items and skip this step.
                    MomentsPraisesV3Bean praiseMore = new MomentsPraisesV3Bean();
                    momentsBean.getRTpraises().add(praiseMore);
                }
                // Column count is how many 44-unit cells fit across the screen less the 16-unit
                // margin, rounded down by integer division. On a 1080-pixel screen where those
                // come to 132 and 48, (1080 - 48) / 132 = 7 columns.
                int screen_width = UIUtil.getScreenWidth(App.getInstance());
                int image_margin = UIUtil.dip2px(16);
                int image_size = UIUtil.dip2px(44);
                int image_column = (screen_width - image_margin) / image_size;
                ScrollGridLayoutManager scrollGridLayoutManager = new ScrollGridLayoutManager(image_column, ScrollGridLayoutManager.VERTICAL);
                viewHolder.rvPraiseList.setLayoutManager(scrollGridLayoutManager);
                // Same list object the bean holds, so the insert below also changes the bean.
                List<MomentsPraisesV3Bean> rTpraises = momentsBean.getRTpraises();

                // The local like record puts the current user first in the praise list, once,
                // with the count.
                if (likedLocally) {
                    MomentsPraisesV3Bean praisesBean = new MomentsPraisesV3Bean();
                    praisesBean.setHeadimage(UserUtils.getMyHeadImage());
                    praisesBean.setUsercode(App.getUser_2().getUsercode());
                    praisesBean.setNickname(App.getUser_2().getNickname());
                    praisesBean.setAge(App.getUser_2().getAge());
                    praisesBean.setCity(App.getUser_2().getCity());
                    praisesBean.setState(App.getUser_2().getState());
                    praisesBean.setCountry(App.getUser_2().getCountry());
                    praisesBean.setGender(App.getUser_2().getGender());
                    rTpraises.add(0, praisesBean);
                }

                // Gets the row position and moment code besides the avatar list; a new adapter is
                // made on each bind.
                PraiseImageV3Adapter praiseImageAdapter = new PraiseImageV3Adapter(context, rTpraises, position, momentsBean.getMtcode());
                praiseImageAdapter.setFromUserProfile(fromUserProfile);
                viewHolder.rvPraiseList.setAdapter(praiseImageAdapter);
                viewHolder.rvPraiseList.setFocusableInTouchMode(false);
                viewHolder.rvPraiseList.setVisibility(View.VISIBLE);
                // llReply, hidden at the start of this branch, is shown again only here, when
                // there are praise avatars.
                viewHolder.llReply.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rvPraiseList.setVisibility(View.GONE);
            }
            // Replies are never shown by this adapter.
            viewHolder.rvReplyList.setVisibility(View.GONE);
            // Set on every post; for the user's own posts the button is hidden below.
            viewHolder.ivMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.navToChat(context, momentsBean.getUsercode(), momentsBean.getGender());
                }
            });

            // Own posts show their review state and a delete button instead of the menu and chat
            // button. Other users' posts show the report menu and, if needMsgBtn, the chat button.
            if (momentsBean.getUsercode().equals(App.getUser_2().getUsercode())) {
                viewHolder.llPass.setVisibility(View.VISIBLE);
                viewHolder.ivMenu.setVisibility(View.GONE);
                // Pending and rejected each get an icon, label and colour; any other state hides
                // the review badge.
                if (momentsBean.getIspass() == AppType.STATE_PENDING) {
                    viewHolder.ivPass.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_pending));
                    viewHolder.tvPass.setText(R.string.Pending);
                    viewHolder.tvPass.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.pending_text_color));
                } else if (momentsBean.getIspass() == AppType.STATE_NOTPASSS) {
                    viewHolder.ivPass.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_not_pass));
                    viewHolder.tvPass.setText(R.string.Rejected);
                    viewHolder.tvPass.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.reject_text_color));
                } else {
                    viewHolder.llPass.setVisibility(View.GONE);
                }

                viewHolder.ivDelete.setVisibility(View.VISIBLE);
                viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm button carries the cancel label and the cancel button
                        // carries the remove label, so the cancel click listener is the one that
                        // deletes the moment.
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setContentText(R.string.remove_context_moment);
                        sweetAlertDialog.setConfirmText(R.string.dialog_cancel);
                        sweetAlertDialog.setCancelText(R.string.remove);
                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Uses the position captured when this row was bound.
                                deleteMoment(momentsBean.getMtcode(), position);
                            }
                        });
                        sweetAlertDialog.setTitleText(R.string.remove_title).
                                show();
                    }
                });
                viewHolder.ivMessage.setVisibility(View.GONE);
            } else {
                viewHolder.llPass.setVisibility(View.GONE);
                viewHolder.ivDelete.setVisibility(View.GONE);
                viewHolder.ivMenu.setVisibility(View.VISIBLE);
                viewHolder.ivMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the report sheet for the post's author.
                        initMenu(momentsBean.getUsercode(), position);
                    }
                });

                if (needMsgBtn) {
                    viewHolder.ivMessage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivMessage.setVisibility(View.GONE);
                }
            }

            //时间
            String dateStr = TimeUtils.transformTimeInside(momentsBean.getCreatetime());
            // Formatted from createtime by TimeUtils.transformTimeInside.
            viewHolder.tvTime.setText(dateStr);
            viewHolder.llItemMoment.setOnClickListener(onClickListener);
            viewHolder.llItemMomentContent.setOnClickListener(onClickListener);
            viewHolder.rvImages.setOnClickListener(onClickListener);
        } else if (momentsBean.getType() == 1) {
            viewHolder.llContent.setVisibility(View.GONE);
            viewHolder.rlSuggested.setVisibility(View.VISIBLE);
            viewHolder.clTopicContent.setVisibility(View.GONE);
            viewHolder.clTodayContent.setVisibility(View.GONE);
            // Type 1: a pager of suggested profiles, with a new adapter on each bind.
            CardPageSuggestedV3Adapter adapter = new CardPageSuggestedV3Adapter(context, momentsBean.getSuggestedProfileBeans(), false);
            // A recycled row still holds the page listeners of the moment it showed before.
            viewHolder.vpSuggested.clearOnPageChangeListeners();
            viewHolder.vpSuggested.setAdapter(adapter);
            // Attaches the page indicator to the pager.
            viewHolder.redRound.attach2ViewPage(viewHolder.vpSuggested);
            viewHolder.vpSuggested.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    // The first time a profile's page is selected, it is marked viewed and
                    // reported with LIKE_TYPE_VIEWME. The flag lives on the bean, so selecting it
                    // again sends nothing, even after rebinding. A position beyond the list size
                    // is ignored.
                    List<NearUserV3Bean> nearUserBeans = momentsBean.getSuggestedProfileBeans();
                    if (nearUserBeans != null && nearUserBeans.size() > position) {
                        if (!nearUserBeans.get(position).isViewed()) {
                            nearUserBeans.get(position).setViewed(true);
                            TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_VIEWME, nearUserBeans.get(position).getUsercode(), nearUserBeans.get(position).getGender());
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Keeps up to three pages on each side of the current one alive.
            viewHolder.vpSuggested.setOffscreenPageLimit(3);
        } else if (momentsBean.getType() == 2) {
            // Type 2: a topic-challenge card.
            viewHolder.llContent.setVisibility(View.GONE);
            viewHolder.rlSuggested.setVisibility(View.GONE);
            viewHolder.clTopicContent.setVisibility(View.VISIBLE);
            viewHolder.clTodayContent.setVisibility(View.GONE);
            // All four preview avatars start hidden; below, the i-th is shown only when usage feed
            // i exists and has icons.
            viewHolder.sdvHeadimg1.setVisibility(View.GONE);
            viewHolder.sdvHeadimg2.setVisibility(View.GONE);
            viewHolder.sdvHeadimg3.setVisibility(View.GONE);
            viewHolder.sdvHeadimg4.setVisibility(View.GONE);

            // Opens the post screen with the topic's code and title.
            viewHolder.btnJoinTopic.setOnClickListener(v -> {
                // A row without its topic has nothing to join, as the topic tap below.
                if (momentsBean.getDareTopicBean() == null) {
                    return;
                }
                Intent intent = new Intent(context, PostGMomentActivity.class);
                intent.putExtra("code", momentsBean.getDareTopicBean().getCode());
                intent.putExtra("title", momentsBean.getDareTopicBean().getTitle());
                context.startActivity(intent);
            });
            // Without a topic bean, the title, count, previews and layout of this card stay as the
            // recycled row had them.
            if (momentsBean.getDareTopicBean() != null) {
                viewHolder.clTopicContentSub.setOnClickListener(v -> {
                    Intent intent = new Intent(context, TopicDareMomentActivity.class);
                    intent.putExtra("dare_code", momentsBean.getDareTopicBean().getCode());
                    intent.putExtra("dare_title", momentsBean.getDareTopicBean().getTitle());
                    intent.putExtra("dare_usage_count", momentsBean.getDareTopicBean().getUsageCount());
                    context.startActivity(intent);
                });

                viewHolder.tvTopicContext.setText(momentsBean.getDareTopicBean().getTitle());
                viewHolder.tvTopicCount.setText("" + momentsBean.getDareTopicBean().getUsageCount());
                // Each of the first four usage feeds gives one preview from the first icon in its
                // comma list, so icons "x,y" show "x".
                List<MomentsV3Bean> userImages = momentsBean.getDareTopicBean().getUsageFeeds();
                if (userImages != null && userImages.size() > 0) {
                    if (!TextUtils.isEmpty(userImages.get(0).getMticons())) {
                        String[] tempIcons = userImages.get(0).getMticons().split(",");
                        if (tempIcons != null && tempIcons.length > 0) {
                            FrescoUtils.showThumb(viewHolder.sdvHeadimg1, tempIcons[0], userImages.get(0).getGender());
                            viewHolder.sdvHeadimg1.setVisibility(View.VISIBLE);
                        }
                    }

                    if (userImages.size() > 1 && !TextUtils.isEmpty(userImages.get(1).getMticons())) {
                        String[] tempIcons = userImages.get(1).getMticons().split(",");
                        if (tempIcons != null && tempIcons.length > 0) {
                            FrescoUtils.showThumb(viewHolder.sdvHeadimg2, tempIcons[0], userImages.get(1).getGender());
                            viewHolder.sdvHeadimg2.setVisibility(View.VISIBLE);
                        }
                    }

                    if (userImages.size() > 2 && !TextUtils.isEmpty(userImages.get(2).getMticons())) {
                        String[] tempIcons = userImages.get(2).getMticons().split(",");
                        if (tempIcons != null && tempIcons.length > 0) {
                            FrescoUtils.showThumb(viewHolder.sdvHeadimg3, tempIcons[0], userImages.get(2).getGender());
                            viewHolder.sdvHeadimg3.setVisibility(View.VISIBLE);
                        }
                    }

                    if (userImages.size() > 3 && !TextUtils.isEmpty(userImages.get(3).getMticons())) {
                        String[] tempIcons = userImages.get(3).getMticons().split(",");
                        if (tempIcons != null && tempIcons.length > 0) {
                            FrescoUtils.showThumb(viewHolder.sdvHeadimg4, tempIcons[0], userImages.get(3).getGender());
                            viewHolder.sdvHeadimg4.setVisibility(View.VISIBLE);
                        }
                    }
                    // With previews, the title sits between the join button and the hot icon and
                    // is pinned to the top only; setMargins takes pixels.
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 5, 8, 0);
                    params.startToEnd = viewHolder.btnJoinTopic.getId();
                    params.endToStart = viewHolder.ivTopicHot.getId();
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    viewHolder.tvTopicContext.setLayoutParams(params);
                }else{
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 5, 8, 0);
                    params.startToEnd = viewHolder.btnJoinTopic.getId();
                    params.endToStart = viewHolder.ivTopicHot.getId();
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    // Without previews the title is also pinned to the parent's bottom, which
                    // centres it vertically.
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    viewHolder.tvTopicContext.setLayoutParams(params);
                }

            }

        } else if (momentsBean.getType() == 3) {
            viewHolder.llContent.setVisibility(View.GONE);
            viewHolder.rlSuggested.setVisibility(View.GONE);
            viewHolder.clTopicContent.setVisibility(View.GONE);
            viewHolder.clTodayContent.setVisibility(View.VISIBLE);
            // Type 3: a horizontal strip of today's shots; the click listener passed to its
            // adapter opens TodayShotsActivity.
            RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.rvTodayList.setLayoutManager(linearLayoutManager);
            MomentTodayShotsAdapter momentTodayShotsAdapter = new MomentTodayShotsAdapter(context, momentsBean.getTodayShotsV3Beans(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TodayShotsActivity.class);
                    // Reads startPage as the caller last set it, at the time of the tap.
                    intent.putExtra("start_page", startPage);
                    context.startActivity(intent);
                }
            });
            viewHolder.rvTodayList.setAdapter(momentTodayShotsAdapter);
        }
    }


    /**
     * Shows loading and asks the server to delete the moment; both onSuccess and onError hide the
     * loading again.
     */
    private void deleteMoment(String mtcode, final int position) {
        ((BaseActivity) context).ShowLoading();
        HttpHelper.deleMyMoment(mtcode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ((BaseActivity) context).DismissLoading();
                ((BaseActivity) context).ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onSuccess(ResponseBean response) {
                ((BaseActivity) context).DismissLoading();
                if (response.getStatus() == ErrorCodeConfig.Success) {
                    // Removes the row at the position captured at bind. The whole list then
                    // redraws, so every row rebinds with its new position.
                    getDatas().remove(position);
                    notifyDataSetChanged();
                    // The result is parsed as the user's basic data and saved through App.saveUser
                    // if present. RefreshProfileUI is then posted on the default EventBus.
                    UserBasicBean userBasicBean = JSON.parseObject(response.getResult(), UserBasicBean.class);
                    if (userBasicBean != null) {
                        App.saveUser(userBasicBean);
                    }
                    EventBus.getDefault().post(new RefreshProfileUI());
                } else {
                    ((BaseActivity) context).ShowSerErrorTopMsg(response.getStatus());
                }

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The sheet has one item, report, so any item click opens ReportActivity with input type 2 and
     * the author's usercode.
     */
    private void initMenu(String usercode, int position) {
        List<String> menu = new ArrayList<>();
        menu.add(context.getString(R.string.system_report));

        new ActionSheetDialog(context).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(context.getString(R.string.dialog_cancel))
                .setNeedTitle(false).addItems(menu.toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        Intent intent = new Intent(context, ReportActivity.class);
                        intent.putExtra(IntentExtraDataKeyConfig.INPUT_TYPE, 2);
                        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_USERCODE, usercode);
                        context.startActivity(intent);
                    }
                }).showMenu();
    }

    /**
     * Redraws the whole list; displayPosition is not used.
     */
    private void notifyDataItemChanged(int displayPosition) {
        notifyDataSetChanged();
    }

    /**
     * Adds the user to the front of the moment's praise avatars, redraws, then sends the like. On
     * success the moment code goes into dbDao. On a server refusal or a network failure it removes
     * the front avatar and undoes the count and the praised flag that the tap set.
     */
    private void postPraise(String mtCode, final LikeButton ivPraise, final TextView praiseNumView, final int position) {
        // With no data there is no row to update, so no request is sent.
        if (getDatas() == null || getDatas().size() == 0) {
            return;
        }

        MomentsPraisesV3Bean praisesBean = new MomentsPraisesV3Bean();
        praisesBean.setHeadimage(UserUtils.getMyHeadImage());
        praisesBean.setUsercode(App.getUser_2().getUsercode());
        praisesBean.setNickname(App.getUser_2().getNickname());
        // Creates the list when the bean has none, so the insert always has a list to go into.
        if (getDatas().get(position).getRTpraises() == null) {
            getDatas().get(position).setRTpraises(new ArrayList<MomentsPraisesV3Bean>());
        }
        // Index 0 is the entry that the failure paths remove again.
        getDatas().get(position).getRTpraises().add(0, praisesBean);
        notifyDataItemChanged(position);
        HttpHelper.postPraise(mtCode, new ICustomCallback<ResponseBean>() {

            @Override
            public void onSuccess(ResponseBean response) {

                if (response.getStatus() == ErrorCodeConfig.Success) {
                    notifyDataItemChanged(position);
                    // Saved only after the server accepted the like.
                    dbDao.saveLikeFeed(mtCode);
                } else {
                    // Server refusal: the button is enabled again and the count goes back, e.g.
                    // from 5 to 4.
                    ivPraise.setLiked(false);
                    ivPraise.setEnabled(true);
                    getDatas().get(position).getRTpraises().remove(0);
                    getDatas().get(position).setPraised(0);
                    getDatas().get(position).setPraise(getDatas().get(position).getPraise() - 1);
                    praiseNumView.setText("" + getDatas().get(position).getPraise());
                    ((BaseActivity) context).ShowSerErrorTopMsg(response.getStatus());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On network failure the button stays liked and disabled. The bean is set back to
                // unpraised, its front avatar is removed and its count is lowered by one, and then
                // the list is redrawn from the bean.
                ivPraise.setLiked(true);
                ivPraise.setEnabled(false);
                getDatas().get(position).getRTpraises().remove(0);
                getDatas().get(position).setPraised(0);
                getDatas().get(position).setPraise(getDatas().get(position).getPraise() - 1);
                praiseNumView.setText("" + getDatas().get(position).getPraise());
                notifyDataItemChanged(position);
                ((BaseActivity) context).ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
