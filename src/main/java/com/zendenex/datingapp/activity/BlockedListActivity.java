/*
 * Shows the signed-in user's blocked members in a one-column list with pull-to-refresh and paged
 * loading, and lets an entry be unblocked. onCreate registers with EventBus and builds the list,
 * then LoadData requests the current page through HttpHelper. onRefresh resets the page to 0
 * before loading, while onLoadMore asks for the page the last success moved to. The users list is
 * passed to BlockedAdapter, and each change to it is followed by notifyDataSetChanged. onDestroy
 * cancels any pending request and drops the EventBus registration.
 */
package com.zendenex.datingapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.BlockedAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.NearUserBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.event.RefreshUserBlockUI;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_blocked_list)
public class BlockedListActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.blockedXRV)
    private XRecyclerView xrecList;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    private BlockedAdapter mBlockedAdapter;
    /**
     * Backing rows handed to the adapter: LoadData refills or extends them, and unBlock removes
     * one.
     */
    List<NearUserBean> users = new ArrayList<>();
    /**
     * Zero-based index of the next page to request. It grows only after a successful load, so a
     * failed load or load-more asks for the same page again.
     */
    private int page = 0;

    /**
     * Handles to the latest list and unblock requests, kept so onDestroy can cancel them. Each new
     * request overwrites the previous handle.
     */
    Callback.Cancelable loadCall, unblockCall;
    @Event(value = {R.id.toolbar_rl_back})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setToolbarTitle(getString(R.string.set_blocked_list));
        initUI();
    }

    private void initUI() {
        initRecyclerView();
        // showCustom displays this layout when a successful load leaves the list empty.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        LoadData();
    }

    RecyclerViewNoBugStaggeredGridLayoutManager layoutManager;
    private void initRecyclerView() {
        // A staggered grid with a single span lays the rows out as a plain vertical list.
        layoutManager = new RecyclerViewNoBugStaggeredGridLayoutManager(1,RecyclerViewNoBugStaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(RecyclerViewNoBugStaggeredGridLayoutManager.VERTICAL);
        xrecList.setLayoutManager(layoutManager);
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);
        mBlockedAdapter= new BlockedAdapter(mContext,users);
        xrecList.setAdapter(mBlockedAdapter);
    }

    private void LoadData(){
        // Without a stored user or session id nothing is requested and no callback runs.
        if (App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getSessionid())) {
            return;
        }
       loadCall= HttpHelper.getBlockUsers(page, new ICustomCallback<ResponseBean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                 // Rows already on screen stay visible when a load fails. The retry screen appears
                 // only when the list is empty, and its click reloads the same page.
                 if (users!=null&&users.size()>0){
                     mUILoadingView.showContent();
                 }else {
                     mUILoadingView.showNetworkError(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             mUILoadingView.showLoading();
                             LoadData();
                         }
                     });
                 }
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (responseBean.getStatus() == ErrorCodeConfig.Success) {
                    List<NearUserBean> result= JSON.parseArray(responseBean.getResult(),NearUserBean.class);
                    // Page 0 means a first load or a refresh, so the old rows are dropped before
                    // the new ones are added.
                    if (page == 0) {
                        users.clear();
                        mBlockedAdapter.notifyDataSetChanged();
                    }
                    page++;
                    // Trace: a load at page 0 that returns 15 rows sets page to 1 and keeps
                    // load-more on. A following load that returns 6 rows sets page to 2 and marks
                    // the list as having no more.
                    if (result != null && result.size() > 0) {
                        users.addAll(result);
                        mBlockedAdapter.notifyDataSetChanged();
                    }
                    // a full page of 15 means more may follow
                    if (result != null && result.size() >= 15)
                        xrecList.setNoMore(false);
                    else xrecList.setNoMore(true);

                    // Emptiness is judged from the adapter's data after the merge. The empty
                    // layout's click listener does nothing.
                    if (mBlockedAdapter.getDatas().size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                }else {
                    // A non-success status is handled the same way as a network error.
                    if (users!=null&&users.size()>0){
                        mUILoadingView.showContent();
                    }else {
                        mUILoadingView.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mUILoadingView.showLoading();
                                LoadData();
                            }
                        });
                    }
                }
            }
            @Override
            public void onFinished() {
                // Ends the pull or load-more spinner after either outcome.
                xrecList.refreshComplete();
            }
        });
    }
    @Override
    public void onDestroy() {
        // Cancelling keeps a late reply from touching views of a destroyed activity.
        if(unblockCall!=null){
            unblockCall.cancel();
        }
        if(loadCall!=null)
            loadCall.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, showing the back button and hiding toolbar_rl_none.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        // With page back at 0, the next successful load replaces the list rather than appending to
        // it.
        page=0;
        LoadData();
    }

    @Override
    public void onLoadMore() {
      LoadData();
    }

    /**
     * Takes the row's index in users and that member's uid. The row is removed only after the
     * server confirms success.
     */
    public void unBlock(final int position, String uid){
        ShowLoading();
        unblockCall=HttpHelper.removeBlockUser(uid, new ICustomCallback<ResponseBean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                DismissLoading();
                if (responseBean.getStatus()!= ErrorCodeConfig.Success){
                    ShowSerErrorTopMsg(responseBean.getStatus());

                }else {
                    // The index is checked again because the list may have changed while the
                    // request was pending. An index that is now out of range only skips the local
                    // removal.
                    if (users != null && users.size() > position) {
                        users.remove(position);
                        mBlockedAdapter.notifyDataSetChanged();
                    }
                    // Lets the screens of that member update its block state.
                    EventBus.getDefault().post(new RefreshUserBlockUI(false, uid));
                }
            }

            @Override
            public void onFinished() {
                // Also ends any refresh spinner still running on the list.
                xrecList.refreshComplete();
            }
        });
    }
}
