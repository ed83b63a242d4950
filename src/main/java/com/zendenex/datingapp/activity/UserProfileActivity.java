/*
 * Shows another member's profile screen and that member's moments (posts) in one pull-to-refresh
 * list, with the profile details in a list header. onCreate reads the member code and options from
 * the Intent, builds the list and header, then loadUser fetches the profile. Its first batch of
 * moments arrives with the profile; later pages come from LoadData on pull-to-refresh or
 * load-more, using the shared page counter. The toolbar menu blocks, unblocks or reports the
 * member, and the like button records a like. Block and like changes are posted on EventBus so
 * other screens can update. Browse and view records are sent through TaskManager on load and on
 * destroy.
 */
package com.zendenex.datingapp.activity;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.CardPagerSubAdapter;
import com.zendenex.datingapp.adapter.MomentsAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.MomentsBean;
import com.zendenex.datingapp.bean.NearUserBean;
import com.zendenex.datingapp.bean.ResponseBean;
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
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.view.likeview.LikeButton;
import com.zendenex.datingapp.view.likeview.OnLikeListener;
import com.zendenex.datingapp.view.viewpagerx.ViewPageRoundView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;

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

/**
 * The layout is bound by the xUtils annotations, and the fields marked ViewInject are filled
 * before onCreate's own code uses them; the LoadingListener interface supplies onRefresh and
 * onLoadMore for the moments list.
 */
