/*
 * Shows the user's feedback entries in a list that supports pull-to-refresh and load-more, fed by
 * paged server requests. initUI sets up the layout manager, the loading listener and an adapter
 * built on feedbackList, then shows a loading state and fetches the first page. On success,
 * LoadData parses the JSON result, clears the list when page is 0, appends the new items, advances
 * page and decides whether more pages may follow. onRefresh resets page to 0 before reloading,
 * while onLoadMore reuses the current page. On failure, items already shown stay visible, and a
 * network error with a retry action appears only when nothing has loaded yet.
 */
package com.zendenex.datingapp.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.FeedbackListAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.FeedbackBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback_list)
public class FeedbackListActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    RecyclerViewNoBugLinearLayoutManager layoutManager;

    @ViewInject(R.id.list)
    private XRecyclerView xrecList;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    private FeedbackListAdapter mFeedbackListAdapter;
    List<FeedbackBean> feedbackList = new ArrayList<>();
    /**
     * Index of the next page to request: it starts at 0, onRefresh resets it to 0, and each
     * successful response advances it by one.
     */
    private int page = 0;
    Callback.Cancelable feedbackRequest;

    private void LoadData() {
        feedbackRequest = HttpHelper.getFeedbacks(page, new ICustomCallback<ResponseBean>() {
            @Override
            public void onFinished() {
                // Ends the refresh or load-more indicator once the request finishes.
                xrecList.refreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // If earlier pages are already on screen, a failed request keeps them visible
                // instead of replacing them with an error screen.
                if (feedbackList!=null&& feedbackList.size()>0){
                    mUILoadingView.showContent();
                    return;
                }
                // Retry shows the loading state and repeats the request with the unchanged page
                // value.
                mUILoadingView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUILoadingView.showLoading();
                        LoadData();
                    }
                });
            }

            @Override
            public void onSuccess(ResponseBean bean) {

                if (bean.getStatus() == ErrorCodeConfig.Success) {
                    App.feedbackNum = 0;
                    List<FeedbackBean> data = JSON.parseArray(bean.getResult(), FeedbackBean.class);
                    // On page 0 (first load or refresh) the old items are dropped before new ones
                    // are added, so a refresh does not duplicate entries.
                    if (page == 0) {
                        feedbackList.clear();
                        mFeedbackListAdapter.notifyDataSetChanged();
                    }
                    // Page advances on every successful status, even when data is null or empty.
                    page++;
                    // A full page of 15 or more items means another page may exist. For example,
                    // 15 items keeps load-more on, while 9 items turns it off.
                    if (data != null && data.size() >= 15) {
                        xrecList.setNoMore(false);
                    } else {
                        xrecList.setNoMore(true);
                    }

                    if (data!=null&&data.size() > 0) {
                        feedbackList.addAll(data);
                        mFeedbackListAdapter.notifyDataSetChanged();
                    }
                    // If the response is empty and nothing was loaded before, the empty_layout set
                    // in initUI is shown.
                    if (mFeedbackListAdapter.getDatas().size()>0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom();
                    }
                    App.feedbackNum = 0;//清除未读数剑标值
                } else {
                    // A non-success status falls back the same way as onError.
                    if (feedbackList!=null&& feedbackList.size()>0){
                        mUILoadingView.showContent();
                        return;
                    }
                    mUILoadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mUILoadingView.showLoading();
                            LoadData();
                        }
                    });

                }
            }
        });
    }


    @Event({R.id.toolbar_rl_back})
    private void OnClick(View view) {

        switch (view.getId()) {
            case R.id.toolbar_rl_back:

                this.finish();
                break;
        }
    }

    private void initUI() {
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        layoutManager.setOrientation(XRecyclerView.VERTICAL);
        xrecList.setLayoutManager(layoutManager);

        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);

        mFeedbackListAdapter = new FeedbackListAdapter(mContext, feedbackList);
        xrecList.setAdapter(mFeedbackListAdapter);

        // This custom layout is the empty state shown when a successful load yields no items.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        LoadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.set_feedback_list));
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Requests the current page value, which onSuccess has already advanced past the last
        // loaded page.
        LoadData();
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the next successful response clear the list before adding fresh
        // items.
        page=0;
        LoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the back button visible, since OnClick handles it to finish the screen.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }
}
