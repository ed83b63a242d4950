/*
 * Specializes the shared main screen for this app with four bottom tabs: a card deck, a glam list,
 * moments and messages. initView builds the fragments, the tab icon and label arrays and a hidden
 * call banner that sits under the status bar. switchTab then shows one fragment at a time and
 * rebuilds the toolbar for it. handleIntent maps a push type carried in the launch extras to a tab
 * and, for some types, a follow-up screen. EventBus handlers update the glam badges, the avatar,
 * the call banner and coin toasts from the static state in App and GApp. initView must run before
 * switchTab, because switchTab indexes the fragment and tab arrays that initView fills.
 */
package com.zendenex.transgapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.zendenex.datingapp.activity.FeedbackListActivity;
import com.zendenex.datingapp.activity.LikeActivity;
import com.zendenex.datingapp.activity.MyMomentsNoticeActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.appenum.CallUITypeEnum;
import com.zendenex.datingapp.bean.RemoteMessageBean;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.event.ConsumeCoinsEvent;
import com.zendenex.datingapp.event.MainShowViewEvent;
import com.zendenex.datingapp.event.MatchShowDialogEvent;
import com.zendenex.datingapp.event.PushMessageEvent;
import com.zendenex.datingapp.event.RefreshProfileUI;
import com.zendenex.datingapp.event.RefreshRedPoint;
import com.zendenex.datingapp.event.UpdateNewVersionEvent;
import com.zendenex.datingapp.im.fragment.MessageFragment;
import com.zendenex.datingapp.lib.Iinterface.RefreshEvent;
import com.zendenex.datingapp.lib.Iinterface.ViewPagePointEvent;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.UserUtils;
import com.zendenex.datingapp.view.ThemeImageView;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;
import com.zendenex.datingapp.view.viewpagerx.ViewPageRoundView;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.app.GApp;
import com.zendenex.transgapp.event.DismissWindowViewEvent;
import com.zendenex.transgapp.fragment.GCardFragment;
import com.zendenex.transgapp.fragment.GlamFragment;
import com.zendenex.transgapp.fragment.MomentsV3Fragment;
import com.zendenex.transgapp.view.TopWindowView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends com.zendenex.datingapp.activity.MainActivity {

    /**
     * Banner inflated and attached in initView and kept GONE until a call push or a type "18"
     * launch extra shows it. It is hidden again by a cancel push or a DismissWindowViewEvent.
     */
    private TopWindowView topWindowView;

    @ViewInject(R.id.tvUnreadGlamsNumber)
    TextView tvUnreadGlamsNumber;

    @ViewInject(R.id.toolbar_rl_notice_glam)
    public View toolbar_rl_notice_glam;

    @ViewInject(R.id.tvGlamNoticeNum)
    public TextView tvGlamNoticeNum;

    /**
     * Both fragments are created in initView and keep their slots in the fragments array: 1 for
     * glam and 2 for moments.
     */
    public GlamFragment mGlamFragment;
    public MomentsV3Fragment momentsV3Fragment;


    /**
     * xUtils binds this method to clicks on the five listed views. Each view opens one screen, and
     * the avatar also passes the current tab index to MeActivity.
     */
    @Event(value = {R.id.meSDVImage, R.id.toolbar_rl_notice_glam, R.id.toolbar_rl_notice, R.id.toolbar_rl_likes, R.id.toolbar_rl_feedback})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.meSDVImage://更多
                Intent intent = new Intent(this, MeActivity.class);
                intent.putExtra(IntentExtraDataKeyConfig.INPUT_TYPE, currentTab);
                startActivity(intent);
                break;
            case R.id.toolbar_rl_notice_glam:
                startActivity(new Intent(this, MyGlamNoticeActivity.class));
                break;
            case R.id.toolbar_rl_notice:
                startActivity(new Intent(this, MyMomentsNoticeActivity.class));
                break;
            case R.id.toolbar_rl_likes:
                startActivity(new Intent(this, LikeActivity.class));
                break;
            case R.id.toolbar_rl_feedback:
                startActivity(new Intent(this, FeedbackListActivity.class));
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowUpdateNewVersionEvent(UpdateNewVersionEvent event) {
        super.OnShowUpdateNewVersionEvent(event);
    }


    @Override
    @Subscribe
    public void OnCloseEvent(CloseActivityEvent closeActivityEvent) {
        // Finishes for the name "all" or for the base class's name, not this subclass's, so the
        // screen closes when closing the shared main activity is requested. No thread mode is
        // given, so this runs on the posting thread.
        if (closeActivityEvent != null && (closeActivityEvent.getmActivityName().equals("all") || com.zendenex.datingapp.activity.MainActivity.class.getName().equals(closeActivityEvent.getmActivityName()))) {
            finish();
        }
    }

    @Override
    @Subscribe
    public void OnShowViewEvent(MainShowViewEvent event) {
        // Delegates to the base class. With no thread mode it runs on whatever thread posted the
        // event.
        super.OnShowViewEvent(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRefreshRedPointEvent(RefreshRedPoint event) {
        // The base class updates its own badges first; this adds the glam count to two badges, the
        // tab one and the toolbar one.
        super.OnRefreshRedPointEvent(event);

        if (App.glamNewNum > 0) {
            // Counts over 99 are capped, e.g. 150 gives "99+" while 7 gives "7"; a count of 0 or
            // below hides both badges instead.
            String glamNum = App.glamNewNum > 99 ? "99+" : App.glamNewNum + "";
            tvUnreadGlamsNumber.setText(glamNum);
            tvUnreadGlamsNumber.setVisibility(View.VISIBLE);

            tvGlamNoticeNum.setText(glamNum);
            tvGlamNoticeNum.setVisibility(View.VISIBLE);
        } else {
            tvUnreadGlamsNumber.setVisibility(View.GONE);
            tvGlamNoticeNum.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRefreshUIEvent(RefreshProfileUI event) {
        // Reloads the avatar and re-evaluates the error mark only when both the user and the
        // avatar view exist.
        if (App.getUser_2() != null && meSDVImage != null) {
            FrescoUtils.showImage(meSDVImage, UserUtils.getMyHeadImage(), true, 25, App.getUser_2().getGender());
            checkMeError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPushMessageEvent(PushMessageEvent event) {
        // Pushes with no bean or with type 0 are ignored.
        if (event != null && event.getRemoteMessageBean() != null && event.getRemoteMessageBean().getType() != 0) {
            RemoteMessageBean remoteMessageBean = event.getRemoteMessageBean();
            int type = remoteMessageBean.getType();
            if (type == AppType.PUSH_TYPE_INT_CALL) {
                // The banner opens only from the StartShow state and moves it to ShowTop, so a
                // second call push while the banner is up does not replace it.
                if (topWindowView != null && GApp.getInstance().callUITypeEnum == CallUITypeEnum.StartShow) {
                    GApp.getInstance().callUITypeEnum = CallUITypeEnum.ShowTop;
                    topWindowView.setVisibility(View.VISIBLE);
                    topWindowView.setUserInfo(remoteMessageBean);
                }
            } else if (type == AppType.PUSH_TYPE_INT_CALL_CANCEL) {//取消邀请
                topWindowView.setVisibility(View.GONE);
            }


        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMatchShowDialogEvent(MatchShowDialogEvent event) {
        super.OnMatchShowDialogEvent(event);
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar height resource; if the identifier is not found the
        // method returns 0 and the banner gets no top margin.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void initView() {

        // Inflated with no parent and added to mainLayout with a top margin equal to the status
        // bar height, so the banner sits directly below the status bar.
        topWindowView = (TopWindowView) LayoutInflater.from(this).inflate(R.layout.top_window_layout, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = getStatusBarHeight();
        mainLayout.addView(topWindowView, params);
        topWindowView.setVisibility(View.GONE);

        AVLoadingIndicatorView avi = new AVLoadingIndicatorView(mContext);
        avi.setIndicatorColor(ContextCompat.getColor(mContext, R.color.progress_view_color));
        // The loading indicator replaces whatever view loadingSwitcher held before.
        avi.setIndicatorId(-1);
        loadingSwitcher.setView(avi);
        if (App.getUser_2() != null) {
            FrescoUtils.showImage(meSDVImage, UserUtils.getMyHeadImage(), true, 25, App.getUser_2().getGender());
        }

        // The card fragment reports its page indicator here. A view with a pager replaces anything
        // already in indicatorLayout, and a missing view or pager hides the layout.
        mCardFragment = new GCardFragment().addViewPagePointEvent(new ViewPagePointEvent() {
            @Override
            public void setPoint(ViewPageRoundView viewPageRoundView) {
                if (viewPageRoundView != null && viewPageRoundView.getViewPage() != null) {
                    indicatorLayout.removeAllViews();
                    indicatorLayout.addView(viewPageRoundView);
                    indicatorLayout.setVisibility(View.VISIBLE);
                } else {
                    indicatorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRefreshed() {
                // Undoes the refresh fade below: the indicator returns to full opacity and the
                // loading view is hidden.
                indicatorLayout.setAlpha(1);
                loadingLayout.setAlpha(0);
                loadingLayout.setVisibility(View.GONE);
            }
        });
        mCardFragment.setEndView(tivLikeList);
        mCardFragment.setMainView(mainLayout);

        mCardFragment.setOnRefresh(new RefreshEvent() {
            @Override
            public void onRefreshing(float p) {
                // Cross-fades while the deck is pulled: p drives the indicator and 1 - p the
                // loading view, e.g. p = 0.3 gives 0.3 and 0.7.
                indicatorLayout.setAlpha(p);
                loadingLayout.setAlpha(1 - p);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRefreshed() {
                // At the end of a pull the indicator is hidden and the loading view fully shown
                // before reloading. The onRefreshed callback above later restores both.
                indicatorLayout.setAlpha(0);
                loadingLayout.setAlpha(1);

                mCardFragment.refreshData(false);
            }
        });

        mGlamFragment = new GlamFragment();
        momentsV3Fragment = new MomentsV3Fragment();
        messageFragment = new MessageFragment();

        // The array order is the tab index used by switchTab, currentTab and selectedTab: 0 cards,
        // 1 glam, 2 moments, 3 messages. Slots 0 to 3 of tabIcons and tabLabels follow the same
        // order.
        this.fragments = new Fragment[]{mCardFragment, mGlamFragment, momentsV3Fragment, messageFragment};
        tabIcons = new ThemeImageView[5];
        tabIcons[0] = findViewById(R.id.tivHomepage);
        tabIcons[1] = findViewById(R.id.tivGlams);
        tabIcons[2] = findViewById(R.id.tivMoments);
        tabIcons[3] = findViewById(R.id.tivMessage);

        tabLabels = new TextView[5];
        tabLabels[0] = findViewById(R.id.tvHomepage);
        tabLabels[1] = findViewById(R.id.tvGlams);
        tabLabels[2] = findViewById(R.id.tvMoments);
        tabLabels[3] = findViewById(R.id.tvMessage);

        toolbar_rl_likes.setVisibility(View.VISIBLE);

        // All four fragments are added once and three are hidden, so later switches only hide and
        // show them rather than recreate them.
        getSupportFragmentManager().beginTransaction().add(R.id.rlContainer, mCardFragment).add(R.id.rlContainer, mGlamFragment).add(R.id.rlContainer, momentsV3Fragment).add(R.id.rlContainer, messageFragment)
                .hide(mGlamFragment).hide(momentsV3Fragment).hide(messageFragment).show(mCardFragment).commit();


        tabIcons[0].setImageResource(R.drawable.icon_homepage);// 选择当前的按钮
        tabIcons[1].setImageResource(R.drawable.icon_ai_glam_normal);
        tabIcons[2].setImageResource(R.drawable.icon_moments_normal);
        tabIcons[3].setImageResource(R.drawable.icon_message_normal);

        checkMeError();

        checkPermissions();
    }
    /**
     * The mark is cleared first and then set if any check fires, so the result is an OR over all
     * counts and states. It stays hidden when the user or the error-count object is null.
     */
    private void checkMeError() {
        meEIVError.setVisibility(View.GONE);
        if (App.getUser_2() != null && App.getUser_2().getRTerrorcount() != null) {
            if (App.getUser_2().getRTerrorcount().getErrmoment() > 0) {
                meEIVError.setVisibility(View.VISIBLE);
            }
            if (App.getUser_2().getRTerrorcount().getErrphoto() > 0) {
                meEIVError.setVisibility(View.VISIBLE);
            }
            if (App.getUser_2().getRTerrorcount().getErrglam() > 0) {
                meEIVError.setVisibility(View.VISIBLE);
            }
            if (App.getUser_2().getRTerrorcount().getErrheadimg() > 0) {
                meEIVError.setVisibility(View.VISIBLE);
            } else if (App.getUser_2().getHeadimgstate() == AppType.USER_HEAD_IMAGE_STATE_BLOCK) {
                meEIVError.setVisibility(View.VISIBLE);
            }
            if (App.getUser_2().getRTerrorcount().getErrbirthheadimg() > 0) {
                meEIVError.setVisibility(View.VISIBLE);
            } else if (App.getUser_2().getRTbirthprofile() != null && App.getUser_2().getRTbirthprofile().getHeadimgstate() == AppType.USER_HEAD_IMAGE_STATE_BLOCK) {
                meEIVError.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkPermissions() {
        // Only users whose meet flag is 1 or 2 are asked. Without a user, or when notification
        // permission is already granted, the method returns before showing anything.
        if (App.getUser_2() == null || !(App.getUser_2().getIsmeet() == 1 || App.getUser_2().getIsmeet() == 2))
            return;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText(R.string.live_link_call_permission_notifications);
        dialog.setConfirmText(R.string.enable);
        // Confirming requests POST_NOTIFICATIONS with request code 0, which arrives in
        // onRequestPermissionsResult.
        dialog.setConfirmClickListener(sweetAlertDialog -> ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0));
        dialog.setCancelText(R.string.cancel);
        dialog.setCancelClickListener(sweetAlertDialog -> {

        });
        dialog.setTitleText(R.string.live_link_call_permission_checks).show();
    }

    @Override
    protected void switchTab(int mainTabId) {

        // Every toolbar button, tab icon and label is reset to its unselected state first; the
        // matching case below turns back on only what its tab needs.
        toolbar_rl_me.setVisibility(View.VISIBLE);
        indicatorLayout.setVisibility(View.GONE);

        toolbar_rl_likes.setVisibility(View.GONE);
        toolbar_rl_notice.setVisibility(View.GONE);
        toolbar_rl_notice_glam.setVisibility(View.GONE);

        // The container starts as MATCH_PARENT with no rules. Each known tab places it between the
        // toolbar and vLine, while an unknown id leaves it filling the whole parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        toolbar_rl_back.setVisibility(View.GONE);
        toolbar_rl_feedback.setVisibility(View.GONE);
        toolbar_rl_feedback_lunread_msg_number.setVisibility(View.GONE);
        toolbar_rl_setting.setVisibility(View.GONE);

        tabIcons[0].setImageResource(R.drawable.icon_homepage_normal);
        tabIcons[1].setImageResource(R.drawable.icon_ai_glam_normal);
        tabIcons[2].setImageResource(R.drawable.icon_moments_normal);
        tabIcons[3].setImageResource(R.drawable.icon_message_normal);

        tabLabels[0].setTextColor(getResColor(R.color.main_tab_btn));
        tabLabels[1].setTextColor(getResColor(R.color.main_tab_btn));
        tabLabels[2].setTextColor(getResColor(R.color.main_tab_btn));
        tabLabels[3].setTextColor(getResColor(R.color.main_tab_btn));


        showToolbarIcon();

        switch (mainTabId) {

            // The profile has no tab on this screen: its notifications show the home tab.
            case R.id.llMyprofile:
            case R.id.llHomepage:
                hideToolbarTitle();
                selectedTab = 0;

                toolbar_rl_likes.setVisibility(View.VISIBLE);

                tabIcons[selectedTab].setImageResource(R.drawable.icon_homepage);
                setToolbarTitle(R.string.home_page);
                params.addRule(RelativeLayout.ABOVE, R.id.vLine);
                params.addRule(RelativeLayout.BELOW, R.id.include_toolbar);
                setToolBgAlpha(1.0f);

                indicatorLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.llGlams:
                selectedTab = 1;
                toolbar_rl_notice_glam.setVisibility(View.VISIBLE);

                tabIcons[selectedTab].setImageResource(R.drawable.icon_ai_glam);
                setToolbarTitle(R.string.ai_glam);
                params.addRule(RelativeLayout.ABOVE, R.id.vLine);
                params.addRule(RelativeLayout.BELOW, R.id.include_toolbar);
                setToolBgAlpha(1.0f);
                break;
            case R.id.llMoments:
                selectedTab = 2;
                toolbar_rl_notice.setVisibility(View.VISIBLE);

                tabIcons[selectedTab].setImageResource(R.drawable.icon_moments);
                setToolbarTitle(R.string.moments);
                params.addRule(RelativeLayout.ABOVE, R.id.vLine);
                params.addRule(RelativeLayout.BELOW, R.id.include_toolbar);
                setToolBgAlpha(1.0f);

                // The moments list reloads on every selection of its tab, even when it is already
                // the current tab.
                momentsV3Fragment.LoadData();

                break;
            case R.id.att_main_rl_message_list:
                selectedTab = 3;

                tabIcons[selectedTab].setImageResource(R.drawable.icon_message);
                setToolbarTitle(R.string.message);
                params.addRule(RelativeLayout.ABOVE, R.id.vLine);
                params.addRule(RelativeLayout.BELOW, R.id.include_toolbar);
                setToolBgAlpha(1.0f);

                // INVISIBLE rather than GONE, so the hidden notice button still takes its layout
                // space.
                toolbar_rl_notice.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        containerLayout.setLayoutParams(params);

        // A missing fragment array or slot means initView has not run. The else branch builds the
        // views, starts the IM service and calls switchTab again for the home tab, which then
        // finds the arrays filled.
        if (fragments != null && fragments[currentTab] != null && fragments[selectedTab] != null) {
            // A fragment transaction runs only when the tab changes. The label color and
            // currentTab are still set when the same tab is selected again.
            if (currentTab != selectedTab) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(fragments[currentTab]);
                // Adds the fragment only when it is not already attached; in the normal case
                // initView has already added all four.
                if (!fragments[selectedTab].isAdded()) {
                    transaction.add(R.id.rlContainer, fragments[selectedTab]);
                }
                transaction.show(fragments[selectedTab]);
                transaction.commit();
            }

            tabLabels[selectedTab].setTextColor(getResColor(R.color.theme_color));
            currentTab = selectedTab;

            App.getInstance().GC();
        } else {

            initView();
            startImService();
            switchTab(R.id.llHomepage);
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Extras still held from an earlier call take precedence, and the new intent's extras are
        // read only when nothing is pending.
        if (intent != null && savedExtras == null) {
            savedExtras = intent.getExtras();
        }
        if (savedExtras != null) {
            String type = savedExtras.getString(AppType.PUSH_KEY_TYPE);
            if (!TextUtils.isEmpty(type)) {
                // Each known type selects a tab, and several also open a screen over it, e.g. "1"
                // or "2" show the home tab and then LikeActivity with that type; unknown types do
                // nothing.
                if (type.equals("8")) {
                    switchTab(R.id.att_main_rl_message_list);
                } else if (type.equals("1") || type.equals("2")) {
                    switchTab(R.id.llHomepage);
                    Intent mIntent = new Intent(this, LikeActivity.class);
                    mIntent.putExtra(IntentExtraDataKeyConfig.LIKE_ACTIVITY_MODLE, type);
                    startActivity(mIntent);
                } else if (type.equals("31")) {
                    switchTab(R.id.llGlams);

                    startActivity(new Intent(this, MyGlamNoticeActivity.class));
                } else if (type.equals("3")) {
                    switchTab(R.id.llMyprofile);
                    startActivity(new Intent(this, FeedbackListActivity.class));
                } else if (type.equals("14")) {
                    // Types "14" and "13" store a verify state on the cached user before showing
                    // the profile route, which maps to the home tab.
                    App.getUser_2().setVerifystate(AppType.USER_HEAD_IMAGE_VERIFY_STATE_BLOCK);
                    switchTab(R.id.llMyprofile);
                } else if (type.equals("13")) {
                    App.getUser_2().setVerifystate(AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS);
                    switchTab(R.id.llMyprofile);
                } else if (type.equals("18")) {
                    String userCode = savedExtras.getString(AppType.PUSH_KEY_USER_CODE);
                    String name = savedExtras.getString(AppType.PUSH_KEY_USER_NAME);
                    String imgPath = savedExtras.getString(AppType.PUSH_KEY_IMAGE_URL);
                    String usesign = savedExtras.getString(AppType.PUSH_KEY_CALL_USER_SIGN);
                    int appId = savedExtras.getInt(AppType.PUSH_KEY_CALL_APP_ID);

                    int roomId = savedExtras.getInt(AppType.PUSH_KEY_CALL_ROOM_ID);
                    // The banner is shown only from the ShowNotify state, and the state moves to
                    // ShowTop, mirroring the push handler above, which starts from StartShow.
                    if (topWindowView != null && GApp.getInstance().callUITypeEnum == CallUITypeEnum.ShowNotify) {
                        topWindowView.setVisibility(View.VISIBLE);
                        RemoteMessageBean remoteMessageBean = new RemoteMessageBean();
                        remoteMessageBean.setUserCode(userCode);
                        remoteMessageBean.setUserName(name);
                        remoteMessageBean.setImageUrl(imgPath);
                        remoteMessageBean.setRoomId(roomId);
                        remoteMessageBean.setAppId(appId);
                        remoteMessageBean.setUserSign(usesign);
                        topWindowView.setUserInfo(remoteMessageBean);
                        GApp.getInstance().callUITypeEnum = CallUITypeEnum.ShowTop;
                    }
                }
            }
        }

        // The activity's own intent extras are emptied and savedExtras is reset, so a later call
        // with the same intent finds no push type and does not repeat the navigation.
        if (getIntent().getExtras() != null) {
            getIntent().getExtras().clear();
            getIntent().putExtras(new Bundle());
            Bundle b = new Bundle();
            getIntent().replaceExtras(b);
        }
        savedExtras = null;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConsumeCoinsEvent(ConsumeCoinsEvent consumeCoinsEvent) {
        // Only a positive coin amount produces a toast; the amount is converted to text and
        // inserted into the format string.
        if (consumeCoinsEvent != null && consumeCoinsEvent.getConsumeCoins() > 0) {
            ToastMessage.makeText(mActivity, String.format(getString(R.string.call_coins_costs), consumeCoinsEvent.getConsumeCoins() + ""), ToastMessage.STYLE_INFO).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissWindowViewEvent(DismissWindowViewEvent dismissWindowViewEvent) {
        // Stops the banner's vibration as well as hiding it. This does nothing if initView has not
        // created the banner.
        if (topWindowView != null) {
            topWindowView.stopVibrator();
            topWindowView.setVisibility(View.GONE);
        }
    }
}
