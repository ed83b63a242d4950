/*
 * Lists notices fetched page by page in a pull-to-refresh, load-more list. initUI links the
 * XRecyclerView to this activity as its loading listener and to an adapter over the shared
 * glamNotices list, then starts the first fetch. onRefresh sets page back to 0 before calling
 * LoadData, while onLoadMore requests the current page. On success, LoadData clears the list only
 * when page is 0, appends the new items, advances page, and switches the loading view between
 * content, the empty layout and a retry view.
 */
package com.zendenex.transgapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.GlamNotifyBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.adapter.GlamNoticeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_glam_notice)
public class MyGlamNoticeActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    @ViewInject(R.id.momentsXRV)
    private XRecyclerView xrecList;

    RecyclerViewNoBugLinearLayoutManager layoutManager;
    private GlamNoticeAdapter mGlamNoticeAdapter;
    /**
     * Shared by reference with GlamNoticeAdapter, so every change here is followed by
     * notifyDataSetChanged.
     */
    List<GlamNotifyBean> glamNotices = new ArrayList<>();

    /**
     * Index of the next page to request; 0 means the next successful response replaces the list
     * instead of extending it.
     */
    private int page = 0;

    @Event(R.id.toolbar_rl_back)
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    private void initUI() {
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrecList.setLayoutManager(layoutManager);
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);
        mGlamNoticeAdapter = new GlamNoticeAdapter(mContext, glamNotices);
        xrecList.setAdapter(mGlamNoticeAdapter);
        // Empty layout that showCustom shows when a successful fetch leaves no items.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        // The loading state stays until one of the request callbacks replaces it.
        mUILoadingView.showLoading();
        LoadData();
    }

    private void LoadData() {
        loadCancelable = HttpHelper.getMyGlamNotice(page, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Items already on screen are kept after a failure; the retry view appears only
                // when nothing is shown, and a tap repeats the same page.
                if (glamNotices != null && glamNotices.size() > 0) {
                    mUILoadingView.showContent();
                } else {
                    mUILoadingView.showNetworkError(view -> {
                        mUILoadingView.showLoading();
                        LoadData();
                    });
                }
            }

            @Override
            public void onFinished() {
                // Ends the refresh or load-more indicator that XRecyclerView started.
                xrecList.refreshComplete();
            }

            @Override
            public void onSuccess(ResponseV3Bean response) {
                if (response.getCode() == ErrorCodeConfig.Success) {
                    // A successful fetch resets the app-wide glamNewNum counter to 0.
                    App.glamNewNum = 0;
                    List<GlamNotifyBean> notices = JSON.parseArray(response.getData(), GlamNotifyBean.class);
                    // Page 0 means a first load or a refresh, so old items are dropped before the
                    // new page is appended.
                    if (page == 0) {
                        glamNotices.clear();
                        mGlamNoticeAdapter.notifyDataSetChanged();
                    }
                    // Page advances even when the response is empty: the first load asks for page
                    // 0 and sets page to 1, so a load more then asks for page 1.
                    page++;
                    if (notices != null && notices.size() > 0) {
                        glamNotices.addAll(notices);
                        mGlamNoticeAdapter.notifyDataSetChanged();
                    }

                    // a full page means more may follow
                    if (notices != null && notices.size() >= 15) {
                        xrecList.setNoMore(false);
                    } else {
                        xrecList.setNoMore(true);
                    }

                    if (mGlamNoticeAdapter.getDatas().size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(view -> {

                        });
                    }
                } else {
                    // A non-success code is handled like a network error.
                    if (glamNotices != null && glamNotices.size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showNetworkError(view -> {
                            mUILoadingView.showLoading();
                            LoadData();
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.label_admirer));
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the success path clear the list before it appends the fresh page.
        page = 0;
        LoadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the page that the last success moved to.
        LoadData();
    }

    /**
     * Handle of the latest request, replaced on each LoadData call.
     */
    Callback.Cancelable loadCancelable;
}
