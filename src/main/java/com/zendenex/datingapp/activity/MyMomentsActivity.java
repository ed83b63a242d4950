/*
 * Shows the signed-in member's moments in a paged XRecyclerView, with pages numbered from 0. The
 * first load and pull-to-refresh reset page to 0. Load-more reuses the current page number, and
 * page advances only after a successful response. The moments list is handed to the adapter once,
 * so each load changes that list in place and then notifies the adapter. A UILoadingView covers
 * the list with a loading, empty or network-error state.
 */
package com.zendenex.datingapp.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.MomentsV3Bean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;
import com.zendenex.transgapp.adapter.MomentsV3Adapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * My own moments, 15 a page.
 */
@ContentView(R.layout.activity_list)
public class MyMomentsActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    /**
     * A response with fewer rows than this, for example 7, is taken as the last page and turns off
     * load-more.
     */
    private static final int PAGE_SIZE = 15;

    @ViewInject(R.id.xrecList)
    private XRecyclerView xrecList;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    private final List<MomentsV3Bean> moments = new ArrayList<>();
    private MomentsV3Adapter adapter;
    /**
     * Next page number to request.
     */
    private int page;

    @Event(R.id.toolbar_rl_back)
    private void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.my_moments);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        xrecList.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        adapter = new MomentsV3Adapter(this, moments);
        xrecList.setAdapter(adapter);
        xrecList.setLoadingListener(this);
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 0;
        load();
    }

    @Override
    public void onLoadMore() {
        load();
    }

    private void load() {
        // The page is captured when the request is made, so the callback clears and advances by
        // the page it asked for, even if page changes in the meantime.
        final int requested = page;
        HttpHelper.getUserMoments(App.getUser_2().getUsercode(), requested, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean response) {
                if (response.getStatus() != ErrorCodeConfig.Success) {
                    ShowSerErrorTopMsg(response.getStatus());
                    return;
                }
                List<MomentsV3Bean> found = JSON.parseArray(response.getResult(), MomentsV3Bean.class);
                // Only a first-page result replaces the list; later pages append. The list is
                // cleared here rather than in onRefresh, so old items stay visible until new ones
                // arrive.
                if (requested == 0) {
                    moments.clear();
                }
                if (found != null) {
                    moments.addAll(found);
                }
                // For example, after page 2 loads, page becomes 3 for the next load-more. A failed
                // request leaves page unchanged, so the same page is asked for again.
                page = requested + 1;
                adapter.notifyDataSetChanged();
                xrecList.setNoMore(found == null || found.size() < PAGE_SIZE);
                if (moments.isEmpty()) {
                    mUILoadingView.showCustom();
                } else {
                    mUILoadingView.showContent();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Retrying starts over from page 0.
                mUILoadingView.showNetworkError(v -> onRefresh());
            }

            @Override
            public void onFinished() {
                // Both indicators are stopped, since either gesture may have started this load.
                xrecList.refreshComplete();
                xrecList.loadMoreComplete();
            }
        });
    }
}
