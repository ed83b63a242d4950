/*
 * Pages topics from HttpHelper.getDareTopics into a TopicDareAdapter, asking for the hot order
 * when type equals AppType.Topic_Dare_TYPE_HOT. setType and setEmptyLayoutId return the fragment
 * for chaining and must come before onViewCreated, which reads them for the adapter and the empty
 * view. onRefresh restarts at page 0 and load more asks for the current page; a page 0 reply
 * replaces the list and later pages append.
 */
package com.zendenex.transgapp.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.DareTopicBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.adapter.TopicDareAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics and dares, newest (type 1) or hottest (type 2) first, 15 a page; a topic opens its
 * moments. A list refreshed before its view exists loads once it does.
 */
@ContentView(R.layout.fragment_list)
public class TopicDareFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    private static final int PAGE_SIZE = 15;

    @ViewInject(R.id.xrecList)
    private XRecyclerView xrecList;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    private final List<DareTopicBean> topics = new ArrayList<>();
    private TopicDareAdapter adapter;
    private int type;
    private int emptyLayoutId = R.layout.empty_layout;
    private int page;
    /**
     * Carries an onRefresh that came too early over to onViewCreated; cleared once a refresh
     * really runs.
     */
    private boolean refreshWanted;

    public TopicDareFragment setType(int type) {
        this.type = type;
        return this;
    }

    public TopicDareFragment setEmptyLayoutId(int emptyLayoutId) {
        this.emptyLayoutId = emptyLayoutId;
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xrecList.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
        adapter = new TopicDareAdapter(getActivity(), topics, type);
        xrecList.setAdapter(adapter);
        xrecList.setLoadingListener(this);
        mUILoadingView.setCustomLayoutId(emptyLayoutId);
        if (refreshWanted) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        if (xrecList == null) {
            // Only the wish is stored, since mUILoadingView and adapter do not exist yet.
            refreshWanted = true;
            return;
        }
        refreshWanted = false;
        page = 0;
        // Shown on every refresh, whether or not topics are already listed.
        mUILoadingView.showLoading();
        load();
    }

    @Override
    public void onLoadMore() {
        load();
    }

    private void load() {
        // Captured so the reply lands on the page it asked for, even if page changes meanwhile.
        final int requested = page;
        HttpHelper.getDareTopics(requested, type == AppType.Topic_Dare_TYPE_HOT, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onSuccess(ResponseV3Bean response) {
                // A failed code keeps the list and page, and the retry starts again from page 0.
                if (response.getCode() != ErrorCodeConfig.Success) {
                    mUILoadingView.showNetworkError(v -> onRefresh());
                    return;
                }
                List<DareTopicBean> found = JSON.parseArray(response.getData(), DareTopicBean.class);
                if (requested == 0) {
                    topics.clear();
                }
                if (found != null) {
                    topics.addAll(found);
                }
                // Example: after page 0 succeeds, page is 1, so load more asks for page 1; a
                // failure leaves page as it was.
                page = requested + 1;
                adapter.notifyDataSetChanged();
                // Fewer than 15 topics, or a reply that parses to null, turns load more off.
                xrecList.setNoMore(found == null || found.size() < PAGE_SIZE);
                // An empty list shows the view of emptyLayoutId, set in onViewCreated.
                if (topics.isEmpty()) {
                    mUILoadingView.showCustom();
                } else {
                    mUILoadingView.showContent();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mUILoadingView.showNetworkError(v -> onRefresh());
            }

            @Override
            public void onFinished() {
                xrecList.refreshComplete();
                xrecList.loadMoreComplete();
            }
        });
    }
}
