/*
 * Edits the user's birth profile on two pages, photos and details, under a tab switch. isChanged
 * is set by the details fragment's click listener or by picking a new head image. Leaving through
 * the toolbar back button or the back key calls birthProfile(), which uploads the profile only
 * when something changed. A successful upload saves the returned user and posts RefreshProfileUI.
 * Picker results are routed by index to the page shown: the photos page uploads the image and
 * reloads, and the details page keeps it as the pending head image. The activity also closes on a
 * CloseActivityEvent carrying this class's name.
 */
package com.zendenex.transgapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson2.JSON;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.zendenex.datingapp.adapter.FragmentAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.BirthProfileBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.bean.UserBasicV3Bean;
import com.zendenex.datingapp.callback.AppLifecycleCallback;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.event.RefreshProfileUI;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.view.SwitchMultiButton;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.fragment.BirthPhotosFragment;
import com.zendenex.transgapp.fragment.BirthProfileDetailsFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_birth_profile)
public class MyBirthProfileEditActivity extends BaseActivity {

    @ViewInject(R.id.smbTabList)
    private SwitchMultiButton tabSMB;

    @ViewInject(R.id.vpContent)
    private ViewPager viewPager;

    @ViewInject(R.id.ivErrorTip)
    private ImageView ivErrorTip;

    private FragmentAdapter mFragmentAdapter;

    private String[] titles;
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * List handed to the base class picker in pickFromGallery.
     */
    List<MediaEntity> mediaEntities=new ArrayList<>();

    private int index = 0;

    //获取模块化数据管理层对象
    public DbDao dbDao = new DbDao();

    /**
     * Decides whether leaving the screen sends the profile to the server or just closes it.
     */
    private boolean isChanged=false;
    /**
     * Local path of a head image picked on the details page. It stays empty until an image is
     * picked and is sent as it is with the profile.
     */
    private String newHeadImagePath="";

