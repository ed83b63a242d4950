/*
 * Pages dare moments from HttpHelper.getDareMoments into one moments list shown by
 * MomentsV3Adapter in an XRecyclerView. Pull to refresh and PostMomentEvent both go through
 * LoadData, which restarts at page 0, while load more asks for the current page; a page 0 reply
 * replaces the list and later pages append. A new load cancels the request in flight, and the
 * fragment stays registered on EventBus from onViewCreated to onDestroyView.
 */
package com.zendenex.transgapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.MomentsV3Bean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.event.PostMomentEvent;
import com.zendenex.datingapp.event.RefreshProfileUI;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.activity.PostGMomentActivity;
import com.zendenex.transgapp.activity.TopicDareCenterActivity;
import com.zendenex.transgapp.adapter.MomentsV3Adapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The moments feed (all dares: moments with the suggested members, a topic and today's shots among
 * them), 15 a page, reloaded when its tab is shown and after a post; buttons to post a moment and
 * to open the topic and dare centre.
 */
@ContentView(R.layout.fragment_moments)
public class MomentsV3Fragment extends BaseFragment implements XRecyclerView.LoadingListener {
    private static final int PAGE_SIZE = 15;

    @ViewInject(R.id.xrecList)
    private XRecyclerView xrecList;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    private final List<MomentsV3Bean> moments = new ArrayList<>();
    private MomentsV3Adapter adapter;
    /**
     * Index of the next page to ask for; it moves forward only when a reply succeeds.
     */
    private int page;
    /**
     * The request in flight, kept so the next load can cancel it.
     */
    private Callback.Cancelable request;

    @Event({R.id.btnPostMoment, R.id.btnTopicCenter})
    private void onClick(View view) {
        if (view.getId() == R.id.btnPostMoment) {
            startActivity(new Intent(getContext(), PostGMomentActivity.class));
        } else {
            startActivity(new Intent(getContext(), TopicDareCenterActivity.class));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        xrecList.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
        adapter = new MomentsV3Adapter(getActivity(), moments);
        xrecList.setAdapter(adapter);
        xrecList.setLoadingListener(this);
        mUILoadingView.setCustomLayoutId(R.layout.empty_moment_layout);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Loads the feed from its first page.
     */
    public void LoadData() {
        // LoadData is public and can run before onViewCreated injects the views; it then does
        // nothing and is not retried.
        if (xrecList == null) {
            return;
        }
        page = 0;
        // The full-screen loading state appears only over an empty list, so a refresh keeps
        // existing moments visible until the reply arrives.
        if (moments.isEmpty()) {
            mUILoadingView.showLoading();
        }
        load();
    }

    @Override
    public void onRefresh() {
        LoadData();
    }

    @Override
    public void onLoadMore() {
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostMomentEvent(PostMomentEvent event) {
        LoadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshProfileUI(RefreshProfileUI event) {
        // A profile change only redraws the current rows; no request is made.
        adapter.notifyDataSetChanged();
    }

    private void load() {
        // Captured so the callback applies the reply to the page it asked for, even if page
        // changes meanwhile.
        final int requested = page;
        if (request != null) {
            request.cancel();
        }
        request = HttpHelper.getDareMoments(requested, "", new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onSuccess(ResponseV3Bean response) {
                // A failed code shows the network error with a retry from page 0; the list and
                // page stay as they were.
                if (response.getCode() != ErrorCodeConfig.Success) {
                    mUILoadingView.showNetworkError(v -> LoadData());
                    return;
                }
                List<MomentsV3Bean> found = JSON.parseArray(response.getData(), MomentsV3Bean.class);
                // Clearing at reply time rather than at request time keeps old items on screen
                // during a refresh.
                if (requested == 0) {
                    moments.clear();
                }
                if (found != null) {
                    moments.addAll(found);
                }
                // Example: a reply to page 2 sets page to 3, so the next load more asks for page
                // 3; after a failure, load more asks again for the same page.
                page = requested + 1;
                adapter.startPage = page;
                adapter.notifyDataSetChanged();
                // Example: 15 results leave load more on, while 14 or an unparsed reply turn it
                // off.
                xrecList.setNoMore(found == null || found.size() < PAGE_SIZE);
                if (moments.isEmpty()) {
                    mUILoadingView.showCustom();
                } else {
                    mUILoadingView.showContent();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mUILoadingView.showNetworkError(v -> LoadData());
            }

            @Override
            public void onFinished() {
                // Both indicators are stopped however the request ended, since nothing records
                // whether it was a refresh or a load more.
                xrecList.refreshComplete();
                xrecList.loadMoreComplete();
            }
        });
    }
}
