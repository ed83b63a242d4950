/*
 * Shows another member's profile and that member's moments. The member's code, list index, gender
 * and display flags come from the launching Intent. loadUser fetches the profile, and its success
 * path fills the moments list with the first batch and calls initViewData. initViewData builds the
 * block/report menu and binds the header views for the current identity and, when present, the
 * birth identity. LoadData pages more moments through the shared page counter. Likes, blocks and
 * unblocks go through TaskManager or HttpHelper and are announced on EventBus, and this activity
 * also listens there to keep its menu in step. onDestroy cancels every pending request.
 */
package com.zendenex.transgapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.activity.ReportActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.BirthProfileV3Bean;
import com.zendenex.datingapp.bean.GlamBean;
import com.zendenex.datingapp.bean.MomentsV3Bean;
import com.zendenex.datingapp.bean.NearUserV3Bean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.ActionSheetDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.LikeNearUserEvent;
import com.zendenex.datingapp.event.LikeSuggestedUserEvent;
import com.zendenex.datingapp.event.RefreshUserBlockUI;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.im.activity.ChatActivity;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.TypeUtils;
import com.zendenex.datingapp.utils.UserUtils;
import com.zendenex.datingapp.view.ScrollGridLayoutManager;
import com.zendenex.datingapp.view.SwitchMultiButton;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.view.likeview.LikeButton;
import com.zendenex.datingapp.view.likeview.OnLikeListener;
import com.zendenex.datingapp.view.viewpagerx.ViewPageRoundView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.adapter.CardPagerSubAdapter;
import com.zendenex.transgapp.adapter.MomentsV3Adapter;
import com.zendenex.transgapp.adapter.UserGlamImageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_userprofile)
public class UserProfileActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    //点赞按钮
    @ViewInject(R.id.ivLike)
    LikeButton likeButton;
    /**
     * Bottom action bar. It is visible only while the list is not scrolled to its end and
     * showBottomBar is true.
     */
    @ViewInject(R.id.llItemBottom)
    private LinearLayout llItemBottom;
    /**
     * Panel shown in place of rlRoot when the server reports the profile as blocked.
     */
    @ViewInject(R.id.llBlocked)
    private LinearLayout llBlocked;
    @ViewInject(R.id.rlRoot)
    private RelativeLayout rlRoot;
    /**
     * Moments list with pull-to-refresh and load-more. This activity is its LoadingListener, so
     * onRefresh and onLoadMore are called from here.
     */
    @ViewInject(R.id.momentsXRV)
    private XRecyclerView xrecList;

    /**
     * Header holding the whole profile. It is inflated once in InitHeadView and added to xrecList
     * above the moments.
     */
    private View mHeaderView;
    /**
     * Backing list shared by reference with mMomentsAdapter. It is changed in place and then the
     * adapter is notified, so it must never be reassigned.
     */
    List<MomentsV3Bean> momentsList = new ArrayList<>();
    /**
     * Thumbnail URLs shared by reference with glamAdapter. showGlam clears and refills it in
     * place.
     */
    List<String> glamUrls = new ArrayList<>();
    /**
     * Stays null until a successful profile response parses. initMenu, initViewData and the media
     * and like code all dereference it, so they run only after that.
     */
    private NearUserV3Bean userProfileBasic;
    RecyclerViewNoBugLinearLayoutManager layoutManager;

    private MomentsV3Adapter mMomentsAdapter;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    /**
     * Code of the member shown, taken from the Intent. When it is empty, loadUser is never called
     * and nothing is fetched.
     */
    private String userCode;
    /**
     * Handles kept only so onDestroy can cancel any request still in flight.
     */
    Callback.Cancelable momentsRequest, userRequest, blockRequest, unblockRequest;
    /**
     * Page counter for the moments list. Page 0, the first batch of moments, comes inside the
     * profile response; a successful profile request moves the counter to 1, so the first
     * load-more asks for the next page.
     */
    private int page = 0;
    /**
     * Position of this member in the list that opened the screen. The value -1 means no list, and
     * then no like event is posted.
     */
    private int browseIndex = -1;
    /**
     * Scroll offset recorded on the first scroll callback. It is the baseline for the toolbar
     * fade; 0 means not yet recorded.
     */
    private int defultHeight = 0;//顶部刷新布局高度
    /**
     * Gender passed through the Intent, -1 when absent. It is only forwarded to
     * TaskManager.LikeOrViewUser.
     */
    private int gender = 0;

    /**
     * Header views for the current identity, filled by initViewData.
     */
    private TextView headTVUserName, headTVGender, headTVDetail, headTVHeight, headTVBodyType
            , headTVRole, headTVSafesex, headTVHivtest, headTVEyecolor, headTVHaircolor
            , headTVEthnicity, headTVSmoking, headTVDrinking, headTVMarital, headTVSexualorientation
            , headTVIrelationship, headTVTransGender, headTVAboutMe, headTVBlock;
    private ImageView headIVVerified, headIVMember;

    private RecyclerView headRVAIGlamList;

    private ViewPager headVPPhotos;
    private ViewPageRoundView headRedRound;
    private View headllRole, headllTransGender, headLLAIGlam, headLineTransGender;

    /**
     * Header views for the birth identity. They are filled only when the profile has a birth
     * profile.
     */
    private TextView headBirthTVUserName, headBirthTVGender, headBirthTVDetail, headBirthTVRole
            , headBirthTVIrelationship, headBirthTVSexualorientation, headBirthTVAboutMe;

    /**
     * Containers for the two identities. The tab switcher shows exactly one of them.
     */
    private LinearLayout llBirthIdentity, llTrueIdentity;

    private ImageView headBirthIVVerified, headBirthIVMember;
    private View headBirthllRole;

    private SwitchMultiButton headSmbTabList;
    /**
     * Tab labels read from R.array.me_fragment and given to headSmbTabList.
     */
    private String[] titles;

    private ViewPager headBirthVPPhotos;
    private ViewPageRoundView headBirthRedRound;

    /**
     * Pager adapters. They are recreated on every bind rather than updated.
     */
    private CardPagerSubAdapter detaiPicAdapter, birthPicAdapter;
    UserGlamImageAdapter glamAdapter;

    /**
     * xUtils routes these three clicks here. The message button does nothing until a profile with
     * a non-empty user code has loaded.
     */
    @Event(value = {R.id.toolbar_rl_back, R.id.toolbar_rl_more, R.id.ivMessage})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.toolbar_rl_more:
                // menuDialog is null until initMenu has run after a successful profile load, so
                // taps before then are ignored.
                if (menuDialog != null) {
                    menuDialog.showMenu();
                }
                break;
            case R.id.ivMessage:
                if (userProfileBasic == null || TextUtils.isEmpty(userProfileBasic.getUsercode())) {
                    return;
                }
                ChatActivity.navToChat(mContext, userProfileBasic.getUsercode(), userProfileBasic.getGender());
                break;
            default:
                break;
        }
    }

    /**
     * This flag defaults to true when the Intent lacks the extra. It chooses between
     * LikeNearUserEvent and LikeSuggestedUserEvent.
     */
    boolean isNearUser = false;  //发送点赞的时候 接收更新在线用户的索引,或是可能喜欢的用户列表索引
    boolean showBottomBar = true; //默认情况下显示底部有一个聊天的操作栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request starts, so block-state events are received from the start.
        // It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        userCode = getIntent().getStringExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_CODE);
        browseIndex = getIntent().getIntExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_INDEX, -1);
        isNearUser = getIntent().getBooleanExtra(IntentExtraDataKeyConfig.SELECT_TYPE, true);
        showBottomBar = getIntent().getBooleanExtra(IntentExtraDataKeyConfig.USER_PROFILE_SHOW_BTN, true);
        gender = getIntent().getIntExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_GENDER, -1);


        // The toolbar starts fully transparent. The scroll listener set up in initUI fades it in.
        setToolBgAlpha(0);
        // initUI gives xrecList its layout manager and adapter, then InitHeadView adds the header.
        // Both must finish before loadUser, because its callbacks write into these views and
        // lists.
        initUI();
        InitHeadView();
        if (!TextUtils.isEmpty(userCode)) {
            loadUser();
        }
    }

    /**
     * 初始化userprofileView
     */
    private void InitHeadView() {
        // The list is passed as parent only for layout parameters. attachToRoot is false because
        // addHeaderView attaches the view.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.activity_userprofile_head, xrecList, false);
        headTVUserName = mHeaderView.findViewById(R.id.tvUsername);
        headTVGender = mHeaderView.findViewById(R.id.tvGender);
        headIVMember = mHeaderView.findViewById(R.id.ivMember);
        headIVVerified = mHeaderView.findViewById(R.id.ivVerified);
        headTVHeight = mHeaderView.findViewById(R.id.tvHeight);
        headTVBodyType = mHeaderView.findViewById(R.id.tvBodytype);
        headTVTransGender = mHeaderView.findViewById(R.id.tvTransGender);
        headllTransGender = mHeaderView.findViewById(R.id.llTransGender);
        headLineTransGender = mHeaderView.findViewById(R.id.LineTransGender);

        headLLAIGlam = mHeaderView.findViewById(R.id.llAIGlam);
        headRVAIGlamList = mHeaderView.findViewById(R.id.rvAIGlamList);

        headTVDetail = mHeaderView.findViewById(R.id.tvDetail);
        headVPPhotos = mHeaderView.findViewById(R.id.vpPhotos);
        headRedRound = mHeaderView.findViewById(R.id.redRound);

        headTVRole = mHeaderView.findViewById(R.id.tvRole);
        headllRole = mHeaderView.findViewById(R.id.llRole);

        headTVSafesex = mHeaderView.findViewById(R.id.tvSafesex);
        headTVHivtest = mHeaderView.findViewById(R.id.tvHivtest);
        headTVEyecolor = mHeaderView.findViewById(R.id.tvEyecolor);
        headTVHaircolor = mHeaderView.findViewById(R.id.tvHaircolor);
        headTVEthnicity = mHeaderView.findViewById(R.id.tvEthnicity);
        headTVIrelationship = mHeaderView.findViewById(R.id.tvIwant);
        headTVSmoking = mHeaderView.findViewById(R.id.tvSmoking);
        headTVDrinking = mHeaderView.findViewById(R.id.tvDrinking);
        headTVMarital = mHeaderView.findViewById(R.id.tvMarital);
        headTVBlock = mHeaderView.findViewById(R.id.tvBlock);
        headTVSexualorientation = mHeaderView.findViewById(R.id.tvSexualorientation);
        headTVAboutMe = mHeaderView.findViewById(R.id.tvAboutme);
        llBirthIdentity = mHeaderView.findViewById(R.id.llBirthIdentity);  //出生身份
        llTrueIdentity = mHeaderView.findViewById(R.id.llTrueIdentity);
        headSmbTabList = mHeaderView.findViewById(R.id.smbTabList);

        headBirthTVUserName = mHeaderView.findViewById(R.id.tvBirthUsername);
        headBirthTVGender = mHeaderView.findViewById(R.id.tvBirthGender);
        headBirthIVMember = mHeaderView.findViewById(R.id.ivBirthMember);
        headBirthIVVerified = mHeaderView.findViewById(R.id.ivBirthVerified);
        headBirthTVDetail = mHeaderView.findViewById(R.id.tvBirthDetail);
        headBirthVPPhotos = mHeaderView.findViewById(R.id.vpBirthPhotos);
        headBirthRedRound = mHeaderView.findViewById(R.id.redBirthRound);
        headBirthTVRole = mHeaderView.findViewById(R.id.tvBirthRole);
        headBirthllRole = mHeaderView.findViewById(R.id.llBirthRole);
        headBirthTVIrelationship = mHeaderView.findViewById(R.id.tvBirthIwant);
        headBirthTVSexualorientation = mHeaderView.findViewById(R.id.tvBirthSexualorientation);
        headBirthTVAboutMe = mHeaderView.findViewById(R.id.tvBirthAboutme);


        xrecList.addHeaderView(mHeaderView);

        // Any thumbnail click opens UserAIGlamActivity for the whole member (userCode), not for
        // the tapped image.
        glamAdapter = new UserGlamImageAdapter(mContext, glamUrls, v -> {
            //跳转到AIGlam页面
            Intent i = new Intent(mContext, UserAIGlamActivity.class);
            i.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_CODE, userCode);
            startActivity(i);
        });
        headRVAIGlamList.setLayoutManager(new ScrollGridLayoutManager(1, OrientationHelper.HORIZONTAL));
        headRVAIGlamList.setAdapter(glamAdapter);
    }

    /**
     * 是否跳到最底部
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * 初始化一些UI
     */
    private void initUI() {
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrecList.setLayoutManager(layoutManager);
        // Both refresh and load-more call back into this activity through setLoadingListener.
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);

        // The third argument false and setFromUserProfile(true) are adapter settings for showing
        // moments inside a profile.
        mMomentsAdapter = new MomentsV3Adapter(mContext, momentsList, false);
        mMomentsAdapter.setFromUserProfile(true);
        xrecList.setAdapter(mMomentsAdapter);

        //不允许通过点击用户头像查看用户信息
        mMomentsAdapter.setCanClickHeadImg(false);
        // empty_layout is the custom layout that showCustom displays in the blocked case of
        // loadUser.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        xrecList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the bottom the bar is always hidden. Elsewhere it follows the showBottomBar
                // extra.
                if (isSlideToBottom(xrecList)) {
                    llItemBottom.setVisibility(View.GONE);
                } else {
                    if (showBottomBar) {
                        llItemBottom.setVisibility(View.VISIBLE);
                    } else {
                        llItemBottom.setVisibility(View.GONE);
                    }
                }
                // The first callback only records the baseline offset and leaves the alpha alone.
                // If that offset is still 0, recording is retried on the next scroll.
                if (defultHeight == 0) {
                    defultHeight = xrecList.computeVerticalScrollOffset();
                    return;
                }
                int scrollOffset = recyclerView.computeVerticalScrollOffset();

                // The alpha grows over 300 px of scroll past the baseline. Example: baseline 50
                // and offset 200 give 150/300 = 0.5; offset 500 gives 1.5, capped to 1. Scrolling
                // above the baseline, such as offset 0, gives -0.167, which the abs call turns
                // into 0.167.
                float percent = (scrollOffset - defultHeight) / 300f;
                if (Math.abs(percent) >= 1) {
                    percent = 1f;
                }
                setToolBgAlpha(Math.abs(percent));
            }
        });


    }

    /**
     * 加载用户信息
     */
    private void loadUser() {
        // Nothing is requested, and the loading view is not shown, when there is no user code or
        // App.getUser_2() returns null.
        if (TextUtils.isEmpty(userCode) || App.getUser_2() == null) {
            return;
        }
        mUILoadingView.showLoading();
        userRequest = HttpHelper.getUserProfileV3(userCode, new ICustomCallback<ResponseV3Bean>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The retry button on the error view repeats the whole profile request.
                mUILoadingView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUser();
                    }
                });
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(ResponseV3Bean responseV3Bean) {
                DismissLoading();
                // Three outcomes: success binds the profile, ERROR_USERPROFILE_BLOCK shows the
                // blocked panel and closes, and any other code shows a server error message.
                if (responseV3Bean.getCode() == ErrorCodeConfig.Success) {
                    llBlocked.setVisibility(View.GONE);
                    rlRoot.setVisibility(View.VISIBLE);
                    if (showBottomBar) {
                        llItemBottom.setVisibility(View.VISIBLE);
                    } else {
                        llItemBottom.setVisibility(View.GONE);
                    }
                    mUILoadingView.showContent();
                    // fastjson maps the response data onto NearUserV3Bean. The moments embedded in
                    // it are the first page of the list.
                    userProfileBasic = JSON.parseObject(responseV3Bean.getData(), NearUserV3Bean.class);
                    if (userProfileBasic != null) {  //动态列表
                        if (userProfileBasic.getrTmoments() != null && userProfileBasic.getrTmoments().size() > 0) {
                            // Appended rather than replaced, because the list starts empty at this
                            // point.
                            momentsList.addAll(userProfileBasic.getrTmoments());
                            mMomentsAdapter.notifyDataSetChanged();
                        }
                        // This moves the moments page forward past the batch embedded in the
                        // profile.
                        page++;
                        // A batch of at least 15 moments means more may exist. Example: 15 keeps
                        // load-more enabled, while 9 or a null list marks the end.
                        if (userProfileBasic.getrTmoments() != null && userProfileBasic.getrTmoments().size() >= 15) {
                            xrecList.setNoMore(false);
                        } else {
                            xrecList.setNoMore(true);
                        }
                    }
                    initViewData();
                } else if (responseV3Bean.getCode() == ErrorCodeConfig.ERROR_USERPROFILE_BLOCK) {
                    // Blocked profile: the custom layout and llBlocked replace the content, and
                    // the activity finishes itself after 2000 ms through the xUtils task poster.
                    mUILoadingView.showCustom();
                    llBlocked.setVisibility(View.VISIBLE);
                    rlRoot.setVisibility(View.GONE);
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                } else {
                    ShowSerErrorTopMsg(responseV3Bean.getCode());
                }
            }
        });
    }

    /**
     * Menu labels, rebuilt from scratch on every initMenu call so their order stays fixed.
     */
    private List<String> reportTypeList = new ArrayList<>();

    /**
     * 显示menu
     */
    ActionSheetDialog menuDialog;

    /**
     * Builds a two-item menu. Position 0 is Unblock when the member is blocked and Block
     * otherwise, and position 1 is Report. It is rebuilt after every block-state change so the
     * first label matches userProfileBasic.isByblocked(). When blocked, it also shows the
     * blocked-user notice in the header.
     */
    private void initMenu() {
        reportTypeList = new ArrayList<>();
        if (userProfileBasic.isByblocked()) {
            reportTypeList.add(getString(R.string.label_unlblock));
            headTVBlock.setText(String.format(getString(R.string.label_block_user), userProfileBasic.getNickname()));
            headTVBlock.setVisibility(View.VISIBLE);
        } else {
            reportTypeList.add(getString(R.string.system_block));
            headTVBlock.setVisibility(View.GONE);
        }

        reportTypeList.add(getString(R.string.system_report));

        menuDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(getString(R.string.dialog_cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[reportTypeList.size()]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // Position 1 is always Report, because the list always holds exactly two
                        // entries in this order.
                        if (position == 1) {
                            Intent i = new Intent(mContext, ReportActivity.class);
                            i.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_USERCODE, userProfileBasic.getUsercode());
                            startActivity(i);
                        } else {
                            // Unblocking runs at once. Blocking first asks for confirmation in a
                            // warning dialog, and only the confirm button calls Block.
                            if (!TextUtils.isEmpty(userCode) && userProfileBasic.isByblocked()) {
                                unBlock(userCode);
                            } else {
                                SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                                dialog.setContentText(R.string.block_context);
                                dialog.setConfirmText(R.string.label_block);
                                dialog.setCancelText(R.string.dialog_cancel);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        if (!TextUtils.isEmpty(userCode)) {
                                            Block(userCode);
                                        }
                                    }
                                });
                                dialog.setTitleText(R.string.block_title).show();
                            }
                        }
                    }
                });

    }

    /**
     * 初始化view
     */
    private void initViewData() {
        // The menu is built first, so it exists as soon as the profile shows. The TaskManager call
        // then records this view with LIKE_TYPE_BROWSE before the header is bound.
        initMenu();
        TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_BROWSE, userCode, gender);
        //刷新头部数据
        titles = mContext.getResources().getStringArray(R.array.me_fragment);

        // The birth profile is optional. Without it, the tab switcher is hidden and only the
        // current identity is bound.
        BirthProfileV3Bean birthProfile = userProfileBasic.getBirthProfile();
        if (birthProfile != null) {
            headSmbTabList.setVisibility(View.VISIBLE);
            headSmbTabList.setText(titles);
            String text;
            // Position 0 shows the current identity, and any other position shows the birth
            // identity. The toolbar title switches to the matching nickname.
            headSmbTabList.setOnSwitchListener((position, tabText) -> {
                if (position == 0) {  //当前身份
                    llBirthIdentity.setVisibility(View.GONE);
                    llTrueIdentity.setVisibility(View.VISIBLE);
                    setToolbarTitle(userProfileBasic.getNickname());
                } else {
                    llBirthIdentity.setVisibility(View.VISIBLE);
                    llTrueIdentity.setVisibility(View.GONE);
                    setToolbarTitle(birthProfile.getNickName());
                }
            });

            // Each MustacheData.getDataItem call looks up display text in the table selected by
            // the numeric id. The raw field value is passed as a string key.
            text = MustacheData.getDataItem(1030, birthProfile.getGender() + "");
            headBirthTVGender.setText(text);
            headBirthTVDetail.setText(UserUtils.getDetailInfo(userProfileBasic));

            headBirthTVUserName.setText(birthProfile.getNickName());
            // An isgold value of 1 gives a gold name and the member badge. Any other value gives
            // the theme colour and no badge.
            if (userProfileBasic.getIsgold() == 1) {
                headBirthTVUserName.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_gold));
                headBirthIVMember.setVisibility(View.VISIBLE);
            } else {
                headBirthTVUserName.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                headBirthIVMember.setVisibility(View.GONE);
            }
            // The verified badge appears only when verifystate equals
            // USER_HEAD_IMAGE_VERIFY_STATE_PASS.
            if (userProfileBasic.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
                headBirthIVVerified.setVisibility(View.VISIBLE);
            } else {
                headBirthIVVerified.setVisibility(View.GONE);
            }
            // The role row exists only when the profile_info_need_role resource is true.
            if (getResources().getBoolean(R.bool.profile_info_need_role)) {

                String[] roles = null;
                if (!TextUtils.isEmpty(birthProfile.getRole())) {
                    // The role is a comma-separated list of codes. Empty pieces and codes with no
                    // text are skipped. Example: "2,,5" with both codes found builds "A, B, ",
                    // which is then passed to TypeUtils.romveAllLastSymbolNotRemoveSpace.
                    roles = birthProfile.getRole().split(",");
                }
                String role = "";
                if (roles != null && roles.length > 0) {
                    for (String ro : roles) {
                        if (!TextUtils.isEmpty(ro)) {
                            String roleItem = MustacheData.getDataItem(1018, ro);
                            if (!TextUtils.isEmpty(roleItem)) {
                                role = role + roleItem + ", ";
                            }
                        }
                    }
                }
                headBirthTVRole.setText(TypeUtils.romveAllLastSymbolNotRemoveSpace(role));

                headBirthllRole.setVisibility(View.VISIBLE);
            } else {
                headBirthllRole.setVisibility(View.GONE);
            }

            text = MustacheData.getDataItem(1015, birthProfile.getSexualOrientation() + "");
            headBirthTVSexualorientation.setText(text);
            text = MustacheData.getDataItem(1019, birthProfile.getRelationShip() + "");
            headBirthTVIrelationship.setText(text);

            // Binds the birth photo pager from the birth profile's own media list.
            showBirthMediaData(birthProfile);//顶部媒体

            // The About Me text is hidden rather than left blank when it is empty.
            if (!TextUtils.isEmpty(birthProfile.getAboutMe())) {
                headBirthTVAboutMe.setText(birthProfile.getAboutMe());
                headBirthTVAboutMe.setVisibility(View.VISIBLE);
            } else {
                headBirthTVAboutMe.setVisibility(View.GONE);
            }
        } else {
            headSmbTabList.setVisibility(View.GONE);
        }

        //当前身份
        setToolbarTitle(userProfileBasic.getNickname());
        String text = MustacheData.getDataItem(1001, userProfileBasic.getGender() + "");
        headTVGender.setText(text);
        headTVDetail.setText(UserUtils.getDetailInfo(userProfileBasic));

        headTVUserName.setText(userProfileBasic.getNickname());
        if (userProfileBasic.getIsgold() == 1) {
            headTVUserName.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_gold));
            headIVMember.setVisibility(View.VISIBLE);
        } else {
            headTVUserName.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            headIVMember.setVisibility(View.GONE);
        }
        if (userProfileBasic.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
            headIVVerified.setVisibility(View.VISIBLE);
        } else {
            headIVVerified.setVisibility(View.GONE);
        }
        text = MustacheData.getDataItem(1002, userProfileBasic.getHeight() + "");
        headTVHeight.setText(text);
        text = MustacheData.getDataItem(1021, userProfileBasic.getBodytype() + "");
        headTVBodyType.setText(text);

        // The transgender row and its separator line appear only when the
        // profile_info_need_transgender resource is true.
        if (getResources().getBoolean(R.bool.profile_info_need_transgender)) {
            text = MustacheData.getDataItem(1025, userProfileBasic.getTransgender() + "");
            headTVTransGender.setText(text);
            headLineTransGender.setVisibility(View.VISIBLE);
            headllTransGender.setVisibility(View.VISIBLE);
        } else {
            headLineTransGender.setVisibility(View.GONE);
            headllTransGender.setVisibility(View.GONE);
        }

        // Same role building as for the birth identity, but read from the current profile.
        if (getResources().getBoolean(R.bool.profile_info_need_role)) {

            String[] roles = null;
            if (!TextUtils.isEmpty(userProfileBasic.getRole())) {
                roles = userProfileBasic.getRole().split(",");
            }
            String role = "";
            if (roles != null && roles.length > 0) {
                for (String ro : roles) {
                    if (!TextUtils.isEmpty(ro)) {
                        String roleItem = MustacheData.getDataItem(1018, ro);
                        if (!TextUtils.isEmpty(roleItem)) {
                            role = role + roleItem + ", ";
                        }
                    }
                }
            }
            headTVRole.setText(TypeUtils.romveAllLastSymbolNotRemoveSpace(role));

            headllRole.setVisibility(View.VISIBLE);
        } else {
            headllRole.setVisibility(View.GONE);
        }

        text = MustacheData.getDataItem(1028, userProfileBasic.getSafesex() + "");
        headTVSafesex.setText(text);
        text = MustacheData.getDataItem(1029, userProfileBasic.getHivtest() + "");
        headTVHivtest.setText(text);
        text = MustacheData.getDataItem(1026, userProfileBasic.getEyecolor() + "");
        headTVEyecolor.setText(text);
        text = MustacheData.getDataItem(1027, userProfileBasic.getHaircolor() + "");
        headTVHaircolor.setText(text);
        text = MustacheData.getDataItem(1017, userProfileBasic.getEthnicity() + "");
        headTVEthnicity.setText(text);
        text = MustacheData.getDataItem(1016, userProfileBasic.getSmoker() + "");
        headTVSmoking.setText(text);
        text = MustacheData.getDataItem(1020, userProfileBasic.getDrinking() + "");
        headTVDrinking.setText(text);
        text = MustacheData.getDataItem(1022, userProfileBasic.getMarital() + "");
        headTVMarital.setText(text);

        text = MustacheData.getDataItem(1015, userProfileBasic.getSexual() + "");
        headTVSexualorientation.setText(text);
        text = MustacheData.getDataItem(1019, userProfileBasic.getWant() + "");
        headTVIrelationship.setText(text);

        if (!TextUtils.isEmpty(userProfileBasic.getAboutme())) {
            headTVAboutMe.setText(userProfileBasic.getAboutme());
            headTVAboutMe.setVisibility(View.VISIBLE);
        } else {
            headTVAboutMe.setVisibility(View.GONE);
        }

        //顶部glam
        showGlam();

        //顶部媒体
        showMeidaData();
    }

    /**
     * Creates a new adapter on every call and resets the pager to page 0. The dot indicator is
     * attached only after the adapter is set, so it matches the new page count.
     */
    private void showBirthMediaData(BirthProfileV3Bean birthProfile) {
        //顶部媒体
        birthPicAdapter = new CardPagerSubAdapter(mContext, userProfileBasic, birthProfile.getMediaList(), -1);
        birthPicAdapter.setHomePage(false);
        headBirthVPPhotos.setAdapter(birthPicAdapter);
        headBirthVPPhotos.setCurrentItem(0);
        headBirthRedRound.attach2ViewPage(headBirthVPPhotos);
    }

    /**
     * Shows the strip only when the profile has at least one glam item. Each item keeps only the
     * text before its first comma. Example: "a.jpg,b.jpg" becomes "a.jpg".
     */
    private void showGlam() {
        if (userProfileBasic != null && userProfileBasic.getrTaiglams() != null && userProfileBasic.getrTaiglams().size() != 0) {
            glamUrls.clear();
            headLLAIGlam.setVisibility(View.VISIBLE);
            headRVAIGlamList.setVisibility(View.VISIBLE);
            for (GlamBean item : userProfileBasic.getrTaiglams()) {
                String url = item.getUrl().split(",")[0];
                glamUrls.add(url);
            }
            glamAdapter.notifyDataSetChanged();
        } else {
            headLLAIGlam.setVisibility(View.GONE);
            headRVAIGlamList.setVisibility(View.GONE);
        }
    }

    private void showMeidaData() {
        //顶部媒体
        detaiPicAdapter = new CardPagerSubAdapter(mContext, userProfileBasic, userProfileBasic.getrTimages(), -1);
        detaiPicAdapter.setHomePage(false);
        headVPPhotos.setAdapter(detaiPicAdapter);
        headVPPhotos.setCurrentItem(0);
        headRedRound.attach2ViewPage(headVPPhotos);

        likeButton.setIconSizeDp(60);
        // A mylike of 1 shows the button liked and disabled, and 0 shows it unliked and enabled.
        // Any other value shows it unliked and disabled.
        likeButton.setLiked(userProfileBasic.getMylike() == 1);
        likeButton.setEnabled(userProfileBasic.getMylike() == 0);
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton button) {
                //发送点赞
                TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_LIKEME, userProfileBasic.getUsercode(), userProfileBasic.getHeadimage(), userProfileBasic.getGender());
                userProfileBasic.setMylike(1);

                likeButton.setEnabled(false);

                // The like is announced only when the screen was opened from a list, so that list
                // can update the row at browseIndex.
                if (browseIndex != -1) {
                    //从详情里面点赞的时候发送事件过去，然后更新点赞状态
                    if (isNearUser) {
                        EventBus.getDefault().post(new LikeNearUserEvent(browseIndex));
                    } else {
                        EventBus.getDefault().post(new LikeSuggestedUserEvent(browseIndex));
                    }
                }
            }

            @Override
            public void unLiked(LikeButton button) {

            }
        });

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Requests the page the counter currently points to. After the profile load, that is the
        // page following the embedded batch.
        LoadData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes LoadData clear the list before appending. Only the moments reload;
        // the header keeps the earlier profile data.
        page = 0;
        LoadData();
    }


    /**
     * 加载动态列表
     */
    private void LoadData() {

        // No request is made, and so no onFinished runs, when App.getUser_2() is null.
        if (App.getUser_2() == null) return;

        momentsRequest = HttpHelper.getUserMoments(userCode, page, new ICustomCallback<ResponseBean>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                // Runs after success or failure, so the pull-refresh indicator always stops.
                xrecList.refreshComplete();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // On a non-success status nothing changes, including page, so the next load-more
                // asks for the same page again.
                if (responseBean.getStatus() != ErrorCodeConfig.Success) {
                    return;
                }
                List<MomentsV3Bean> pageMoments = JSON.parseArray(responseBean.getResult(), MomentsV3Bean.class);
                // Page 0 means a refresh, so the old moments are cleared before the new batch is
                // added.
                if (page == 0) {
                    momentsList.clear();
                    mMomentsAdapter.notifyDataSetChanged();
                }
                // The counter advances before the null check, so a response with no parsable list
                // still moves to the next page.
                page++;
                if (pageMoments != null) {
                    momentsList.addAll(pageMoments);
                    mMomentsAdapter.notifyDataSetChanged();
                }

                // Same rule as in loadUser: fewer than 15 moments, or none, ends load-more.
                if (pageMoments != null && pageMoments.size() >= 15) {
                    xrecList.setNoMore(false);
                } else {
                    xrecList.setNoMore(true);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both toolbar buttons are made visible again each time the screen resumes.
        toolbar_rl_more.setVisibility(View.VISIBLE);
        toolbar_rl_back.setVisibility(View.VISIBLE);
    }

    //取消订阅
    @Override
    public void onDestroy() {

        // Unregistered first, so no event reaches this activity while it tears down.
        EventBus.getDefault().unregister(this);
        if (likeButton != null) {
            likeButton.deinit();
        }
        // Cancels every request that is still held, so no callback touches views after
        // destruction.
        if (momentsRequest != null) {
            momentsRequest.cancel();
        }
        if (userRequest != null) {
            userRequest.cancel();
        }
        if (blockRequest != null) {
            blockRequest.cancel();
        }
        if (unblockRequest != null) {
            unblockRequest.cancel();
        }
        // Sends a LIKE_TYPE_VIEWME record for userCode and gender on every exit, whether or not
        // the profile ever loaded.
        TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_VIEWME, userCode, gender);
        super.onDestroy();
    }

    //拉黑状态变化后刷新菜单
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserProfileUI(RefreshUserBlockUI refreshUserBlockUI) {
        // This event is also posted by Block and unBlock in this same activity. Because the
        // activity is registered, it receives its own post and rebuilds the menu a second time.
        // Only a loaded profile of the member concerned changes.
        if (refreshUserBlockUI != null && userProfileBasic != null && userCode.equals(refreshUserBlockUI.getUsercode())) {
            // The blocked flag is copied from the event before the menu is rebuilt, so initMenu
            // reads the new state.
            userProfileBasic.setByblocked(refreshUserBlockUI.isBlock());
            initMenu();
        }
    }

    //拉黑用户
    private void Block(String blockUserCode) {
        // On success, the local state and menu are updated before the event is posted. When this
        // activity receives its own event, it finds the state already matching.
        ShowLoading();
        blockRequest = HttpHelper.postBlockUser(blockUserCode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                DismissLoading();
                if (responseBean.getStatus() != ErrorCodeConfig.Success) {
                    ShowSerErrorTopMsg(responseBean.getStatus());
                } else {
                    userProfileBasic.setByblocked(true);
                    initMenu();
                    ShowTopMsg(String.format(getString(R.string.label_block_user), userProfileBasic.getNickname()));
                    // The event carries the blocked member's code, so only screens showing that
                    // member react.
                    EventBus.getDefault().post(new RefreshUserBlockUI(true, blockUserCode));
                }
            }
        });
    }

    //移除拉黑用户
    private void unBlock(String blockUserCode) {
        // Mirrors Block, but the confirmation message is shown before the blocked flag is cleared
        // and the menu is rebuilt.
        ShowLoading();
        unblockRequest = HttpHelper.removeBlockUser(blockUserCode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                DismissLoading();
                if (responseBean.getStatus() != ErrorCodeConfig.Success) {
                    ShowSerErrorTopMsg(responseBean.getStatus());
                } else {
                    ShowTopMsg(String.format(getString(R.string.label_unblock_user), userProfileBasic.getNickname()));
                    userProfileBasic.setByblocked(false);
                    initMenu();
                    EventBus.getDefault().post(new RefreshUserBlockUI(false, blockUserCode));
                }
            }
        });
    }
}
