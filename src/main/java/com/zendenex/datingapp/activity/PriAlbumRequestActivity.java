/*
 * Shows the private album access requests as a paged list with pull-to-refresh and load-more.
 * initUI wires the list, the adapter and the loading view, then calls LoadData for page 0;
 * onLoadMore and onRefresh call LoadData again. The callback parses each page into albumRequests,
 * the list the adapter was built around, advances page and switches the loading view between
 * content, the empty layout and a network error with retry. page is the state these calls share,
 * and it moves forward only after a successful response.
 */
package com.zendenex.datingapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.PriAlbumRequestAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.PrivateAlbumRequestBean;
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

@ContentView(R.layout.activity_pri_ablum_request)
public class PriAlbumRequestActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.list)
    private XRecyclerView xrecList;
    RecyclerViewNoBugLinearLayoutManager layoutManager;
    private PriAlbumRequestAdapter mPriAlbumRequestAdapter;
    List<PrivateAlbumRequestBean> albumRequests = new ArrayList<>();
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    Callback.Cancelable loadCall;

    /**
     * Index of the next page to fetch; 0 means the next successful response replaces the list
     * instead of adding to it.
     */
    private int page = 0;
    /**
     * Requests the current page and keeps the handle in loadCall so onRefresh can cancel it; rows
     * are merged into albumRequests in the callback.
     */
    private void LoadData(){
        loadCall= HttpHelper.getPriAlbumRequest(page, new ICustomCallback<ResponseBean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // With nothing on screen yet, a failure replaces the list with a retry that
                // reloads the same page, since page was not advanced; if rows already exist they
                // stay visible.
                if(albumRequests ==null || albumRequests.size() <= 0){
                    mUILoadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mUILoadingView.showLoading();
                            LoadData();
                        }
                    });

                }else{
                    mUILoadingView.showContent();
                }
            }

            @Override
            public void onFinished() {
                // Stops the pull-to-refresh or load-more indicator once the request has ended.
                xrecList.refreshComplete();
            }



            @Override
            public void onSuccess(ResponseBean data) {
                if(data.getStatus() == ErrorCodeConfig.Success){
                    // Resets App.priAlbumNum to 0 on any successful fetch, including an empty one.
                    App.priAlbumNum = 0;
                    List<PrivateAlbumRequestBean>  albumRequestBeans = JSON.parseArray(data.getResult(), PrivateAlbumRequestBean.class);
                    // On the first page the old rows are dropped before the new ones are added, so
                    // a refresh does not leave duplicates.
                    if (page == 0) {
                        albumRequests.clear();
                        mPriAlbumRequestAdapter.notifyDataSetChanged();
                    }
                    page++;
                    // A page with fewer than 15 rows, or one that fails to parse into a list, is
                    // treated as the last: 15 rows keeps load-more on, 7 rows turns it off.
                    if(albumRequestBeans ==null || albumRequestBeans.size() <15){
                        xrecList.setNoMore(true);
                    }else{
                        xrecList.setNoMore(false);
                    }
                    if (albumRequestBeans!=null && albumRequestBeans.size()>0){
                        albumRequests.addAll(albumRequestBeans);
                        mPriAlbumRequestAdapter.notifyDataSetChanged();
                    }
                    // Reads the row count through the adapter; zero rows after a successful load
                    // shows the custom empty layout set in initUI.
                    if(mPriAlbumRequestAdapter.getDatas().size() >0){
                        mUILoadingView.showContent();
                    }else{
                        mUILoadingView.showCustom();
                    }
                }else{
                    // A non-success status is handled like a transport error: error screen with
                    // retry only if the list is empty.
                    if(albumRequests ==null || albumRequests.size() <= 0){
                        mUILoadingView.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mUILoadingView.showLoading();
                                LoadData();
                            }
                        });

                    }else{
                        mUILoadingView.showContent();
                    }
                }

            }
        });
    }

    @Event(R.id.toolbar_rl_back)
    private void OnClick(View v) {
        if (v.getId() == R.id.toolbar_rl_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.manage_access));
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    private void initUI() {
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrecList.setLayoutManager(layoutManager);
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);
        // The adapter is built around albumRequests; LoadData changes that list and then calls
        // notifyDataSetChanged.
        mPriAlbumRequestAdapter =new PriAlbumRequestAdapter(mContext,albumRequests);
        xrecList.setAdapter(mPriAlbumRequestAdapter);

        // R.layout.empty_layout is registered as the custom layout that showCustom uses when a
        // load finishes with no rows.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        LoadData();

    }


    @Override
    public void onLoadMore() {
        LoadData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next success clear the list before adding the fresh first page;
        // a load-more still running would answer after it.
        if (loadCall != null) {
            loadCall.cancel();
        }
        page=0;
        LoadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
