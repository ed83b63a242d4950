/*
 * Shows suggested profiles in a two-column staggered grid, fetched page by page from the server
 * for the type passed in the launching intent. onCreate registers for like events and reads the
 * type. initUI builds the list, shows the loading view and calls LoadData for the current page;
 * pull-to-refresh resets the page to 0 and load-more fetches the next one. All paths share
 * profileList, which the adapter also holds, and the page counter, which only a response with a
 * success status advances. A like event posted elsewhere marks the matching item as liked in
 * place.
 */
package com.zendenex.datingapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.SuggestedListAdapter;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.SuggestedProfileBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.event.LikeSuggestedUserEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_suggested_list)
public class SuggestedListActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    /**
     * The same instance is passed to the adapter, so it is only ever cleared and appended to,
     * never reassigned.
     */
    List<SuggestedProfileBean> profileList = new ArrayList<>();
    RecyclerViewNoBugStaggeredGridLayoutManager layoutManager;
    /**
     * Zero-based page to request next; onRefresh is the only place that resets it to 0, and each
     * response with a success status increments it, even an empty one.
     */
    private int page = 0;
    /**
     * Handle of the latest request, kept so onRefresh can cancel it; each LoadData call overwrites
     * it.
     */
    Callback.Cancelable loadRequest;
    @ViewInject(R.id.suggestedXRV)
    private XRecyclerView xrecList;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    /**
     * Read from the intent in onCreate, defaulting to 0, and sent with every page request.
     */
    private int suggestedType;
    private SuggestedListAdapter mSuggestedListAdapter;

    @Event({R.id.toolbar_rl_back})
    private void OnClick(View v) {
        if (v.getId() == R.id.toolbar_rl_back) finish();
    }

    private void initUI() {
        layoutManager = new RecyclerViewNoBugStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        xrecList.setLayoutManager(layoutManager);
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);
        mSuggestedListAdapter = new SuggestedListAdapter(mContext, profileList);
        xrecList.setAdapter(mSuggestedListAdapter);

        // This layout is what showCustom displays when a successful load leaves no items.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();

        LoadData();
    }

    private void LoadData() {

        // One callback serves the first load, refresh, load-more and retries; which case applies
        // follows only from the value of page when the response arrives.
        loadRequest = HttpHelper.getProfileSuggested(page, true, suggestedType, true, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() == ErrorCodeConfig.Success) {

                    List<SuggestedProfileBean> temp = JSON.parseArray(result.getResult(), SuggestedProfileBean.class);
                    // A page-0 response replaces the list, so a refresh drops the old items before
                    // the new ones are added.
                    if (page == 0) {
                        profileList.clear();
                        mSuggestedListAdapter.notifyDataSetChanged();
                    }
                    // Advancing before the count check means an empty page still moves on; a
                    // failed request does not advance, so a retry or load-more asks for the same
                    // page again.
                    page++;
                    if (temp != null && temp.size() > 0) {
                        profileList.addAll(temp);
                        mSuggestedListAdapter.notifyDataSetChanged();
                    }

                    // Fewer than 15 items is treated as the last page: 15 items keeps load-more
                    // on, while 9 or 0 turns it off.
                    if (temp != null && temp.size() >= 15) {
                        xrecList.setNoMore(false);
                    } else {
                        xrecList.setNoMore(true);
                    }

                    // With no items at all the custom empty layout is shown; its click listener
                    // does nothing.
                    if (mSuggestedListAdapter.getDatas().size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                } else {
                    // On a non-success status, items already shown stay visible; only an empty
                    // list gets the network error view, whose click shows loading and requests the
                    // same page again.
                    if (profileList != null && profileList.size() > 0) {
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

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures follow the same rule as a non-success status.
                if (profileList != null && profileList.size() > 0) {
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
                // Ends the list's refresh or load-more indicator once the request is finished.
                xrecList.refreshComplete();

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnLikeUser(LikeSuggestedUserEvent event) {
        // A position of -1 means there is no item to update; any other value is used directly as
        // an index into profileList.
        if (event.getPostion() != -1) {
            profileList.get(event.getPostion()).setMylike(1);
            mSuggestedListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setToolbarTitle(getString(R.string.suggested));
        suggestedType = getIntent().getIntExtra(IntentExtraDataKeyConfig.SELECT_TYPE, 0);
        initUI();

    }


    @Override
    public void onDestroy() {
        // Unregistering stops like events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        // A load-more still running would answer after the refresh's page 0.
        if (loadRequest != null) {
            loadRequest.cancel();
        }
        // Resetting page before LoadData makes the response take the page-0 path that clears the
        // list.
        page = 0;
        LoadData();
    }

    @Override
    public void onLoadMore() {
        // Uses the page left by the last successful response and does not cancel a request still
        // in flight.
        LoadData();
    }

}
