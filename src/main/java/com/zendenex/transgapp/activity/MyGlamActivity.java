/*
 * Lists the user's glams in a pull-to-refresh, load-more list, with a loading view that shows
 * loading, empty, content or network-error states. page counts pages already loaded: onRefresh
 * resets it to 0, and a success at page 0 clears the list before adding the new items. Each
 * successful response increments page, and a response of at least 15 items keeps load-more
 * enabled. Server and network errors keep any shown items and offer a retry only when the list is
 * empty.
 */
package com.zendenex.transgapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.GlamBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.adapter.MyGlamAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_glam)
public class MyGlamActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.momentsXRV)
    private XRecyclerView xrecList;
    private MyGlamAdapter myGlamAdapter;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    //第一次进来page=0，加载更多page>0
    private int page=0;

    RecyclerViewNoBugLinearLayoutManager layoutManager;

    /**
     * Backing list shared with the adapter; each change is followed by notifyDataSetChanged.
     */
    List<GlamBean> glamList=new ArrayList<>();

    @Event({R.id.toolbar_rl_back})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    private void initUI() {
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        xrecList.setLayoutManager(layoutManager);
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);
        myGlamAdapter =new MyGlamAdapter(mContext,glamList);
        xrecList.setAdapter(myGlamAdapter);

        // The empty layout is the custom view shown by showCustom when nothing is loaded.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();

        LoadData();

    }

    /**
     * Holds the handle of the latest getMyGlams call; each LoadData call overwrites it.
     */
    Callback.Cancelable request;

    private void LoadData(){
        request = HttpHelper.getMyGlams(page, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onSuccess(ResponseV3Bean result) {
                if (result.getCode()== ErrorCodeConfig.Success){
                    List<GlamBean> body = JSON.parseArray(result.getData(),GlamBean.class);
                    // Clearing at page 0 makes a refresh replace the list instead of appending to
                    // it.
                    if (page == 0) {
                        glamList.clear();
                        myGlamAdapter.notifyDataSetChanged();
                    }
                    // page increases on any success, even an empty one. Example: a refresh
                    // requests page 0 and leaves page at 1, so the next load-more requests page 1.
                    page++;
                    if (body != null && body.size() > 0) {
                        glamList.addAll(body);
                        myGlamAdapter.notifyDataSetChanged();
                    }
                    // Example: 15 items keep load-more enabled, 7 items set noMore. A null body
                    // also sets noMore.
                    if (body != null && body.size() >= 15) {
                        xrecList.setNoMore(false);
                    } else {
                        xrecList.setNoMore(true);
                    }

                    // Checks the adapter's data. An empty result shows the custom empty layout,
                    // whose click does nothing.
                    if (myGlamAdapter.getDatas().size()>0){
                        mUILoadingView.showContent();
                    }else {
                        mUILoadingView.showCustom(view -> {

                        });
                    }
                }else{
                    // A server error code keeps items already shown. Only an empty list shows the
                    // error view, whose retry reloads at the current page.
                    if (glamList!=null&&glamList.size()>0){
                        mUILoadingView.showContent();
                    }else {
                        mUILoadingView.showNetworkError(view -> {
                            mUILoadingView.showLoading();
                            LoadData();
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (glamList!=null&&glamList.size()>0){
                    mUILoadingView.showContent();
                }else {
                    mUILoadingView.showNetworkError(view -> {
                        mUILoadingView.showLoading();
                        LoadData();
                    });
                }
            }

            @Override
            public void onFinished() {
                // Runs after both success and error and ends the refresh or load-more indicator.
                xrecList.refreshComplete();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.label_my_glam));
        initUI();
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the next success clear the list and load from the first page.
        page=0;
        LoadData();
    }

    @Override
    public void onLoadMore() {
        // Loads the next page, using page as advanced by the last success.
        LoadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }
}
