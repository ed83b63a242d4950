/*
 * Shows one moment (a post) fetched by its code, with a header for the author, text, images and
 * like button above a paged list of the users who praised it. onCreate reads the code from the
 * intent and calls initBaseData. On success, initBaseData stores the moment and calls initUI,
 * which builds the list, inflates and fills the header through initHeadData, and may start
 * LoadData for further praise pages. A like is applied at once and undone in postPraise if the
 * request fails. DbDao keeps a local record of liked moments, so a like still shows while the
 * server's praised flag is 0. The author sees the review state and a delete action, while the
 * toolbar menu offers a report entry.
 */
package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.MomentImageAdapter;
import com.zendenex.datingapp.adapter.PraiseImageDetailAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.MomentsBean;
import com.zendenex.datingapp.bean.MomentsPraisesBean;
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
import com.zendenex.datingapp.utils.UserUtils;
import com.zendenex.datingapp.view.ScrollGridLayoutManager;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.view.likeview.LikeButton;
import com.zendenex.datingapp.view.likeview.OnLikeListener;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils injection takes the layout from this annotation and binds each ViewInject field below by
 * its id.
 */
@ContentView(R.layout.activity_moment_details)
public class MomentDetailsActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    /**
     * Built in initMenu only after the moment loads, so it is null until then and OnClick checks
     * for that.
     */
    ActionSheetDialog actionSheetDialog;
    /**
     * Holds the labels for the action sheet; it has a single report entry, which is why the item
     * handler ignores the clicked position.
     */
    private List<String> reportTypeList = new ArrayList<>();

    @ViewInject(R.id.momentsXRV)
    private XRecyclerView xrecList;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    /**
     * Next page number passed to getMomentPraises. It starts at 1 because the first praises come
     * with the moment itself; onRefresh sets it to 0, which also makes LoadData clear the list.
     */
    private int page = 1;
    /**
     * List that LoadData appends to; initBaseData points it at the moment's own RTpraises list,
     * which may be null at that point.
     */
    private List<MomentsPraisesBean> momentsPraisesBeans;
    private PraiseImageDetailAdapter praiseImageAdapter;

    /**
     * Header views are inflated in initUI and stay null until the moment has loaded, which is why
     * onDestroy checks ivPraise.
     */
    private View mHeaderView;
    private SimpleDraweeView sdvImage;
    private TextView tvDetail, tvContent;
    private LinearLayout llPass;
    private ImageView ivPass;
    private TextView tvPass;
    private ImageView ivDelete;
    private RecyclerView rvImages;
    private LikeButton ivPraise;
    private TextView tvPraiseNum;
    private TextView tvUsername;
    private ImageView ivMember;
    private ImageView ivVerified;
    private TextView tvGender;
    private TextView tvTime;
    private ImageView ivMessage;
    private LinearLayout llReply;

    /**
     * Moment code from the intent's DATA extra; it is used both to fetch the moment and to look up
     * the local like record.
     */
    private String mMTCode;
    /**
     * Stays null until initBaseData succeeds; onDestroy only reports a view when it is set.
     */
    MomentsBean moment;
    /**
     * Holds the latest moment or praise-page request so onDestroy can cancel it; the delete and
     * praise requests are not kept here.
     */
    Callback.Cancelable requestHandle;

    /**
     * Requests the praises for the current page. On a success status it appends the results and
     * advances page, then turns load-more on or off by the size of the page. onFinished ends the
     * refresh or load-more spinner whatever the outcome, while errors are otherwise silent.
     */
    private void LoadData() {
        requestHandle = HttpHelper.getMomentPraises(moment.getMtcode(), page, new ICustomCallback<ResponseBean>() {
            @Override
            public void onFinished() {
                xrecList.refreshComplete();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() == ErrorCodeConfig.Success) {
                    List<MomentsPraisesBean> datas = JSON.parseArray(result.getResult(), MomentsPraisesBean.class);
                    // A page of 0 only comes from onRefresh, so the old entries are dropped before
                    // the fresh page is added.
                    if (page == 0) {
                        momentsPraisesBeans.clear();
                        praiseImageAdapter.notifyDataSetChanged();
                    }
                    page++;
                    if (datas != null && datas.size() > 0) {
                        momentsPraisesBeans.addAll(datas);
                        praiseImageAdapter.notifyDataSetChanged();
                    }
                    // Treats 15 or more items as a full page. For example, 15 results leave
                    // load-more on and move page from 1 to 2, while 7 results set noMore.
                    if (datas != null && datas.size() >= 15) {
                        xrecList.setNoMore(false);
                    } else {
                        xrecList.setNoMore(true);
                    }
                }
            }
        });
    }

    /**
     * xUtils routes clicks on the toolbar's back and more buttons here.
     */
    @Event({R.id.toolbar_rl_back, R.id.toolbar_rl_more})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.toolbar_rl_more:
                if (actionSheetDialog != null) {
                    actionSheetDialog.showMenu();
                }
                break;
        }
    }

    /**
     * Picks the loading view's background by whether the moment has any praises; llReply stays
     * hidden in either case.
     */
    private void checkRTShow() {
        if (moment.getRTpraises() != null && moment.getRTpraises().size() > 0) {
            llReply.setVisibility(View.GONE);
            mUILoadingView.setBackground(ContextCompat.getDrawable(mContext, R.color.line_color_v));
        } else {
            llReply.setVisibility(View.GONE);
            mUILoadingView.setBackground(ContextCompat.getDrawable(mContext, R.color.backgroundcolor));
        }
    }

    /**
     * Local store of liked moment codes. checkLikeFeed is read while building the UI, and
     * saveLikeFeed is written once the server accepts a praise.
     */
    DbDao dbDao = new DbDao();

    /**
     * Deletes the moment and shows the loading overlay until the server answers. On success the
     * result is parsed as the updated current user and saved, RefreshProfileUI is posted on
     * EventBus so profile screens can update, and the screen closes.
     */
    private void deleteMoment(String mtCode) {
        ShowLoading();
        HttpHelper.deleMyMoment(mtCode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                DismissLoading();
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                DismissLoading();
                if (responseBean.getStatus() == ErrorCodeConfig.Success) {
                    // If the result does not parse into a user, saving is skipped, but the refresh
                    // event and finish still happen.
                    UserBasicBean me = JSON.parseObject(responseBean.getResult(), UserBasicBean.class);
                    if (me != null) {
                        App.saveUser(me);
                    }
                    EventBus.getDefault().post(new RefreshProfileUI());
                    finish();
                } else {
                    ShowSerErrorTopMsg(responseBean.getStatus());
                }
            }
        });
    }

    /**
     * Loads the moment by mMTCode. A network error shows a retry view that calls this method
     * again. A success status parses the moment and builds the UI; other statuses show the server
     * error over an empty content view.
     */
    private void initBaseData() {
        mUILoadingView.showLoading();
        requestHandle = HttpHelper.getMomentByCode(mMTCode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mUILoadingView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initBaseData();
                    }
                });
            }

            @Override
            public void onSuccess(ResponseBean result) {
                mUILoadingView.showContent();
                if (result.getStatus() == ErrorCodeConfig.Success) {
                    moment = JSON.parseObject(result.getResult(), MomentsBean.class);
                    if (moment != null) {
                        // Shares the moment's own list object, so later appends by LoadData reach
                        // the same list the adapter shows.
                        momentsPraisesBeans = moment.getRTpraises();
                        initUI();
                    }
                } else {
                    ShowSerErrorTopMsg(result.getStatus());
                }
            }
        });
    }

    private int loadErr = 0;
    /**
     * Read from the SELECT_KEY intent extra.
     */
    private int position = 0;
    /**
     * When the screen was opened from a user profile, tapping the avatar does not open a profile
     * again.
     */
    private boolean fromUserProfile = false;

    /**
     * Fills the header from momentBean. The gender label comes from the MustacheData item table,
     * and gold members get a badge and gold name colour.
     */
    private void initHeadData(MomentsBean momentBean) {
        String gender = MustacheData.getDataItem(1001, momentBean.getGender() + "");
        FrescoUtils.showThumb(sdvImage, momentBean.getHeadimage(), momentBean.getGender());
        tvUsername.setText(momentBean.getNickname());
        tvGender.setText(gender);
        tvDetail.setText(UserUtils.getDetailInfo(momentBean));

        if (momentBean.getIsgold() == 1) {
            ivMember.setVisibility(View.VISIBLE);
            tvUsername.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_gold));
        } else {
            ivMember.setVisibility(View.GONE);
            tvUsername.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
        }
        if (momentBean.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
            ivVerified.setVisibility(View.VISIBLE);
        } else {
            ivVerified.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(momentBean.getMtcontent())) {
            tvContent.setText(momentBean.getMtcontent());
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        // A count of 0 hides the number instead of showing "0".
        if (momentBean.getPraise() > 0) {
            tvPraiseNum.setText(momentBean.getPraise() + "");
            tvPraiseNum.setVisibility(View.VISIBLE);
        } else {
            tvPraiseNum.setVisibility(View.GONE);
        }

        // There are three like states. If the server says praised, or the local DbDao has a
        // record, the button shows liked and disabled. Otherwise both the count text and the
        // button get handlers that apply a new like.
        if (momentBean.getPraised() == 0) {
            if (dbDao.checkLikeFeed(mMTCode)) {
                ivPraise.setLiked(true);
                ivPraise.setEnabled(false);
            } else {
                ivPraise.setLiked(false);
                ivPraise.setEnabled(true);
                // The praised check stops a double count if both the count text and the button
                // fire. For example, praise 4 becomes 5 and praised is set to 1 before postPraise
                // sends the request.
                View.OnClickListener praiseClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (momentBean.getPraised() == 0) {
                            momentBean.setPraise(momentBean.getPraise() + 1);
                            momentBean.setPraised(1);
                            tvPraiseNum.setText(momentBean.getPraise() + "");
                            postPraise(momentBean.getMtcode(), ivPraise, tvPraiseNum);
                            ivPraise.setLiked(true);
                            ivPraise.setEnabled(false);
                        }
                    }
                };
                tvPraiseNum.setOnClickListener(praiseClickListener);
                // unLiked does nothing because the button is disabled as soon as a like is
                // applied.
                ivPraise.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        if (momentBean.getPraised() == 0) {
                            momentBean.setPraise(momentBean.getPraise() + 1);
                            momentBean.setPraised(1);
                            tvPraiseNum.setText(momentBean.getPraise() + "");
                            postPraise(momentBean.getMtcode(), ivPraise, tvPraiseNum);
                            ivPraise.setLiked(true);
                            ivPraise.setEnabled(false);
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {

                    }
                });
            }
        } else {
            ivPraise.setLiked(true);
            ivPraise.setEnabled(false);
        }

        // mticons holds comma-separated thumbnails and mtimage the full-size images. The tapped
        // thumbnail's position p is used as an index into the full-size array, so the two lists
        // are read as parallel.
        if (!TextUtils.isEmpty(momentBean.getMticons())) {
            final String[] photos = momentBean.getMticons().split(",");
            final String[] images = momentBean.getMtimage().split(",");
            List<String> iconList = new ArrayList<>();
            for (String url : photos) {
                iconList.add(url);
            }
            // Lays the thumbnails out three per row.
            ScrollGridLayoutManager mScrollGridLayoutManager = new ScrollGridLayoutManager(3, GridLayoutManager.VERTICAL);
            rvImages.setLayoutManager(mScrollGridLayoutManager);

            final MomentImageAdapter mAdapter = new MomentImageAdapter(mContext, iconList);
            rvImages.setAdapter(mAdapter);
            mAdapter.setOnClickListener(new ItemClick() {
                @Override
                public void OnClick(View view, Object data, final int p) {
                    SystemUtils.ImageBrower(mContext, p, images);
                }
            });
            rvImages.setVisibility(View.VISIBLE);
        } else {
            rvImages.setVisibility(View.GONE);
        }

        checkRTShow();

        // Opens a chat with the moment's author.
        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatActivity.navToChat(MomentDetailsActivity.this, moment.getUsercode(), moment.getGender());
            }
        });

        // Owner-only controls appear when the author's user code matches the signed-in user. A
        // pending or rejected review shows a badge, and any other state hides it.
        if (momentBean.getUsercode().equals(App.getUser_2().getUsercode())) {
            llPass.setVisibility(View.VISIBLE);
            if (momentBean.getIspass() == AppType.STATE_PENDING) {
                ivPass.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_pending));
                tvPass.setText(R.string.Pending);
                tvPass.setTextColor(ContextCompat.getColor(mContext, R.color.pending_text_color));
            } else if (momentBean.getIspass() == AppType.STATE_NOTPASSS) {
                ivPass.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_not_pass));
                tvPass.setText(R.string.Rejected);
                tvPass.setTextColor(ContextCompat.getColor(mContext, R.color.reject_text_color));
            } else {
                llPass.setVisibility(View.GONE);
            }
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button set as the cancel button is labelled remove and is the one that
                    // calls deleteMoment; the confirm button gets no listener here.
                    SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                    mSweetAlertDialog.setContentText(R.string.remove_context_moment);
                    mSweetAlertDialog.setConfirmText(R.string.dialog_cancel);
                    mSweetAlertDialog.setCancelText(R.string.remove);
                    mSweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            deleteMoment(momentBean.getMtcode());
                        }
                    });
                    mSweetAlertDialog.setTitleText(R.string.remove_title).show();
                }
            });
        } else {
            llPass.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
        }
        // Formats the creation time through TimeUtils for display.
        tvTime.setText(TimeUtils.transformTimeInside(momentBean.getCreatetime()));
    }


    /**
     * Builds the toolbar's more menu. Its only item opens ReportActivity with the author's user
     * code, so it needs moment to be loaded.
     */
    private void initMenu() {
        reportTypeList = new ArrayList<>();
        reportTypeList.add(getString(R.string.system_report));
        actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(getString(R.string.dialog_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[]{}))
                .setItemClickListener(position -> {
                    Intent reportIntent = new Intent(mContext, ReportActivity.class);
                    reportIntent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_USERCODE, moment.getUsercode());
                    startActivity(reportIntent);
                });
    }

    /**
     * Sets up the praise list with pull-to-refresh and load-more, both sent to this activity's
     * onRefresh and onLoadMore. It then binds the header and decides whether to fetch more praise
     * pages.
     */
    private void initUI() {
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrecList.setLayoutManager(linearLayoutManager);
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(MomentDetailsActivity.this);
        xrecList.setPullRefreshEnabled(true);
        // Inflates with the list as parent so the header gets proper layout params, but leaves it
        // unattached; addHeaderView attaches it below.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.activity_moment_details_head, xrecList, false);
        sdvImage = mHeaderView.findViewById(R.id.sdvImage);
        tvDetail = mHeaderView.findViewById(R.id.tvDetail);
        tvContent = mHeaderView.findViewById(R.id.tvContent);
        llPass = mHeaderView.findViewById(R.id.llPass);
        ivPass = mHeaderView.findViewById(R.id.ivPass);
        tvPass = mHeaderView.findViewById(R.id.tvPass);
        ivDelete = mHeaderView.findViewById(R.id.ivDelete);
        rvImages = mHeaderView.findViewById(R.id.rvImages);
        ivPraise = mHeaderView.findViewById(R.id.ivPraise);
        tvPraiseNum = mHeaderView.findViewById(R.id.tvPraiseNum);
        tvUsername = mHeaderView.findViewById(R.id.tvUsername);
        ivMember = mHeaderView.findViewById(R.id.ivMember);
        ivVerified = mHeaderView.findViewById(R.id.ivVerified);
        tvGender = mHeaderView.findViewById(R.id.tvGender);
        tvTime = mHeaderView.findViewById(R.id.tvTime);
        ivMessage = mHeaderView.findViewById(R.id.ivMessage);
        llReply = mHeaderView.findViewById(R.id.llReply);

        // Opens the author's profile unless the screen was reached from a profile.
        sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fromUserProfile) {
                    startUserProfileActivity(moment.getUsercode(), moment.getGender());
                }
            }
        });

        // The adapter gets the moment's own praise list. LoadData and postPraise change that list
        // in place and then notify this adapter; a moment sent without one gets an empty list.
        if (moment.getRTpraises() == null) {
            moment.setRTpraises(new ArrayList<>());
        }
        List<MomentsPraisesBean> RTpraises = moment.getRTpraises();
        if (moment.getPraised() == 0) {
            if (dbDao.checkLikeFeed(moment.getMtcode())) {
                // liked locally but not yet reflected by the server: show own praise at the top
                MomentsPraisesBean stimulatePraise = new MomentsPraisesBean();
                stimulatePraise.setHeadimage(UserUtils.getMyHeadImage());
                stimulatePraise.setUsercode(App.getUser_2().getUsercode());
                stimulatePraise.setNickname(App.getUser_2().getNickname());
                stimulatePraise.setAge(App.getUser_2().getAge());
                stimulatePraise.setCity(App.getUser_2().getCity());
                stimulatePraise.setState(App.getUser_2().getState());
                stimulatePraise.setCountry(App.getUser_2().getCountry());
                stimulatePraise.setGender(App.getUser_2().getGender());
                RTpraises.add(0, stimulatePraise);
                // Counts the local like in the header number, so a server count of 3 shows as 4.
                moment.setPraise(moment.getPraise() + 1);
            }
        }
        praiseImageAdapter = new PraiseImageDetailAdapter(mContext, RTpraises);
        xrecList.setAdapter(praiseImageAdapter);
        xrecList.addHeaderView(mHeaderView);
        // Covers a moment that arrived without praises. Here a new list is created, separate from
        // the one set on the moment above.
        if (momentsPraisesBeans == null) {
            momentsPraisesBeans = new ArrayList<>();
        }
        initHeadData(moment);

        mUILoadingView.showContent();
        // Fewer than 15 initial praises means nothing more to load. Otherwise page 1 is requested
        // right away; for example, 20 embedded praises trigger LoadData.
        if (momentsPraisesBeans == null || momentsPraisesBeans.size() < 15) {
            xrecList.setNoMore(true);
        } else {
            LoadData();
        }
        // The menu is built last, only once moment is set, because its report action reads the
        // author's code.
        initMenu();
    }

    /**
     * Completes an optimistic like; the caller has already raised the count and set praised. It
     * puts a praise for the current user at index 0 and refreshes the list. On a network error or
     * a non-success status it removes that entry, resets praised and the count and re-enables the
     * button, so 5 returns to 4. On success it saves the code in DbDao.
     */
    private void postPraise(final String mtCode, final LikeButton likeButton, final TextView tvPraiseNum) {
        MomentsPraisesBean stimulatePraisesBean = new MomentsPraisesBean();
        stimulatePraisesBean.setHeadimage(UserUtils.getMyHeadImage());
        stimulatePraisesBean.setUsercode(App.getUser_2().getUsercode());
        stimulatePraisesBean.setNickname(App.getUser_2().getNickname());
        stimulatePraisesBean.setAge(App.getUser_2().getAge());
        stimulatePraisesBean.setCity(App.getUser_2().getCity());
        stimulatePraisesBean.setState(App.getUser_2().getState());
        stimulatePraisesBean.setCountry(App.getUser_2().getCountry());
        stimulatePraisesBean.setGender(App.getUser_2().getGender());
        if (moment.getRTpraises() == null) {
            moment.setRTpraises(new ArrayList<MomentsPraisesBean>());
        }
        // The front of the list is where the undo paths below expect this entry.
        moment.getRTpraises().add(0, stimulatePraisesBean);

        llReply.setVisibility(View.GONE);
        praiseImageAdapter.notifyDataSetChanged();
        HttpHelper.postPraise(mtCode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                likeButton.setLiked(false);
                likeButton.setEnabled(true);
                // Removes the entry added at index 0 above; the disabled button keeps another like
                // from adding a second one in front of it.
                moment.getRTpraises().remove(0);
                moment.setPraised(0);
                moment.setPraise(moment.getPraise() - 1);
                tvPraiseNum.setText(moment.getPraise() + "");
                praiseImageAdapter.notifyDataSetChanged();
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
                // Runs after success or failure so the background matches whether any praises
                // remain.
                checkRTShow();
            }

            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() == ErrorCodeConfig.Success) {
                    dbDao.saveLikeFeed(mtCode);
                } else {
                    likeButton.setLiked(false);
                    likeButton.setEnabled(true);
                    moment.getRTpraises().remove(0);
                    moment.setPraised(0);
                    moment.setPraise(moment.getPraise() - 1);
                    tvPraiseNum.setText(moment.getPraise() + "");
                    praiseImageAdapter.notifyDataSetChanged();
                    ShowSerErrorTopMsg(result.getStatus());
                }
            }
        });
    }

    /**
     * Reads the moment code, list position and from-profile flag from the intent. An empty code
     * shows an error and returns before any request, so moment and the header views stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.moment_details));
        mMTCode = getIntent().getStringExtra(IntentExtraDataKeyConfig.DATA);
        position = getIntent().getIntExtra(IntentExtraDataKeyConfig.SELECT_KEY, 0);
        fromUserProfile = getIntent().getBooleanExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_FROM, false);

        if (TextUtils.isEmpty(mMTCode)) {
            showErrorMsg(R.string.empty);
            return;
        }

        initBaseData();
    }

    /**
     * Cancels the pending fetch so its callbacks do not update a closed screen, releases the like
     * button's resources, and, if a moment was loaded, records a view of its author through
     * TaskManager.
     */
    @Override
    public void onDestroy() {
        if (requestHandle != null) {
            requestHandle.cancel();
        }
        if (ivPraise != null) {
            ivPraise.deinit();
        }
        if (moment != null) {
            TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_VIEWME, moment.getUsercode(), moment.getGender());
        }
        super.onDestroy();
    }

    /**
     * Fetches the next page using the current page value.
     */
    @Override
    public void onLoadMore() {
        LoadData();
    }

    /**
     * Resetting to 0 makes LoadData clear the list first; the request then asks for page 0 and
     * page becomes 1 afterwards.
     */
    @Override
    public void onRefresh() {
        page = 0;
        LoadData();
    }


    /**
     * Shows the toolbar's back and more buttons each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_more.setVisibility(View.VISIBLE);
    }
}
