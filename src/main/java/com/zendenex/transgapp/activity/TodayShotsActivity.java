/*
 * Shows today's shots as a paged, pull-to-refresh list in a one-column staggered grid. onCreate
 * works out the first page from the "start_page" extra. initUI attaches the adapter to the shots
 * list and runs the first LoadData. Later loads come from XRecyclerView's refresh and load-more
 * callbacks. Each load reads and advances the shared page counter, and its result decides whether
 * the list is replaced or extended, whether load-more stays on, and which loading-view state is
 * shown.
 */
package com.zendenex.transgapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.bean.TodayShotsV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugStaggeredGridLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.adapter.TodayShotsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_today_shots)
public class TodayShotsActivity extends BaseActivity  implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    @ViewInject(R.id.shotsXRV)
    private XRecyclerView shotsXRV;
    Callback.Cancelable pendingRequest;
    Callback.Cancelable shotsRequest;
    RecyclerViewNoBugStaggeredGridLayoutManager layoutManager;

    List<TodayShotsV3Bean> shots = new ArrayList<>();
    private TodayShotsAdapter mTodayShotsAdapter;
    
    /**
     * Next page to request; it goes up by one after each successful load and back to 0 on refresh.
     */
    private int page = 0;
    /**
     * Zero-based page the screen opened at; a successful load of this page replaces the list
     * instead of appending to it.
     */
    private int startPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setToolbarTitle(getString(R.string.todays_shots));

        startPage = getIntent().getIntExtra("start_page", 0);
        // The extra is read as one-based and clamped at 0: an extra of 3 gives page 2, while 0, 1
        // or a missing extra all give page 0.
        startPage = startPage - 1;
        if (startPage < 0) {
            startPage = 0;
        }

        page = startPage;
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
        // Cancels requests still in flight before the activity goes away; the unregister pairs
        // with the register in onCreate.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (shotsRequest != null) {
            shotsRequest.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Event(value = {R.id.toolbar_rl_back})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting startPage as well means later loads replace the list only when page is 0.
        page = 0;
        startPage = 0;
        LoadData();
    }

    @Override
    public void onLoadMore() {
        LoadData();
    }

    private void initUI() {
        layoutManager = new RecyclerViewNoBugStaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shotsXRV.setLayoutManager(layoutManager);
        shotsXRV.setLoadingMoreEnabled(true);
        shotsXRV.setLoadingListener(this);
        shotsXRV.setPullRefreshEnabled(true);

        // LoadData changes shots in place and then calls notifyDataSetChanged on this adapter to
        // redraw.
        mTodayShotsAdapter = new TodayShotsAdapter(mContext, shots);
        shotsXRV.setAdapter(mTodayShotsAdapter);

        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();

        LoadData();
    }

    private void LoadData() {
        // Without a user and a session id nothing is requested, and the views stay as they are.
        if (App.getUser_2() == null ||
                TextUtils.isEmpty(App.getUser_2().getSessionid())) return;
        shotsRequest = HttpHelper.todayShots(page, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onFinished() {
                // Ends the refresh or load-more indicator once the request is over.
                shotsXRV.refreshComplete();
            }

            @Override
            public void onSuccess(ResponseV3Bean result) {
                if (result.getCode() == ErrorCodeConfig.Success) {
                    List<TodayShotsV3Bean> newShots = JSON.parseArray(result.getData(), TodayShotsV3Bean.class);
                    // For example, opened with start_page 3, the load of page 2 clears the list,
                    // page becomes 3, and the next load-more appends.
                    if (page == 0 || page == startPage) {
                        shots.clear();
                        mTodayShotsAdapter.notifyDataSetChanged();
                    }
                    page++;
                    if (newShots != null && newShots.size() > 0) {
                        shots.addAll(newShots);
                        mTodayShotsAdapter.notifyDataSetChanged();
                    }
                    // A batch of 15 or more counts as a full page, so more may follow; a shorter
                    // or null batch turns load-more off.
                    if (newShots != null && newShots.size() >= 15) {
                        shotsXRV.setNoMore(false);
                    } else {
                        shotsXRV.setNoMore(true);
                    }
                    // Tests the adapter's data rather than the new batch, so an empty later page
                    // still leaves earlier items on screen.
                    if (mTodayShotsAdapter.getDatas().size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(view -> { });
                    }
                } else {
                    // A failure code keeps loaded items on screen. Only an empty list shows the
                    // error view, whose retry reloads the same page because page was not advanced.
                    if (shots != null && shots.size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showNetworkError(view -> {
                            mUILoadingView.showLoading();
                            LoadData();
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (shots != null && shots.size() > 0) {
                    mUILoadingView.showContent();
                } else {
                    mUILoadingView.showNetworkError(view -> {
                        mUILoadingView.showLoading();
                        LoadData();
                    });
                }
            }
        });
    }
}