    @Event({R.id.toolbar_rl_back})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                birthProfile();
                break;
        }
    }

    /**
     * The fields sent are read from the birth profile stored on App.getUser_2(), not from the
     * fragment views. With no user or no change, the screen simply closes.
     */
    private void birthProfile() {
        if (App.getUser_2()!=null&&isChanged){
            BirthProfileBean birthProfileBean=App.getUser_2().getRTbirthprofile();
            // With a user but no birth profile there is nothing to send, so the screen closes
            // without a request.
            if (birthProfileBean==null){
                finish();
                return;
            }

            ShowLoading();
            HttpHelper.birthProfile(birthProfileBean.getNickname(),
                    birthProfileBean.getGender(),
                    birthProfileBean.getWant(),
                    birthProfileBean.getSexual(),
                    birthProfileBean.getRole(),
                    birthProfileBean.getNewaboutme(),
                    newHeadImagePath,
                    new ICustomCallback<ResponseV3Bean>() {
                        @Override
                        public void onSuccess(ResponseV3Bean result) {
                            DismissLoading();
                            // A success code parses data into a UserBasicV3Bean and saves it.
                            // RefreshProfileUI is posted even when saving fails, and the screen
                            // closes only after a save, so the user can retry after the error.
                            if (result.getCode()== ErrorCodeConfig.Success){
                                UserBasicV3Bean body= JSON.parseObject(result.getData(), UserBasicV3Bean.class);
                                boolean sucess=App.saveUser(body);
                                EventBus.getDefault().post(new RefreshProfileUI());
                                if (sucess){
                                    finish();
                                }else {
                                    showErrorMsg(R.string.sys_request_failed);
                                }
                            }else{
                                // A server error code shows its message and leaves the screen open
                                // with isChanged still set.
                                showSerErrorMsg(result.getCode());
                            }
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            DismissLoading();
                            // On a request error the message dialog's callback closes the screen,
                            // so the request is not retried from here.
                            showErrorMsg(R.string.sys_request_failed, dialog -> finish());
                        }
                    });
        }else {
            finish();
        }
    }
    private void initUI() {
        // Page to open on, from the USER_PROFILE_BASIC_INDEX extra, defaulting to the photos page.
        int currentIndex=getIntent().getIntExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_INDEX,0);

        fragments.add(new BirthPhotosFragment());
        // Each time the details page calls this listener, the profile is marked as changed, so
        // leaving will try a save.
        fragments.add(new BirthProfileDetailsFragment().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isChanged=true;
            }
        }));

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(mFragmentAdapter);
        // A limit of 3 with two pages keeps both fragments alive, so the casts in onActivityResult
        // find live fragments.
        viewPager.setOffscreenPageLimit(3);

        if (currentIndex==1){
            tabSMB.setSelectedTab(1);
            // The pager moves with the tab and index, so a picked image goes to the page shown.
            index = 1;
            viewPager.setCurrentItem(1);
        }else {
            // The pager already starts on page 0, so only the tab and index are set.
            tabSMB.setSelectedTab(0);
            index = 0;
        }

        // head image state 3 marks a rejected birth profile head image
        if (App.getUser_2()!=null&&
                App.getUser_2().getRTbirthprofile()!=null&&
                App.getUser_2().getRTbirthprofile().getHeadimgstate()==AppType.USER_HEAD_IMAGE_STATE_BLOCK){
            ivErrorTip.setVisibility(View.VISIBLE);
        }else {
            ivErrorTip.setVisibility(View.GONE);
        }

        tabSMB.setText(titles);
        tabSMB.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            // Fragment滑动到当前页面
            @Override
            public void onSwitch(int position, String tabText) {
                // Moves the pager to the tapped tab; onPageSelected then brings index up to date.
                viewPager.setCurrentItem(position);
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            // Fragment滑动结束时 设置tab 的下标
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab and index in step with swipes, so index names the page shown when
                // a picker result arrives.
                tabSMB.setSelectedTab(position);
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Starts the base class gallery picker with up to maxSize items; the result comes back through
     * onActivityResult below.
     */
    public void pickFromGallery(int maxSize) {
        super.pickFromGallery(maxSize,mediaEntities);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing by index: on page 0 the result goes to the photos fragment, on page 1 to the
        // details fragment. The instanceof checks guard the casts.
        if (index==0&&fragments.size()>0&&fragments.get(0) instanceof BirthPhotosFragment){
            final BirthPhotosFragment photosFragment=(BirthPhotosFragment) fragments.get(0);
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // image picker result
                    case IMAGE_STORE:
                        List<MediaEntity> resultList = Phoenix.result(data);
                        if (resultList != null && resultList.size() > 0) {
                            String path = resultList.get(0).getLocalPath();
                            // Uploads the first picked image with the photos fragment's TYPE. When
                            // done, the fragment reloads its data, passing whether TYPE is the
                            // private birth image type.
                            uploadFileToService(path, photosFragment.TYPE, new ParentEvent() {
                                @Override
                                public void RefreshUI(String path) {
                                    photosFragment.initData(photosFragment.TYPE==AppType.MEDIA_BirthPrivateImage);
                                }
                            });
                        } else {
                            showErrorMsg(R.string.system_imageload_error);
                        }
                        break;
                    default:
                        // Any other request code is handed to handleCropError, as is a result that
                        // is not RESULT_OK.
                        handleCropError(data);
                }
            } else {
                handleCropError(data);
            }

        }else if (index==1&&fragments.size()>0&&fragments.get(1) instanceof BirthProfileDetailsFragment){
            final BirthProfileDetailsFragment detailsFragment=(BirthProfileDetailsFragment) fragments.get(1);
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // image picker result
                    case IMAGE_STORE:
                        List<MediaEntity> resultList = Phoenix.result(data);
                        if (resultList != null && resultList.size() > 0) {
                            // The image is only kept and previewed here. It is sent with the
                            // profile when the user leaves, which isChanged makes happen.
                            newHeadImagePath = resultList.get(0).getLocalPath();
                            detailsFragment.sdvNewHeadimg.setVisibility(View.VISIBLE);
                            FrescoUtils.clearImage(detailsFragment.sdvNewHeadimg);
                            FrescoUtils.showLocalImageBig(detailsFragment.sdvNewHeadimg,
                                    newHeadImagePath,
                                    30);
                            isChanged=true;
                        } else {
                            showErrorMsg(R.string.system_imageload_error);
                        }
                        break;
                    default:
                        handleCropError(data);
                }
            } else {
                handleCropError(data);
            }

        }


    }
    @Subscribe
    @SuppressWarnings("unused")
    public void onCloseActivityEvent(CloseActivityEvent baseEventMsg) {
        // The event names one activity class; events for other classes are ignored. With the
        // default thread mode the handler runs on the posting thread.
        if (MyBirthProfileEditActivity.class.getName().equals(baseEventMsg.getmActivityName())) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = mContext.getResources().getStringArray(R.array.fragment_myprofile);
        setToolbarTitle(getString(R.string.mypro_basic_birth_title));
        EventBus.getDefault().register(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key is handled on key down by birthProfile() and consumed, so the save runs
        // before closing. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                birthProfile();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        // INVISIBLE hides the toolbar item while keeping its space in the layout.
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Sets the shared static flag tempClose on every start of this screen.
        AppLifecycleCallback.tempClose = true;
    }
}
