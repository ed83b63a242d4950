package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jcodecraeer.xrecyclerview.SimpleViewSwitcher;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.event.MainShowViewEvent;
import com.zendenex.datingapp.event.MatchShowDialogEvent;
import com.zendenex.datingapp.event.RefreshRedPoint;
import com.zendenex.datingapp.event.UpdateNewVersionEvent;
import com.zendenex.datingapp.fragment.CardFragment;
import com.zendenex.datingapp.im.fragment.MessageFragment;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.view.ThemeImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The main screen's shell: the tab bar (home cards, glams, moments, messages), the red points of
 * the unread counts (loaded as it opens) and the chat connection. The app's own main screen fills the tabs (initView,
 * switchTab) and reads the extras it was opened with (handleIntent, the tap on a notification).
 */
public class MainActivity extends BaseActivity {
    public int currentTab;
    public int selectedTab;
    public Bundle savedExtras;
    public CardFragment mCardFragment;
    public MessageFragment messageFragment;
    public Fragment[] fragments;
    public ThemeImageView[] tabIcons;
    public TextView[] tabLabels;

    @ViewInject(R.id.mainLayout)
    public RelativeLayout mainLayout;
    @ViewInject(R.id.loadingSwitcher)
    public SimpleViewSwitcher loadingSwitcher;
    @ViewInject(R.id.indicatorLayout)
    public ViewGroup indicatorLayout;
    @ViewInject(R.id.loadingLayout)
    public View loadingLayout;
    @ViewInject(R.id.rlContainer)
    public View containerLayout;
    @ViewInject(R.id.tvUnreadMessageNumber)
    public TextView tvUnreadMessageNumber;

    @Event({R.id.llHomepage, R.id.llGlams, R.id.llMoments, R.id.att_main_rl_message_list})
    private void onTabClick(View view) {
        switchTab(view.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        startImService();
        // The home tab is shown first; the extras read below may switch to another tab.
        switchTab(R.id.llHomepage);
        // the tabs are added before a notification's extras may switch to another one
        getSupportFragmentManager().executePendingTransactions();
        handleIntent(getIntent());
        refreshRedPrint();
        TaskManager.StartLoadDataSrvice();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the current intent so that later getIntent calls see the newest extras.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the tabs, before the first switchTab.
     */
    public void initView() {
    }

    /**
     * Shows the tab of a tab bar id.
     */
    protected void switchTab(int mainTabId) {
    }

    /**
     * Acts on the extras the screen was opened with.
     */
    protected void handleIntent(Intent intent) {
    }

    public void startImService() {
        TaskManager.StartIMLoginSrvice();
    }

    /**
     * A missing view is skipped. A count of 0 or less hides the point; above 99 it reads "99+", so
     * 150 shows "99+" and 99 shows "99".
     */
    private static void showCount(TextView view, int count) {
        if (view == null) {
            return;
        }
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /**
     * The red points: unread messages on the messages tab, new likes, visits and matches on the
     * likes shortcut, moment notices and feedback replies on theirs.
     */
    public void refreshRedPrint() {
        showCount(tvUnreadMessageNumber, new DbDao().getReadNum());
        // The likes shortcut shows one sum, such as 2 likes, 3 visits and 1 match showing 6.
        showCount(tvLikeListNum, App.likeMeNum + App.viewMeNum + App.matchNewNum);
        showCount(tvMtNoticeNum, App.momentsNewNum);
        showCount(toolbar_rl_feedback_lunread_msg_number, App.feedbackNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowUpdateNewVersionEvent(UpdateNewVersionEvent event) {
        LoadUpdateVersion(false);
    }

    @Subscribe
    public void OnCloseEvent(CloseActivityEvent closeActivityEvent) {
        // "all" closes this screen, as does this class's own name.
        if ("all".equals(closeActivityEvent.getmActivityName())
                || MainActivity.class.getName().equals(closeActivityEvent.getmActivityName())) {
            finish();
        }
    }

    /**
     * Shows the tab of the event's tab bar id; 0 means the home tab.
     */
    @Subscribe
    public void OnShowViewEvent(MainShowViewEvent event) {
        // 0 stands for the home tab; any other value must be a tab bar id.
        switchTab(event.getViewId() == 0 ? R.id.llHomepage : event.getViewId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRefreshRedPointEvent(RefreshRedPoint event) {
        refreshRedPrint();
    }

    /**
     * A new match counts on the likes shortcut; the dialog itself is BaseActivity's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMatchShowDialogEvent(MatchShowDialogEvent event) {
        // The counter goes up before the redraw so the new match is included.
        App.matchNewNum++;
        refreshRedPrint();
    }
}