@ContentView(R.layout.activity_userprofile)
public class UserProfileActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    /**
     * Created in initUI; the scroll listener reads offsets from the list itself rather than from
     * this manager.
     */
    RecyclerViewNoBugLinearLayoutManager layoutManager;

    @ViewInject(R.id.momentsXRV)
    private XRecyclerView xrecList;
    private MomentsAdapter mMomentsAdapter;
    /**
     * The same list instance is handed to MomentsAdapter in initUI, so it must only be changed in
     * place (clear/addAll) and followed by notifyDataSetChanged; replacing the reference would
     * leave the adapter showing the old list.
     */
    List<MomentsBean> moments = new ArrayList<>();
    /**
     * Page 0 is the first batch of moments, which arrives inside the profile response; a
     * successful loadUser moves the counter past it, so loadMore fetches page 1.
     */
    private int page = 0;//初始化页码

    private View mHeaderView;
    private TextView headTVUserName;
    private TextView headTVGender;
    private ImageView headIVMember;
    private ImageView headIVVerified;
    private TextView headTVDetail;
    private TextView headTVHeight;
    private TextView headTVBodyType;
    private TextView headTVTransGender;
    private ViewPager headVPPhotos;
    private ViewPageRoundView headRedRound;
    private TextView headTVRole;
    private TextView headTVSafesex;
    private TextView headTVHivtest;
    private TextView headTVEyecolor;
    private TextView headTVHaircolor;
    private TextView headTVEthnicity;
    private TextView headTVIrelationship;
    private TextView headTVSmoking;
    private TextView headTVDrinking;
    private TextView headTVMarital;

    private View headllRole;
    private View headLineTransGender;
    private View headLineRole;
    private View headllTransGender;
    /**
     * Banner in the header that is shown only while the member is blocked; initMenu toggles it.
     */
    private TextView headTVBlock;


    /**
     * Kept so onDestroy can cancel any request still running and its callback does not touch a
     * finished screen.
     */
    Callback.Cancelable momentsRequest, profileRequest, blockRequest, unblockRequest;

    /**
     * Rebuilt on each successful profile load by showMeidaData.
     */
    private CardPagerSubAdapter detaiPicAdapter;

    @ViewInject(R.id.ivLike)
    LikeButton likeButton;

    private TextView headTVAboutMe;
    /**
     * Null until the profile has loaded, so the toolbar "more" button does nothing before then;
     * initMenu replaces it after every block state change.
     */
    ActionSheetDialog menuDialog;

    @ViewInject(R.id.llBlocked)
    private LinearLayout llBlocked;

    @ViewInject(R.id.llItemBottom)
    private LinearLayout llItemBottom;

    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    @ViewInject(R.id.rlRoot)
    private RelativeLayout rlRoot;

    /**
     * Member code from the Intent; every profile, moments, block and report request is keyed by
     * it.
     */
    private String userCode;

    /**
     * Position of this member in the list screen that opened the profile; -1 means there is no
     * position, and no like event is posted.
     */
    private int browseIndex = -1;

    private NearUserBean userProfileBasic;

    /**
     * Scroll offset captured on the first scroll callback that reports a nonzero offset; the
     * toolbar fade is measured from it.
     */
    private int defultHeight = 0;

    /**
     * Taken from the Intent (-1 when absent) and passed unchanged to both TaskManager reports.
     */
    private int gender = 0;

    private List<String> reportTypeList = new ArrayList<>();

    /**
     * true: opened from the nearby list, false: opened from the suggested list
     */
    boolean isNearUser = false;

    /**
     * When false, the bottom action bar stays hidden both after loading and while scrolling.
     */
    boolean showButton = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onRefreshUserProfileUI receives block changes; onDestroy unregisters it.
        EventBus.getDefault().register(this);


        userCode = getIntent().getStringExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_CODE);//编号
        browseIndex = getIntent().getIntExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_INDEX, -1);//编号
        // The extra defaults to true here, so an Intent without it is treated as coming from the
        // nearby list, whatever the field's initial value.
        isNearUser = getIntent().getBooleanExtra(IntentExtraDataKeyConfig.SELECT_TYPE, true);
        showButton = getIntent().getBooleanExtra(IntentExtraDataKeyConfig.USER_PROFILE_SHOW_BTN, true);
        gender = getIntent().getIntExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_GENDER, -1);

        // The toolbar starts fully transparent over the header photos; the scroll listener in
        // initUI fades it in.
        setToolBgAlpha(0.0f);
        // initUI must run before InitHeadView and loadUser, because both use the list and adapter
        // it sets up.
        initUI();
        InitHeadView();

        // With no member code nothing is requested and the screen stays on its empty views.
        if (!TextUtils.isEmpty(userCode)) {
            loadUser();
        }

    }

    private void InitHeadView() {

        // Inflated with the list as parent so its layout params resolve, but not attached;
        // addHeaderView below places it above the moments.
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
        headTVDetail = mHeaderView.findViewById(R.id.tvDetail);
        headVPPhotos = mHeaderView.findViewById(R.id.vpPhotos);
        headRedRound = mHeaderView.findViewById(R.id.redRound);
        headTVRole = mHeaderView.findViewById(R.id.tvRole);
        headllRole = mHeaderView.findViewById(R.id.llRole);
        headLineRole = mHeaderView.findViewById(R.id.LineRole);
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

        // As a header it scrolls together with the moments instead of staying fixed.
        xrecList.addHeaderView(mHeaderView);

    }

    /**
     * Bound in InitHeadView and filled in initViewData.
     */
    private TextView headTVSexualorientation;

    /**
     * Fetches one page of moments for the current page value; page 0 replaces the list (a
     * refresh), and any other value appends to it (load-more).
     */
    private void LoadData() {

        // Without a signed-in user no request is sent, and refreshComplete is not called either.
        if (App.getUser_2() == null) {
            return;
        }

        momentsRequest = HttpHelper.getUserMoments(
                userCode,
                page,
                new ICustomCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean result) {
                        if (result.getStatus() == ErrorCodeConfig.Success) {
                            List<MomentsBean> rtmoments = JSON.parseArray(result.getResult(), MomentsBean.class);
                            // The clear is tied to the page that was requested, so a refresh drops
                            // both the moments that came with the profile and any that were loaded
                            // later.
                            if (page == 0) {
                                moments.clear();
                                mMomentsAdapter.notifyDataSetChanged();
                            }
                            // The counter advances on every successful status, even when the page
                            // is empty, so the next load-more asks for the following page.
                            page++;
                            if (rtmoments != null) {
                                moments.addAll(rtmoments);
                                mMomentsAdapter.notifyDataSetChanged();
                            }

                            // Fifteen is taken as a full page: e.g. 15 items keep load-more
                            // enabled, while 14 or a null result mark the end of the list.
                            if (rtmoments != null && rtmoments.size() >= 15) {
                                xrecList.setNoMore(false);
                            } else {
                                xrecList.setNoMore(true);
                            }
                        }

                    }

                    // Failures are silent; the list simply stops its indicator in onFinished.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {
                        // Ends the refreshing or loading-more state of the list once the request
                        // completes.
                        xrecList.refreshComplete();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar buttons are made visible on each resume, since the toolbar belongs to
        // BaseActivity and is shared with other states.
        toolbar_rl_more.setVisibility(View.VISIBLE);
        toolbar_rl_back.setVisibility(View.VISIBLE);

    }

    /**
     * Bound through the xUtils Event annotation, which is why the method can be private and has no
     * listener registration here.
     */
    @Event({R.id.ivMessage, R.id.toolbar_rl_back, R.id.toolbar_rl_more})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;

            case R.id.toolbar_rl_more:
                if (menuDialog != null) {
                    menuDialog.showMenu();
                }
                break;

            case R.id.ivMessage:
                // Chat opens only after the profile has loaded, using the usercode and gender from
                // the server response rather than the Intent extras.
                if (userProfileBasic != null && !TextUtils.isEmpty(userProfileBasic.getUsercode())) {
                    ChatActivity.navToChat(mContext, userProfileBasic.getUsercode(), userProfileBasic.getGender());
                }
                break;

        }
    }

    /**
     * Rebuilds the action sheet so its first item matches the current block state: item 0 is
     * Unblock or Block, and item 1 is always Report.
     */
    private void initMenu() {
        // A new list each time, because the dialog is rebuilt from scratch and the old items must
        // not carry over.
        reportTypeList = new ArrayList<>();
        if (userProfileBasic.isByblocked()) {
            reportTypeList.add(getString(R.string.label_unlblock));
            // While blocked, the header banner shows the blocked-member text with the nickname
            // filled into the format string.
            headTVBlock.setText(String.format(getString(R.string.label_block_user), userProfileBasic.getNickname()));
            headTVBlock.setVisibility(View.VISIBLE);
        } else {
            reportTypeList.add(getString(R.string.system_block));
            headTVBlock.setVisibility(View.GONE);
        }
        reportTypeList.add(getString(R.string.system_report));

        // The dialog is built only from the items added above, so the indexes checked in
        // onItemClick follow that order.
        menuDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(getString(R.string.dialog_cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[]{})).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Index 1 is Report; every other index falls through to the block/unblock branch.
                if (index == 1) {
                    Intent intent = new Intent(mContext, ReportActivity.class);
                    intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_USERCODE, userProfileBasic.getUsercode());
                    startActivity(intent);
                } else {
                    // Unblocking runs at once, while blocking first asks for confirmation in a
                    // warning dialog.
                    if (!TextUtils.isEmpty(userCode) && userProfileBasic.isByblocked()) {
                        unBlock(userCode);
                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                        dialog.setContentText(R.string.block_context);
                        dialog.setConfirmText(R.string.label_block);
                        dialog.setCancelText(R.string.dialog_cancel);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                // The member code is checked again at confirm time before the
                                // block request is sent.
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

    @Override
    public void onDestroy() {
        // Unregisters before the request cancels so no block event reaches this screen while it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        if (likeButton != null) {
            likeButton.deinit();
        }
        if (momentsRequest != null) {
            momentsRequest.cancel();
        }
        if (profileRequest != null) {
            profileRequest.cancel();
        }
        if (blockRequest != null) {
            blockRequest.cancel();
        }
        if (unblockRequest != null) {
            unblockRequest.cancel();
        }

        // Sent on every close, even when the profile never loaded, with the member code and Intent
        // gender.
        TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_VIEWME, userCode, gender);

        super.onDestroy();
    }

    private void initUI() {
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrecList.setLayoutManager(layoutManager);
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);
        // The false argument and the two setters below are adapter options for this screen:
        // moments are shown as coming from a profile, and tapping the head image does nothing.
        mMomentsAdapter = new MomentsAdapter(mContext, moments,false);
        mMomentsAdapter.setFromUserProfile(true);
        xrecList.setAdapter(mMomentsAdapter);
        mMomentsAdapter.setCanClickHeadImg(false);
        // The custom layout is what loadUser shows when the member has blocked the viewer.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);


        // The listener does two things: it shows or hides the bottom action bar, and it fades in
        // the toolbar background as the header scrolls away.
        xrecList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // 已经到底部，隐藏按钮
                if (isSlideToBottom(xrecList)) {
                    llItemBottom.setVisibility(View.GONE);
                } else {
                    // Away from the bottom the bar follows showButton, so it reappears when the
                    // user scrolls back up.
                    if (showButton)
                        llItemBottom.setVisibility(View.VISIBLE);
                    else
                        llItemBottom.setVisibility(View.GONE);
                }
                
                

                // The baseline is taken on the first callback; if that offset is still 0, the
                // baseline is taken again on the next scroll.
                if (defultHeight == 0) {
                    defultHeight = xrecList.computeVerticalScrollOffset();
                } else {


                    // Example: with a baseline of 20 and a current offset of 170, scrollHeight is
                    // 150 and alpha is 0.5; at 320 or more the value is capped to 1.
                    int scrollHeight = recyclerView.computeVerticalScrollOffset() - defultHeight;
                    float alpha = scrollHeight / 300f;

                    // The absolute value is used so that scrolling back above the baseline also
                    // gives an alpha between 0 and 1; any magnitude of 1 or more becomes exactly
                    // 1.0.
                    if (Math.abs(alpha) >= 1.0f) {
                        alpha = 1.0f;
                    }
                    setToolBgAlpha(Math.abs(alpha));

                }

            }
        });

    }

    /**
     * Returns true when the visible extent plus the scrolled offset reaches the total content
     * range: e.g. extent 800, offset 1200 and range 2000 counts as the bottom.
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }


    /**
     * Fills the header and menus from userProfileBasic; it is called only from a successful
     * loadUser, after the profile bean has been parsed.
     */
    private void initViewData() {
        // 菜单
        initMenu();

        // 用户名
        setToolbarTitle(userProfileBasic.getNickname());
        // This uses the int gender field from the Intent; the String gender declared just below
        // shadows it only from that declaration onward.
        TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_BROWSE, userCode, gender);

        // 性别
        String gender = MustacheData.getDataItem(1001, userProfileBasic.getGender() + "");
        // MustacheData.getDataItem, used here and for each attribute below, turns a stored code
        // into display text from the category named by its first argument; each code is turned
        // into a string by concatenation before the lookup.
        headTVGender.setText(gender);

        // 基本信息
        headTVDetail.setText(UserUtils.getDetailInfo(userProfileBasic));

        headTVUserName.setText(userProfileBasic.getNickname());
        // Only the value 1 counts as gold: the name is tinted gold and the member badge is shown.
        // Any other value uses the theme colour and hides the badge.
        if (userProfileBasic.getIsgold() == 1) {
            headTVUserName.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_gold));
            headIVMember.setVisibility(View.VISIBLE);
        } else {
            headTVUserName.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            headIVMember.setVisibility(View.GONE);
        }

        // The verified badge appears only for the one head-image verify state that means passed.
        if (userProfileBasic.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
            headIVVerified.setVisibility(View.VISIBLE);
        } else {

            headIVVerified.setVisibility(View.GONE);
        }

        // 身高
        String height = MustacheData.getDataItem(1002, userProfileBasic.getHeight() + "");
        headTVHeight.setText(height);
        // 体型
        String bodytype = MustacheData.getDataItem(1021, userProfileBasic.getBodytype() + "");
        headTVBodyType.setText(bodytype);


        // Resource flags decide whether the transgender and role rows exist in this build; when
        // they are off, both the row and its divider line are hidden.
        boolean need_transgender = getResources().getBoolean(R.bool.profile_info_need_transgender);
        if (need_transgender) {
            // 跨性别
            String transgender = MustacheData.getDataItem(1025, userProfileBasic.getTransgender() + "");
            headTVTransGender.setText(transgender);
            headLineTransGender.setVisibility(View.VISIBLE);
            headllTransGender.setVisibility(View.VISIBLE);
        } else {
            headLineTransGender.setVisibility(View.GONE);
            headllTransGender.setVisibility(View.GONE);
        }

        boolean need_role = getResources().getBoolean(R.bool.profile_info_need_role);
        if (need_role) {
            // 角色
            String role = userProfileBasic.getRole();
            String[] rolelist = null;
            String sRoles = "";

            // Role is stored as comma-separated codes; each non-empty code is looked up on its
            // own, and codes that give no text are skipped.
            if (!TextUtils.isEmpty(role)) {
                rolelist = role.split(",");
            }
            if (rolelist != null && rolelist.length > 0) {
                for (String aRolelist : rolelist) {
                    if (!TextUtils.isEmpty(aRolelist)) {
                        String items = MustacheData.getDataItem(1018, aRolelist);
                        if (!TextUtils.isEmpty(items)) {
                            // Each label is followed by ", ", so "a,b" with both codes found
                            // builds "A, B, " before the trailing part is handled below.
                            sRoles += items + ", ";
                        }
                    }
                }
            }
            // The helper gets the whole accumulated string, including the trailing separator; an
            // empty role gives an empty string.
            headTVRole.setText(TypeUtils.romveAllLastSymbolNotRemoveSpace(sRoles));

            headllRole.setVisibility(View.VISIBLE);
            headLineRole.setVisibility(View.VISIBLE);
        } else {
            headllRole.setVisibility(View.GONE);
            headLineRole.setVisibility(View.GONE);
        }

        // safesex
        String safesex = MustacheData.getDataItem(1028, userProfileBasic.getSafesex() + "");
        headTVSafesex.setText(safesex);

        // hivtest
        String hivtest = MustacheData.getDataItem(1029, userProfileBasic.getHivtest() + "");
        headTVHivtest.setText(hivtest);

        // Eyecolor
        String eyecolor = MustacheData.getDataItem(1026, userProfileBasic.getEyecolor() + "");
        headTVEyecolor.setText(eyecolor);
        // Haircolor
        String haircolor = MustacheData.getDataItem(1027, userProfileBasic.getHaircolor() + "");
        headTVHaircolor.setText(haircolor);
        // Ethnicity
        String ethnicity = MustacheData.getDataItem(1017, userProfileBasic.getEthnicity() + "");
        headTVEthnicity.setText(ethnicity);
        // Want
        String want = MustacheData.getDataItem(1019, userProfileBasic.getWant() + "");
        headTVIrelationship.setText(want);
        // Smoking
        String smoking = MustacheData.getDataItem(1016, userProfileBasic.getSmoker() + "");
        headTVSmoking.setText(smoking);
        // Drinking
        String drinking = MustacheData.getDataItem(1020, userProfileBasic.getDrinking() + "");
        headTVDrinking.setText(drinking);
        // Marital
        String marital = MustacheData.getDataItem(1022, userProfileBasic.getMarital() + "");
        headTVMarital.setText(marital);
        // Sexual Orientation
        String sexual = MustacheData.getDataItem(1015, userProfileBasic.getSexual() + "");
        headTVSexualorientation.setText(sexual);
        // AboutMe
        headTVAboutMe.setText(userProfileBasic.getAboutme());

        // The photo pager and like button are set up last, once the header text is in place.
        showMeidaData();
    }

    /**
     * Asks for the page that page currently holds, which loadUser or the previous LoadData already
     * advanced.
     */
    @Override
    public void onLoadMore() {
        LoadData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes LoadData clear the list and reload from the first page.
        page = 0;
        LoadData();
    }

    /**
     * 封锁用户
     */
    private void Block(final String userCode) {
        // The block request shows a loading state and dismisses it on both success and network
        // error.
        ShowLoading();
        blockRequest = HttpHelper.postBlockUser(userCode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                DismissLoading();
                // A non-success status keeps the current block state and menu, and only shows the
                // server error.
                if (result.getStatus() != ErrorCodeConfig.Success) {
                    ShowSerErrorTopMsg(result.getStatus());
                } else {
                    // The local flag is set before initMenu, so the rebuilt menu offers Unblock
                    // and the banner appears.
                    userProfileBasic.setByblocked(true);
                    initMenu();
                    ShowTopMsg(String.format(getString(R.string.label_block_user), userProfileBasic.getNickname()));
                    // Other screens update from this event; this screen also receives it, and
                    // onRefreshUserProfileUI rebuilds the menu a second time with the same state.
                    EventBus.getDefault().post(new RefreshUserBlockUI(true, userCode));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Mirror of Block with no confirmation step: on success the flag is cleared, the menu is
     * rebuilt and an unblock event is posted.
     */
    private void unBlock(final String userCode) {
        ShowLoading();
        unblockRequest = HttpHelper.removeBlockUser(userCode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                DismissLoading();
                if (result.getStatus() != ErrorCodeConfig.Success) {
                    ShowSerErrorTopMsg(result.getStatus());
                } else {
                    ShowTopMsg(String.format(getString(R.string.label_unblock_user), userProfileBasic.getNickname()));
                    userProfileBasic.setByblocked(false);
                    initMenu();
                    EventBus.getDefault().post(new RefreshUserBlockUI(false, userCode));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 初始化用户数据
     */
    private void loadUser() {

        // Both the member code and a signed-in user with a session id are required; otherwise the
        // screen stays in whatever state it had.
        if (TextUtils.isEmpty(userCode) || App.getUser_2() == null)
            return;

        // The loading view covers the screen until one of the callbacks replaces it with content,
        // the blocked layout or the network-error view.
        mUILoadingView.showLoading();

        profileRequest = HttpHelper.getUserProfile(App.getUser_2().getSessionid(), userCode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                DismissLoading();
                if (result.getStatus() == ErrorCodeConfig.Success) {
                    // On success the blocked layout is hidden and the main content shown, which
                    // also undoes any earlier blocked or error state.
                    llBlocked.setVisibility(View.GONE);
                    rlRoot.setVisibility(View.VISIBLE);

                    if (showButton)
                        llItemBottom.setVisibility(View.VISIBLE);
                    else
                        llItemBottom.setVisibility(View.GONE);

                    mUILoadingView.showContent();
                    // The profile JSON is parsed into the same bean type used for nearby users;
                    // its embedded moments act as page 0.
                    userProfileBasic = JSON.parseObject(result.getResult(), NearUserBean.class);
                    if (userProfileBasic != null) {
                        if (userProfileBasic.getRTmoments() != null && userProfileBasic.getRTmoments().size() > 0) {
                            moments.addAll(userProfileBasic.getRTmoments());
                            mMomentsAdapter.notifyDataSetChanged();
                        }
                        // Moves page past the embedded batch (0 to 1) even when that batch is
                        // empty, so the first load-more asks for page 1.
                        page++;

                        // The same 15-item rule as LoadData decides whether load-more stays
                        // enabled after the embedded batch.
                        if (userProfileBasic.getRTmoments() != null && userProfileBasic.getRTmoments().size() >= 15) {
                            xrecList.setNoMore(false);
                        } else {
                            xrecList.setNoMore(true);
                        }
                    }
                    initViewData();


                } else if (result.getStatus() == ErrorCodeConfig.ERROR_USERPROFILE_BLOCK) {
                    // When the member has blocked the viewer, the custom layout and blocked notice
                    // replace the content, and the screen closes itself 2000 ms later.
                    mUILoadingView.showCustom();
                    llBlocked.setVisibility(View.VISIBLE);
                    rlRoot.setVisibility(View.GONE);
                    // The delayed finish runs through the xUtils task controller.
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UserProfileActivity.this.finish();
                        }
                    }, 2000);
                } else {
                    ShowSerErrorTopMsg(result.getStatus());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error view's retry button runs the whole profile load again.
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
        });

    }


    private void showMeidaData() {

        // The pager adapter takes the whole profile bean; -1 and setHomePage(false) are adapter
        // options for this screen.
        detaiPicAdapter = new CardPagerSubAdapter(mContext, userProfileBasic, -1);
        detaiPicAdapter.setHomePage(false);

        headVPPhotos.setAdapter(detaiPicAdapter);
        headVPPhotos.setCurrentItem(0);
        // The round indicator follows the pager's current page.
        headRedRound.attach2ViewPage(headVPPhotos);


        likeButton.setIconSizeDp(60);
        // The button reflects mylike == 1 as liked, and it is enabled only when mylike is exactly
        // 0, so an existing like cannot be undone here.
        likeButton.setLiked(userProfileBasic.getMylike() == 1);
        likeButton.setEnabled(userProfileBasic.getMylike() == 0);

        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {

                // Reports the like through TaskManager with the member's code, head image and
                // gender from the loaded profile.
                TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_LIKEME, userProfileBasic.getUsercode(),userProfileBasic.getHeadimage(),userProfileBasic.getGender());

                // Marking the bean and disabling the button keeps a second tap from sending
                // another like.
                userProfileBasic.setMylike(1);

                UserProfileActivity.this.likeButton.setEnabled(false);
                // The event goes to the list that opened this screen, chosen by isNearUser, and
                // carries that list's item position.
                if (browseIndex != -1) {
                    if (isNearUser) {
                        EventBus.getDefault().post(new LikeNearUserEvent(browseIndex));
                    } else {
                        EventBus.getDefault().post(new LikeSuggestedUserEvent(browseIndex));
                    }
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
            }
        });
    }

    /**
     * Delivered on the main thread because the handler rebuilds the menu and changes header views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserProfileUI(RefreshUserBlockUI event) {
        // The event is also delivered to the screen that posted it. Only a loaded profile of the
        // member concerned changes.
        if (event != null && userProfileBasic != null && userCode.equals(event.getUsercode())) {
            userProfileBasic.setByblocked(event.isBlock());
            initMenu();
        }
    }


}
