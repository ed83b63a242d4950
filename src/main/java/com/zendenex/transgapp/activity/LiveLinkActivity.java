/*
 * Lists other users from HttpHelper.spaceGLive in a two-column staggered grid with pull-to-refresh
 * and load-more. It also lets the user pick a status stored in the local user's ismeet value: 1
 * from the online option, 2 from the call-me option, 3 when leaving through the exit dialog.
 * LoadData and its callbacks share page and spaceGUsers, and the adapter displays that list. The
 * status panel is either expanded, showing both options, or collapsed to the chosen one;
 * isOpenStatus tracks this and changeStatusView switches it. Status taps are only saved locally,
 * and onDestroy asks for a sync when ismeet differs from oldStatus captured in initUI.
 */
package com.zendenex.transgapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.bean.SpaceGUserBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.ConsumeCoinsEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;
import com.zendenex.datingapp.widget.RecyclerViewNoBugStaggeredGridLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.adapter.LiveLinkAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_live_link)
public class LiveLinkActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.toolbar_rl_help)
    public View toolbar_rl_help;

    @ViewInject(R.id.tvChangeStatusTitle)
    public TextView tvChangeStatusTitle;
    @ViewInject(R.id.ivChangeStatusTitle)
    public ImageView ivChangeStatusTitle;
    @ViewInject(R.id.ivStatusClose)
    public ImageView ivStatusClose;
    @ViewInject(R.id.clOnline)
    public ConstraintLayout clOnline;
    @ViewInject(R.id.clCallMe)
    public ConstraintLayout clCallMe;

    @ViewInject(R.id.btnOnline)
    public Button btnOnline;
    @ViewInject(R.id.btnCallMe)
    public Button btnCallMe;

    @ViewInject(R.id.momentXRV)
    private XRecyclerView momentXRV;
    RecyclerViewNoBugStaggeredGridLayoutManager layoutManager;
    private LiveLinkAdapter mLiveLinkAdapter;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    /**
     * Backing list handed to the adapter in initUI; LoadData clears it for page 0 and appends each
     * later page to it.
     */
    List<SpaceGUserBean> spaceGUsers = new ArrayList<>();
    /**
     * Holds the most recent list request so onDestroy can cancel it.
     */
    Callback.Cancelable loadRequest;


    @Event({R.id.toolbar_rl_back, R.id.toolbar_rl_help, R.id.btnOnline, R.id.btnCallMe, R.id.clOnline, R.id.clCallMe, R.id.ivStatusClose, R.id.ivChangeStatusTitle, R.id.tvChangeStatusTitle})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            // The help toolbar view opens the exit confirmation; the status title views are the
            // ones that open LiveLinkHelpActivity.
            case R.id.toolbar_rl_help:
                exit();
                break;
            case R.id.ivChangeStatusTitle:
            case R.id.tvChangeStatusTitle:
                startActivity(new Intent(mContext, LiveLinkHelpActivity.class));
                break;
            case R.id.btnOnline:
                // While the panel is collapsed, a button tap only expands it; once expanded, a tap
                // selects that status and saves it locally, and the panel stays open.
                if (!isOpenStatus) {
                    changeStatusView();
                } else {
                    btnOnline.setSelected(true);
                    btnCallMe.setSelected(false);
                    App.getUser_2().setIsmeet(1);
                    App.saveUser();
                }
                break;
            case R.id.btnCallMe:
                if (!isOpenStatus) {
                    changeStatusView();
                } else {
                    btnOnline.setSelected(false);
                    btnCallMe.setSelected(true);
                    App.getUser_2().setIsmeet(2);
                    App.saveUser();
                }
                break;
            case R.id.clOnline:
                // The containers react only while expanded; in the collapsed state only the
                // buttons respond, by expanding.
                if(isOpenStatus) {
                    btnOnline.setSelected(true);
                    btnCallMe.setSelected(false);
                    App.getUser_2().setIsmeet(1);
                    App.saveUser();
                }
                break;
            case R.id.clCallMe:
                if(isOpenStatus) {
                    btnOnline.setSelected(false);
                    btnCallMe.setSelected(true);
                    App.getUser_2().setIsmeet(2);
                    App.saveUser();
                }
                break;
            case R.id.ivStatusClose:
                // The close icon is shown whenever the panel is expanded, so tapping it collapses
                // the panel to the chosen status.
                changeStatusView();
                break;
        }
    }

    /**
     * Index of the next page to fetch, where 0 means the next success replaces the list. It
     * advances after every success-code response, even an empty one, and onRefresh resets it.
     */
    private int page = 0;

    private void LoadData() {
        // Without a user and a session id, no request is sent and loadRequest keeps its previous
        // value.
        if(App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getSessionid())){
            return;
        }
        loadRequest = HttpHelper.spaceGLive(page, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onFinished() {
                momentXRV.refreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rows already on screen are kept after a failure; only an empty list switches to
                // the network-error view, whose retry shows loading and fetches the same page
                // again.
                if (spaceGUsers != null && spaceGUsers.size() > 0) {
                    mUILoadingView.showContent();
                } else {
                    mUILoadingView.showNetworkError(v -> {
                        mUILoadingView.showLoading();
                        LoadData();
                    });
                }
            }

            @Override
            public void onSuccess(ResponseV3Bean result) {
                if (result.getCode() == ErrorCodeConfig.Success) {
                    List<SpaceGUserBean> list = JSON.parseArray(result.getData(), SpaceGUserBean.class);
                    // Page 0 comes from the first load or a pull-to-refresh, so the old rows are
                    // dropped before the new ones are added.
                    if (page == 0) {
                        spaceGUsers.clear();
                        mLiveLinkAdapter.notifyDataSetChanged();
                    }
                    page++;
                    if (list != null && list.size() > 0) {
                        spaceGUsers.addAll(list);
                        mLiveLinkAdapter.notifyDataSetChanged();
                    }
                    // A page with fewer than 16 rows marks the end. Example: a 16-row page keeps
                    // load-more on, while a 10-row or null page turns it off.
                    if (list == null || list.size() < 16) {
                        momentXRV.setNoMore(true);
                    } else {
                        momentXRV.setNoMore(false);
                    }
                    // The empty view is the custom empty_layout set in initUI; its click handler
                    // does nothing.
                    if (mLiveLinkAdapter.getDatas().size() > 0) {
                        mUILoadingView.showContent();
                    } else { //设置自定义的空页面
                            mUILoadingView.showCustom(v -> {

                            });
                    }
                } else {
                    // A non-success code is handled like a network error, and page is not
                    // advanced, so a retry asks for the same page.
                    if (spaceGUsers != null && spaceGUsers.size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showNetworkError(v -> {
                            mUILoadingView.showLoading();
                            LoadData();
                        });
                    }
                }

            }
        });
    }

    /**
     * True while both status options are shown; changeStatusView flips it after redrawing the
     * panel.
     */
    private boolean isOpenStatus = false;
    /**
     * The ismeet value read in initUI; onDestroy compares against it to decide whether to sync.
     */
    private int oldStatus = 0;

    /**
     * Toggles the panel. Collapsing keeps only the container for the current ismeet, treating any
     * value other than 2 as online, and gives its button the shown-status drawable. Expanding
     * restores both containers with the btn_live_status drawable and selects the matching button.
     * Example: ismeet 2 while expanded leaves only clCallMe visible, and isOpenStatus becomes
     * false.
     */
    private void changeStatusView() {
        if (isOpenStatus) {
            if (App.getUser_2().getIsmeet() == 2) {
                clCallMe.setVisibility(View.VISIBLE);
                btnCallMe.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_live_status_show));
                clOnline.setVisibility(View.GONE);
                tvChangeStatusTitle.setVisibility(View.GONE);
                ivChangeStatusTitle.setVisibility(View.GONE);
                ivStatusClose.setVisibility(View.GONE);
            } else {
                clOnline.setVisibility(View.VISIBLE);
                btnOnline.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_live_status_show));
                clCallMe.setVisibility(View.GONE);
                tvChangeStatusTitle.setVisibility(View.GONE);
                ivChangeStatusTitle.setVisibility(View.GONE);
                ivStatusClose.setVisibility(View.GONE);
            }
        } else {
            btnCallMe.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_live_status));
            btnOnline.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_live_status));
            clCallMe.setVisibility(View.VISIBLE);
            clOnline.setVisibility(View.VISIBLE);
            tvChangeStatusTitle.setVisibility(View.VISIBLE);
            ivChangeStatusTitle.setVisibility(View.VISIBLE);
            ivStatusClose.setVisibility(View.VISIBLE);

            if (App.getUser_2().getIsmeet() == 2) {
                btnCallMe.setSelected(true);
                btnOnline.setSelected(false);
            } else {
                btnCallMe.setSelected(false);
                btnOnline.setSelected(true);
            }
        }
        isOpenStatus = !isOpenStatus;
    }

    /**
     * The dialog's confirm button carries the cancel label and its cancel button carries the exit
     * label. Only the cancel listener sets ismeet to 3, saves and closes the screen, after which
     * onDestroy syncs if 3 differs from oldStatus.
     */
    private void exit() {
        SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText(R.string.call_exit_message);
        dialog.setConfirmText(R.string.dialog_cancel);
        dialog.setCancelText(R.string.call_exit);
        dialog.setCancelClickListener(sweetAlertDialog -> {
            //是否退出直播通道勾搭;
            App.getUser_2().setIsmeet(3);
            App.saveUser();
            finish();
        });
        dialog.setTitleText(R.string.call_exit_).show();
    }

    private void initUI() {
        // Two vertical columns; the orientation is set again on the next line.
        layoutManager = new RecyclerViewNoBugStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);//配置布局管理器为两列
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        momentXRV.setLayoutManager(layoutManager);
        momentXRV.setLoadingMoreEnabled(true);//上拉加载
        momentXRV.setLoadingListener(this);//添加上拉加载下拉刷新接口
        momentXRV.setPullRefreshEnabled(true);
        // The adapter is given spaceGUsers itself, so notifyDataSetChanged after changing that
        // list refreshes the grid.
        mLiveLinkAdapter = new LiveLinkAdapter(mContext, spaceGUsers);
        momentXRV.setAdapter(mLiveLinkAdapter);

        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        // The first page is requested before the user null check below, because LoadData returns
        // early on its own when there is no session.
        LoadData();

        if(App.getUser_2() == null) return;

        oldStatus = App.getUser_2().getIsmeet();

        // With ismeet 2 the panel starts collapsed on call-me; any other value starts expanded
        // with online selected.
        if (App.getUser_2().getIsmeet() == 2) {
            btnCallMe.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_live_status_show));
            clCallMe.setVisibility(View.VISIBLE);
            clOnline.setVisibility(View.GONE);
            tvChangeStatusTitle.setVisibility(View.GONE);
            ivChangeStatusTitle.setVisibility(View.GONE);
            ivStatusClose.setVisibility(View.GONE);
            isOpenStatus = false;
        } else {
            btnCallMe.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_live_status));
            btnOnline.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_live_status));
            btnOnline.setSelected(true);
            clCallMe.setVisibility(View.VISIBLE);
            clOnline.setVisibility(View.VISIBLE);
            tvChangeStatusTitle.setVisibility(View.VISIBLE);
            ivChangeStatusTitle.setVisibility(View.VISIBLE);
            ivStatusClose.setVisibility(View.VISIBLE);
            isOpenStatus = true;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConsumeCoinsEvent(ConsumeCoinsEvent event) {
        if (event != null) {
            // A charge is shown only when it is positive, with the count formatted into
            // call_coins_costs.
            if (event.getConsumeCoins() > 0) {  // 本次扣费金币数
                ToastMessage.makeText(mActivity, String.format(getString(R.string.call_coins_costs), "" + event.getConsumeCoins()),
                        ToastMessage.STYLE_INFO).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setToolbarTitle(getString(R.string.live_link));
        initUI();
    }

    @Override
    public void onDestroy() {
        // Cancels a list request that is still in progress before the activity goes away.
        if (loadRequest != null)
            loadRequest.cancel();
        // oldStatus != App.getUser_2().getIsmeet() 拦截掉用户没有变化的情况,不必无脑同步
        if(App.getUser_2() != null && oldStatus != App.getUser_2().getIsmeet()) {
            // Example: with oldStatus 2, picking online sets ismeet to 1, which differs, so basic
            // user info is synced; leaving without a change skips the sync.
            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onLoadMore() {
        // Fetches the page after the last one loaded, since page advanced on the previous success.
        LoadData();
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the next success replace the list instead of appending to it.
        page = 0;
        LoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        // Shows the back and exit views each time the screen resumes.
        toolbar_rl_help.setVisibility(View.VISIBLE);
    }
}
