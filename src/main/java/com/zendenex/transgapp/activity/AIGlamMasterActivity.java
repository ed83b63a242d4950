/*
 * Shows a paged list of GlamBean items from the server in a one-column staggered grid, with
 * pull-to-refresh and load-more. onCreate calls initUI, which makes this activity the
 * XRecyclerView's loading listener and starts the first LoadData. A pull-down calls onRefresh,
 * which resets page to 0; reaching the end calls onLoadMore with the current page. Each successful
 * response is parsed into glamList, which the adapter shares, and advances page. UILoadingView
 * switches between loading, content, empty and network-error states, and the latest request is
 * cancelled in onDestroy.
 */
package com.zendenex.transgapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.GlamBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugStaggeredGridLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.adapter.AIGlamMasterAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ai_glam_master)
public class AIGlamMasterActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    /**
     * This is the same list instance the adapter receives in initUI, so it must be changed in
     * place and not reassigned, and each change must be followed by notifyDataSetChanged.
     */
    List<GlamBean> glamList = new ArrayList<>();
    RecyclerViewNoBugStaggeredGridLayoutManager layoutManager;
    private AIGlamMasterAdapter mAIGlamMasterAdapter;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    @ViewInject(R.id.masterXRV)
    private XRecyclerView masterXRV;
    /**
     * Index of the next page to request. It starts at 0, rises by one after each success-coded
     * response and is reset only by onRefresh.
     */
    private int page = 0;
    Callback.Cancelable pendingRequest;
    /**
     * Overwritten by every LoadData call, so onDestroy can cancel only the most recent request.
     */
    Callback.Cancelable glamRequest;

    /**
     * Without a user that has a non-empty session id, this returns before any request is made, so
     * none of the callbacks run, including onFinished.
     */
    private void LoadData() {
        if (App.getUser_2()==null || TextUtils.isEmpty(App.getUser_2().getSessionid())){
            return;
        }
        glamRequest = HttpHelper.masterGlams(page, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure keeps already loaded items on screen. Only an empty list gets the
                // error view, whose retry shows loading and calls LoadData again with the same
                // page.
                if (glamList != null && glamList.size() > 0){
                    mUILoadingView.showContent();
                } else {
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
            public void onFinished() {
                // Runs after both success and error and stops the refresh or load-more indicator.
                masterXRV.refreshComplete();
            }

            @Override
            public void onSuccess(ResponseV3Bean responseV3Bean) {
                if (responseV3Bean.getCode() == ErrorCodeConfig.Success){
                    List<GlamBean> dataList = JSON.parseArray(responseV3Bean.getData(), GlamBean.class);
                    // Page 0 means a first load or a refresh, so the old items are dropped before
                    // the new ones are added.
                    if (page == 0){
                        glamList.clear();
                        mAIGlamMasterAdapter.notifyDataSetChanged();
                    }
                    page++;
                    if (dataList != null && dataList.size() > 0) {
                        glamList.addAll(dataList);
                        mAIGlamMasterAdapter.notifyDataSetChanged();
                    }
                    // A full page of 15 or more items means more may follow. For example, 12 items
                    // call setNoMore(true), which stops further load-more requests.
                    if (dataList!=null && dataList.size() >= 15){
                        masterXRV.setNoMore(false);
                    } else {
                        masterXRV.setNoMore(true);
                    }
                    // If nothing has been loaded at all, the empty layout registered in initUI is
                    // shown; its click listener does nothing.
                    if (mAIGlamMasterAdapter.getDatas().size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }
                } else {
                    // A response without the success code is handled the same way as a network
                    // error.
                    if (glamList != null && glamList.size() > 0){
                        mUILoadingView.showContent();
                    } else {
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
        });
    }

    @Event(value = {R.id.toolbar_rl_back}, type = View.OnClickListener.class)
    private void OnClick(View view) {
        if (view.getId() == R.id.toolbar_rl_back) {
            finish();
        }
    }

    private void initUI() {
        // A span count of 1 gives a single column.
        layoutManager = new RecyclerViewNoBugStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        masterXRV.setLayoutManager(layoutManager);
        masterXRV.setLoadingMoreEnabled(true);
        masterXRV.setLoadingListener(this);
        masterXRV.setPullRefreshEnabled(true);
        mAIGlamMasterAdapter = new AIGlamMasterAdapter(mContext, glamList);
        masterXRV.setAdapter(mAIGlamMasterAdapter);
        // The empty layout is set before the first LoadData so that showCustom has it ready.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        LoadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setToolbarTitle(getString(R.string.label_master));
        initUI();
    }

    @Override
    public void onDestroy() {
        if (pendingRequest!=null){
            pendingRequest.cancel();
        }
        if (glamRequest!=null){
            glamRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        LoadData();
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the success handler clear the list before adding the fresh first
        // page.
        page = 0;
        LoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }
}
