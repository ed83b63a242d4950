/*
 * Shows the moments posted under one dare, named by the "dare_code" extra, as a paged two-column
 * staggered grid. A header above the grid shows the dare's title and usage count. onCreate reads
 * the extras and initUI runs the first LoadData; refresh and load-more from XRecyclerView then
 * call it again with the shared page counter. Each result decides whether the list is replaced or
 * extended, whether load-more stays on, and which loading-view state is shown. The join button
 * passes the same code and title on to the posting screen.
 */
package com.zendenex.transgapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.MomentsV3Bean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugStaggeredGridLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.adapter.TopicDareMomentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_topic_dare_moment)
public class TopicDareMomentActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    @ViewInject(R.id.momentXRV)
    private XRecyclerView momentXRV;
    /**
     * Handle of the latest moments request, cancelled in onDestroy.
     */
    Callback.Cancelable momentsRequest;
    RecyclerViewNoBugStaggeredGridLayoutManager layoutManager;

    @ViewInject(R.id.tvTopicContext)
    private TextView tvTopicContext;
    @ViewInject(R.id.tvTopicCount)
    private TextView tvTopicCount;

    List<MomentsV3Bean> moments = new ArrayList<>();
    private TopicDareMomentAdapter mTopicDareMomentAdapter;

    /**
     * Dare identifier sent with every moments request and on to the posting screen; it is null
     * when the extra is absent.
     */
    private String dareCode;
    private String dareTitle;
    /**
     * Count shown in the header; it is 0 when the extra is missing.
     */
    private int dareUsageCount = 0;
    /**
     * Next page to request: 0 on open and on refresh, plus one after each successful load.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setToolbarTitle(getString(R.string.topic_dare));
        dareUsageCount = getIntent().getIntExtra("dare_usage_count", 0);
        dareCode = getIntent().getStringExtra("dare_code");
        dareTitle = getIntent().getStringExtra("dare_title");
        initUI();

        tvTopicContext.setText(dareTitle);
        // Appending "" turns the int into text; passing the int itself to setText would be read as
        // a string resource id.
        tvTopicCount.setText(dareUsageCount + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        if (momentsRequest != null) {
            momentsRequest.cancel();
        }
        super.onDestroy();
    }

    @Event(value = {R.id.toolbar_rl_back, R.id.btnJoinTopic})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.btnJoinTopic:
                // Join opens the post screen for this dare, under the extra keys "code" and
                // "title".
                Intent intent = new Intent(mContext, PostGMomentActivity.class);
                intent.putExtra("code", dareCode);
                intent.putExtra("title", dareTitle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        LoadData();
    }

    @Override
    public void onLoadMore() {
        LoadData();
    }

    private void initUI() {
        // Two columns here, against one on the today-shots screen.
        layoutManager = new RecyclerViewNoBugStaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        momentXRV.setLayoutManager(layoutManager);
        momentXRV.setLoadingMoreEnabled(true);
        momentXRV.setLoadingListener(this);
        momentXRV.setPullRefreshEnabled(true);
        mTopicDareMomentAdapter = new TopicDareMomentAdapter(mContext, moments);
        momentXRV.setAdapter(mTopicDareMomentAdapter);

        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();

        LoadData();
    }

    private void LoadData() {
        // With no user or session id the request is skipped, and the views stay as they are.
        if (App.getUser_2() == null ||
                TextUtils.isEmpty(App.getUser_2().getSessionid())) return;
        momentsRequest = HttpHelper.getDareMoments(page, dareCode, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onFinished() {
                // Ends the refresh or load-more indicator once the request is over.
                momentXRV.refreshComplete();
            }

            @Override
            public void onSuccess(ResponseV3Bean result) {
                if (result.getCode() == ErrorCodeConfig.Success) {
                    List<MomentsV3Bean> morents = JSON.parseArray(result.getData(), MomentsV3Bean.class);
                    // Only page 0 replaces the list, so a refresh clears old items once the first
                    // page arrives, while load-more appends.
                    if (page == 0) {
                        moments.clear();
                        mTopicDareMomentAdapter.notifyDataSetChanged();
                    }
                    page++;
                    if (morents != null && morents.size() > 0) {
                        moments.addAll(morents);
                        mTopicDareMomentAdapter.notifyDataSetChanged();
                    }
                    // Fewer than 15 items, or a null parse, ends paging. For example, batches of
                    // 15 and then 7 leave 22 items and load-more off.
                    if (morents != null && morents.size() >= 15) {
                        momentXRV.setNoMore(false);
                    } else {
                        momentXRV.setNoMore(true);
                    }
                    // Tests the adapter's data, not the batch, so an empty later page keeps
                    // earlier moments on screen.
                    if (mTopicDareMomentAdapter.getDatas().size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(view -> { });
                    }
                } else {
                    // Keeps loaded moments on a failure code. Only an empty screen shows the error
                    // view, whose retry reloads the same page because page was not advanced.
                    if (moments != null && moments.size() > 0) {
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
                // Errors are handled the same way as a failure code.
                if (moments != null && moments.size() > 0) {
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
