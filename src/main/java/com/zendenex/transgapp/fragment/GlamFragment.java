/*
 * Shows a paged carousel of glam posts, a strip of five master thumbnails and a button that opens
 * the screen for posting a glam. onViewCreated registers with EventBus, binds a GlamAdapter to the
 * shared glams list, then requests the masters and the first page. LoadData appends each page to
 * glams and advances page only on a Success response, clearing the list first when page is 0. The
 * carousel asks for another page whenever the selected position is a non-zero multiple of ten. A
 * LoadDataEvent of type 1 or any PostGlamEvent resets paging and reloads, which replaces the list
 * contents.
 */
package com.zendenex.transgapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson2.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.activity.FilterActivity;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.GlamBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.event.LoadDataEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.activity.AIGlamMasterActivity;
import com.zendenex.transgapp.activity.PostGlamActivity;
import com.zendenex.transgapp.adapter.GlamAdapter;
import com.zendenex.transgapp.event.PostGlamEvent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.transformer.RotateYTransformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_ai_glam)
public class GlamFragment extends BaseFragment {

    @ViewInject(R.id.glamBanner)
    private Banner glamBanner;

    @ViewInject(R.id.llTopMaster)
    private ConstraintLayout llTopMaster;
    
    @ViewInject(R.id.sdvImage1)
    private SimpleDraweeView sdvImage1;
    @ViewInject(R.id.sdvImage2)
    private SimpleDraweeView sdvImage2;
    @ViewInject(R.id.sdvImage3)
    private SimpleDraweeView sdvImage3;
    @ViewInject(R.id.sdvImage4)
    private SimpleDraweeView sdvImage4;
    @ViewInject(R.id.sdvImage5)
    private SimpleDraweeView sdvImage5;

    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    @ViewInject(R.id.btn_post_glam)
    private Button btn_post_glam;

    /**
     * The adapter holds this same list instance, so the list is only cleared and appended to,
     * never reassigned; a new list would leave the banner showing stale items.
     */
    List<GlamBean> glams =new ArrayList<>();
    GlamAdapter adapter;
    Callback.Cancelable listRequest;
    Callback.Cancelable masterRequest;
    
    /**
     * Index of the next page to request; both event handlers reset it to 0, and a page-0 response
     * clears glams before appending.
     */
    private int page=0;
    /**
     * Checked first in LoadData; both reset handlers set it back to false before reloading.
     */
    private boolean noMore=false;

