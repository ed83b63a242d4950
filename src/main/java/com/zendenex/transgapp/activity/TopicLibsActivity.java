/*
 * Shows a paged, pull-to-refresh list of dare topics fetched from the server and lets the user
 * pick one. initUI sets up the list, adapter and loading view, then starts the first LoadData.
 * onRefresh resets page to 0 and onLoadMore keeps the current page, and both call LoadData again.
 * Each successful response fills the topics list shown by the adapter and advances page. Picking a
 * topic posts a SelectedTopicEvent on the default EventBus and closes the screen.
 */
package com.zendenex.transgapp.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.activity.LikeActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.DareTopicBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.event.SelectedTopicEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugStaggeredGridLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.adapter.TopicDareAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_today_libs)
public class TopicLibsActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.xrvTopicDare)
    private XRecyclerView xrvTopicDare;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    RecyclerViewNoBugStaggeredGridLayoutManager layoutManager;

    /**
     * List handed to the adapter; LoadData clears it only on a successful first page and appends
     * each later page to it.
     */
    List<DareTopicBean> topics = new ArrayList<>();
    /**
     * Zero-based index of the next page to request; it grows only after a successful response, so
     * a failed request retries the same page.
     */
    private int page = 0;
    private TopicDareAdapter mTopicDareAdapter;
    /**
     * Handle of the latest request, kept so onDestroy can cancel it; each LoadData call overwrites
     * it.
     */
    Callback.Cancelable request;

    @Event(R.id.toolbar_rl_back)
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
        setToolbarTitle(getString(R.string.moment_topic_lib));
        initUI();

    }

    private void initUI(){
        // A one-column vertical staggered grid, which lays the items out as a single vertical
        // list.
        layoutManager = new RecyclerViewNoBugStaggeredGridLayoutManager(1, RecyclerViewNoBugStaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(RecyclerViewNoBugStaggeredGridLayoutManager.VERTICAL);

        xrvTopicDare.setLayoutManager(layoutManager);
        xrvTopicDare.setLoadingMoreEnabled(true);
        xrvTopicDare.setLoadingListener(this);
        xrvTopicDare.setPullRefreshEnabled(true);

        mTopicDareAdapter = new TopicDareAdapter(mContext,topics,1);
        // The chosen topic goes back through EventBus, and then this screen closes.
        mTopicDareAdapter.setItemClick((v, topic, pos) -> {
            EventBus.getDefault().post(new SelectedTopicEvent(topic));
            finish();
        });

        xrvTopicDare.setAdapter(mTopicDareAdapter);
        mUILoadingView.setCustomLayoutId(R.layout.empty_like_layout);
        mUILoadingView.showLoading();
        LoadData();
    }
    private void LoadData(){
        // With no user no request is sent and no callback runs, so the loading view and refresh
        // indicator keep their current state.
        if (App.getUser_2() == null){
            //未登录屏蔽
            return;
        }
        request =  HttpHelper.getDareTopics(page,true,new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A null view means there is nothing left to update.
                if (mUILoadingView == null){
                    return;
                }
                // A failed load keeps any items already shown; only an empty list gets the network
                // error, whose retry shows the loader and requests the same page again.
                if (topics != null && topics.size() > 0){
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
            public void onFinished() {
                // Runs after either success or error and ends the pull-to-refresh or load-more
                // indicator.
                if (xrvTopicDare == null) return;
                xrvTopicDare.refreshComplete();
            }

            @Override
            public void onSuccess(ResponseV3Bean result) {
                if (result.getCode()== ErrorCodeConfig.Success){
                    List<DareTopicBean> trends = JSON.parseArray(result.getData(),DareTopicBean.class);
                    // Old topics are dropped only once the first page has arrived, so a failed
                    // refresh leaves the previous list on screen.
                    if (page==0){
                        topics.clear();
                        mTopicDareAdapter.notifyDataSetChanged();
                    }
                    page++;
                    // A page with fewer than 15 topics counts as the last one: 15 items keeps
                    // load-more on, while 14 or a null parse result turns it off.
                    if (trends == null || trends.size() < 15){
                        xrvTopicDare.setNoMore(true);
                    }else {
                        xrvTopicDare.setNoMore(false);
                    }
                    if (trends!=null && trends.size() > 0){
                        topics.addAll(trends);
                        mTopicDareAdapter.notifyDataSetChanged();
                    }
                    // Emptiness is judged from the adapter's data; with nothing to show the custom
                    // empty layout appears, and tapping it posts a CloseActivityEvent naming
                    // LikeActivity.
                    if (mTopicDareAdapter.getDatas().size() > 0){
                        mUILoadingView.showContent();
                    }else {
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new CloseActivityEvent(LikeActivity.class.getName()));
                            }
                        });
                    }
                }else {
                    // A non-success code is handled the same way as a network error.
                    if (topics != null && topics.size() > 0){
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
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the last request before the activity is torn down.
        if (request != null){
            request.cancel();
            request = null;
        }
        super.onDestroy();
    }
    @Override
    public void onRefresh() {
        // Refresh restarts at the first page; the existing topics are replaced only when that page
        // succeeds.
        page = 0;
        LoadData();
    }

    @Override
    public void onLoadMore() {
        // Load-more requests the page index left by the last successful load.
        LoadData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }
}
