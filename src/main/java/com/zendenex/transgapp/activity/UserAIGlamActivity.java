/*
 * Shows a paged, pull-to-refresh list of glam items for the user whose code arrives in the
 * launching intent. onCreate reads that code, and then initUI sets up the list and adapter and
 * issues the first LoadData. onRefresh resets page to 0, while onLoadMore continues from the
 * current page. Successful responses fill the glams list behind the adapter and advance page.
 * Failures keep any items already shown or offer a retry.
 */
package com.zendenex.transgapp.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.GlamBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.adapter.UserAIGlamAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_glam)
public class UserAIGlamActivity extends BaseActivity implements XRecyclerView.LoadingListener{
    @ViewInject(R.id.momentsXRV)
    private XRecyclerView xrecList;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    RecyclerViewNoBugLinearLayoutManager layoutManager;

    /**
     * List given to the adapter; it is cleared only when a first-page request succeeds and is then
     * extended page by page.
     */
    List<GlamBean> glams = new ArrayList<>();
    /**
     * Index of the next page to request; it advances only on a successful response.
     */
    private int page = 0;
    private UserAIGlamAdapter userAIGlamAdapter;
    Callback.Cancelable request;
    /**
     * Code of the user whose glams are listed; every request sends it unchanged.
     */
    private String userCode;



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
        setToolbarTitle(getString(R.string.label_user_glam));
        // Read before initUI, because initUI calls LoadData at once and LoadData sends this code.
        userCode = getIntent().getStringExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_CODE);
        initUI();

    }

    private void initUI(){
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        xrecList.setLayoutManager(layoutManager);
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);
        userAIGlamAdapter = new UserAIGlamAdapter(mContext,glams);
        xrecList.setAdapter(userAIGlamAdapter);
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        LoadData();
    }
    private void LoadData(){
        request = HttpHelper.getUserGlams(userCode,page,new ICustomCallback<ResponseV3Bean>() {

            @Override
            public void onSuccess(ResponseV3Bean result) {
                if (result.getCode() == ErrorCodeConfig.Success){
                    List<GlamBean> pageGlams = JSON.parseArray(result.getData(),GlamBean.class);

                    // Clearing waits for a successful first page, so a failed refresh still shows
                    // the old list.
                    if (page==0){
                        glams.clear();
                        userAIGlamAdapter.notifyDataSetChanged();
                    }
                    page++;
                    if (pageGlams!=null && pageGlams.size() > 0){
                        glams.addAll(pageGlams);
                        userAIGlamAdapter.notifyDataSetChanged();
                    }
                    // Fewer than 15 items ends paging: 15 keeps load-more enabled, while 7 or a
                    // null parse result disables it.
                    if (pageGlams == null || pageGlams.size() < 15){
                        xrecList.setNoMore(true);
                    }else {
                        xrecList.setNoMore(false);
                    }
                    // With no items at all the custom empty layout is shown, and its click
                    // listener does nothing.
                    if (userAIGlamAdapter.getDatas().size() > 0){
                        mUILoadingView.showContent();
                    }else {
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
                else {
                    // A non-success code falls back as a network error does: keep the items
                    // already shown, or offer a retry that shows the loader and requests the same
                    // page again.
                    if (glams != null && glams.size() > 0){
                        mUILoadingView.showContent();
                    }else {
                        mUILoadingView.showNetworkError(v -> {
                            mUILoadingView.showLoading();
                            LoadData();
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a transport failure page is left unchanged, so the retry or the next
                // load-more asks for the same page.
                if (glams != null && glams.size() > 0){
                    mUILoadingView.showContent();
                }else {
                    mUILoadingView.showNetworkError(v -> {
                        mUILoadingView.showLoading();
                        LoadData();
                    });
                }

            }

            @Override
            public void onFinished() {
                // Called after success or error, and stops the refresh or load-more indicator.
                xrecList.refreshComplete();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onRefresh() {
        // Refresh starts over at page 0; the list is replaced only once that page returns
        // successfully.
        page = 0;
        LoadData();
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the page index left by the last successful load.
        LoadData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The back button is shown and the other toolbar slot is hidden each time the screen
        // resumes.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }
}