    private void LoadData(){
        if(this.noMore){return;}

        // Each call overwrites listRequest, so only the latest request is referenced.
        listRequest = HttpHelper.getGlams(page, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onSuccess(ResponseV3Bean responseV3Bean) {
                if(responseV3Bean.getCode()== ErrorCodeConfig.Success){
                    List<GlamBean> pageGlams = JSON.parseArray(responseV3Bean.getData(), GlamBean.class);
                    // The clear happens inside the success branch, so during a reset the old items
                    // stay visible until the first page arrives.
                    if(page==0){glams.clear();}
                    // An empty or null page still advances page, so the next call asks for the
                    // following page rather than repeating this one.
                    if(pageGlams!=null&&pageGlams.size()>0){
                        glams.addAll(pageGlams);
                        adapter.notifyDataSetChanged();
                    }
                    // page advances only when the code is Success; a non-Success response leaves
                    // it unchanged, so the same page is requested next time.
                    page++;
                    mUILoadingView.showContent();
                }
                // Runs for every response, Success or not. With any items the content is shown;
                // otherwise the empty layout set in onViewCreated appears, and tapping it opens
                // FilterActivity with INPUT_TYPE 1.
                if(glams!=null&&glams.size()>0){
                    mUILoadingView.showContent();
                }else{
                    mUILoadingView.showCustom(view -> {
                        Intent intent = new Intent(mContext, FilterActivity.class);
                        intent.putExtra(IntentExtraDataKeyConfig.INPUT_TYPE, 1);
                        startActivity(intent);
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors keep already loaded items on screen and fall back to the same empty
                // layout only when nothing has been loaded.
                if(glams!=null&&glams.size()>0){
                    mUILoadingView.showContent();
                }else{
                    mUILoadingView.showCustom(view -> {
                        Intent intent = new Intent(mContext, FilterActivity.class);
                        intent.putExtra(IntentExtraDataKeyConfig.INPUT_TYPE, 1);
                        startActivity(intent);
                    });
                }
            }

            @Override
            public void onFinished() {}
        });
    }

    @Event(R.id.llTopMaster)
    private void OnClick(View view){
        int id=view.getId();
        if(id==R.id.llTopMaster){
            Intent intent = new Intent(mContext, AIGlamMasterActivity.class);
            startActivity(intent);
        }
    }

    private void loadMaster(){
        masterRequest= HttpHelper.masterGlams(0, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onSuccess(ResponseV3Bean result) {
                if(result.getCode()== ErrorCodeConfig.Success){
                    // This local list shadows the field glams, so master results never reach the
                    // carousel adapter.
                    List<GlamBean> glams = JSON.parseArray(result.getData(), GlamBean.class);
                    // More than four entries are needed because indices 0 to 4 are read directly;
                    // with four or fewer, the thumbnails keep whatever they showed before.
                    if(glams!=null&&glams.size()>4){
                        FrescoUtils.showThumb(sdvImage1,glams.get(0).getHeadimage(), glams.get(0).getGender());
                        FrescoUtils.showThumb(sdvImage2,glams.get(1).getHeadimage(), glams.get(1).getGender());
                        FrescoUtils.showThumb(sdvImage3,glams.get(2).getHeadimage(), glams.get(2).getGender());
                        FrescoUtils.showThumb(sdvImage4,glams.get(3).getHeadimage(), glams.get(3).getGender());
                        FrescoUtils.showThumb(sdvImage5,glams.get(4).getHeadimage(), glams.get(4).getGender());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register call in onViewCreated, so a recreated view
        // registers again after it.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadDataEvent(LoadDataEvent loadDataEvent) {
        // Other LoadDataEvent types are ignored here.
        if(loadDataEvent.getType()==1){
            // A reset loads the first page again, which replaces the items in glams.
            page=0;
            noMore=false;
            // The loading state hides the current content until the first page's callback switches
            // the view back.
            mUILoadingView.showLoading();
            LoadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostGlamEvent(PostGlamEvent postGlamEvent) {
        // No type check is made, so every posted glam reloads the list from the first page.
        page=0;
        noMore=false;
        mUILoadingView.showLoading();
        LoadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before any request is sent; both @Subscribe handlers then run on the main
        // thread, where views and page may be touched.
        EventBus.getDefault().register(this);
        // The custom layout must be set before a request callback calls showCustom.
        mUILoadingView.setCustomLayoutId(R.layout.empty_moment_layout);
        // Created before LoadData runs so the success callback can call notifyDataSetChanged on
        // it.
        adapter=new GlamAdapter(mContext,glams);
        glamBanner.setAdapter(adapter);
        glamBanner.setPageTransformer(new RotateYTransformer());
        glamBanner.setBannerRound2(16);
        glamBanner.setBannerGalleryEffect(20,10,0.9f);
        glamBanner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // load the next page every ten banner items
                if(position!=0&&position%10==0){
                    // Positions count from 0: selecting item 10 or 20 requests the next page,
                    // while 0 and 9 do not, and landing on 10 again later sends another request.
                    LoadData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Loading is shown before both requests start; only LoadData's callbacks switch it away,
        // since loadMaster never touches it.
        mUILoadingView.showLoading();
        loadMaster();
        LoadData();
        btn_post_glam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PostGlamActivity.class);
                startActivity(intent);
            }
        });
    }
}
