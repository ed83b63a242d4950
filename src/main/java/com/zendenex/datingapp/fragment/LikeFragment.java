/*
 * Loads one connections list from the backend, page by page, into a list shared with LikeAdapter.
 * The type from setType is used both for the adapter and for each request, so it must be set
 * before the view is created. onRefresh restarts at page 0 and onLoadMore continues from page.
 * Each load cancels the one before it, and UILoadingView switches between loading, content, empty
 * layout and network error with a retry.
 */
package com.zendenex.datingapp.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.LikeAdapter;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.NearUserBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of the likes centre (type: 4 visited me, 3 liked me, 2 matches, 1 my likes), a page
 * of 15 at a time; a list refreshed before its view exists loads once it does.
 */
@ContentView(R.layout.fragment_list)
public class LikeFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * A page with fewer than 15 entries marks the list as having no more.
     */
    private static final int PAGE_SIZE = 15;

    @ViewInject(R.id.xrecList)
    private XRecyclerView xrecList;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    private final List<NearUserBean> users = new ArrayList<>();
    private LikeAdapter adapter;
    /**
     * Read when the adapter is built in onViewCreated and on every request; changing it later does
     * not rebuild the adapter.
     */
    private int type;
    /**
     * Layout UILoadingView shows when the list comes back empty.
     */
    private int emptyLayoutId = R.layout.empty_layout;
    /**
     * Index of the next page to request; onRefresh resets it to 0 and only a successful load
     * advances it.
     */
    private int page;
    /**
     * Set when onRefresh runs before the views are injected, so onViewCreated can run the refresh
     * then.
     */
    private boolean refreshWanted;
    private Callback.Cancelable request;

    public LikeFragment setType(int type) {
        this.type = type;
        return this;
    }

    public LikeFragment setEmptyLayoutId(int emptyLayoutId) {
        this.emptyLayoutId = emptyLayoutId;
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xrecList.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
        adapter = new LikeAdapter(getActivity(), users, type);
        xrecList.setAdapter(adapter);
        xrecList.setLoadingListener(this);
        mUILoadingView.setCustomLayoutId(emptyLayoutId);
        if (refreshWanted) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // xrecList stays null until the view exists, so the refresh is deferred instead of
        // touching missing views.
        if (xrecList == null) {
            refreshWanted = true;
            return;
        }
        refreshWanted = false;
        page = 0;
        mUILoadingView.showLoading();
        load();
    }

    @Override
    public void onLoadMore() {
        load();
    }

    private void load() {
        final int requested = page;
        // Cancelling the earlier request keeps a refresh and a load-more from both writing into
        // the list.
        if (request != null) {
            request.cancel();
        }
        request = HttpHelper.getConnections(type, requested, true, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean response) {
                // ERROR_LIKEME_OR_VIEW_GUEST is handled like success, and its result is parsed and
                // shown as well.
                if (response.getStatus() == ErrorCodeConfig.Success || response.getStatus() == ErrorCodeConfig.ERROR_LIKEME_OR_VIEW_GUEST) {
                    List<NearUserBean> found = JSON.parseArray(response.getResult(), NearUserBean.class);
                    // Page 0 replaces the list, and later pages append to it.
                    if (requested == 0) {
                        users.clear();
                    }
                    if (found != null) {
                        users.addAll(found);
                    }
                    page = requested + 1;
                    adapter.notifyDataSetChanged();
                    // Fewer than 15 entries, or none, stops load-more. For example, 15 back allows
                    // another page and 9 ends the list.
                    xrecList.setNoMore(found == null || found.size() < PAGE_SIZE);
                    // An empty list shows the custom empty layout instead of the list.
                    if (users.isEmpty()) {
                        mUILoadingView.showCustom();
                    } else {
                        mUILoadingView.showContent();
                    }
                } else {
                    // Any other status shows the network error view; retrying there restarts from
                    // page 0.
                    mUILoadingView.showNetworkError(v -> onRefresh());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mUILoadingView.showNetworkError(v -> onRefresh());
            }

            @Override
            public void onFinished() {
                // Both calls run so that whichever indicator started, refresh or load-more, stops
                // after success or failure.
                xrecList.refreshComplete();
                xrecList.loadMoreComplete();
            }
        });
    }
}
