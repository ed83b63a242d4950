/*
 * Shows the user's own profile and birth profile as two pages of a ViewPager, with a tab switch
 * above them and back and settings buttons in the toolbar. The field index holds the page the
 * pager is allowed to show. The tab listener and onPostBirthEvent update index before moving the
 * pager, and onPageSelected pulls any swipe back to index, so pages change only through those
 * paths. Opening the second tab needs a birth profile with a nickname; without one the tab is
 * reset and StartBirthActivity opens. EventBus delivers the post-birth and refresh events between
 * onCreate and onDestroy.
 */
package com.zendenex.transgapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.zendenex.datingapp.activity.SettingActivity;
import com.zendenex.datingapp.adapter.FragmentAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.event.RefreshProfileUI;
import com.zendenex.datingapp.view.SwitchMultiButton;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.event.PostBirthEvent;
import com.zendenex.transgapp.fragment.BirthProfileFragment;
import com.zendenex.transgapp.fragment.MyProfileFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_me)
public class MeActivity extends BaseActivity {

    @ViewInject(R.id.ivErrorTip)
    private ImageView ivErrorTip;

    @ViewInject(R.id.smbTabList)
    private SwitchMultiButton tabSMB;

    @ViewInject(R.id.vpContent)
    private ViewPager viewPager;
    private FragmentAdapter mFragmentAdapter;

    private String[] titles;
    private int type;
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Page the pager is held on. It must be set before calling setCurrentItem, or onPageSelected
     * sees a different index and moves the pager back.
     */
    private int index = 0;

    @Event({R.id.toolbar_rl_back, R.id.toolbar_rl_setting})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.toolbar_rl_setting:
                startActivity(new Intent(MeActivity.this, SettingActivity.class));
                break;
        }
    }

    private void initUI() {
        // type comes from the INPUT_TYPE extra (default 0) and is passed on as the first
        // fragment's starting tab.
        fragments.add(new MyProfileFragment().setCurrentTabIndex(type));
        fragments.add(new BirthProfileFragment());

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(mFragmentAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the other page is
        // shown.
        viewPager.setOffscreenPageLimit(2);

        // head image state 3 marks a rejected birth profile head image
        if (App.getUser_2()!=null&&
                App.getUser_2().getRTbirthprofile()!=null&&
                App.getUser_2().getRTbirthprofile().getHeadimgstate()==AppType.USER_HEAD_IMAGE_STATE_BLOCK){
            ivErrorTip.setVisibility(View.VISIBLE);
        }else {
            ivErrorTip.setVisibility(View.GONE);
        }

        tabSMB.setText(titles);
        tabSMB.setOnSwitchListener((position, tabText) -> {
            // Tapping the tab already shown does nothing.
            if (index != position) {
                if (App.getUser_2() != null) {
                    // A birth profile with a nonempty nickname unlocks both tabs. When
                    // App.getUser_2() is null, this listener changes neither index nor the pager.
                    if (App.getUser_2().getRTbirthprofile() != null && !TextUtils.isEmpty(App.getUser_2().getRTbirthprofile().getNickname())) {
                        index = position;
                        viewPager.setCurrentItem(position);
                    } else if (position >= 1) {
                        tabSMB.setSelectedTab(index);
                        viewPager.setCurrentItem(index);
                        startActivity(new Intent(mContext, StartBirthActivity.class));
                    } else {
                        index = position;
                        viewPager.setCurrentItem(position);
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps a swiped page back, so swiping alone cannot change pages.
                if (position != index) {
                    viewPager.setCurrentItem(index);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // titles and type must be read before initUI, because the adapter, the tab texts and the
        // first fragment use them.
        titles = mContext.getResources().getStringArray(R.array.me_fragment);
        type = getIntent().getIntExtra(IntentExtraDataKeyConfig.INPUT_TYPE, 0);
        setToolbarTitle(getString(R.string.label_me));
        initUI();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onPostBirthEvent(PostBirthEvent eventMsg) {
        // Skips the event if the injected pager is not set; index is set before setCurrentItem so
        // onPageSelected does not undo the move.
        if (viewPager != null) {
            index = 1;
            tabSMB.setSelectedTab(1);
            viewPager.setCurrentItem(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onRefreshProfileUI(RefreshProfileUI eventMsg) {
        // Skips the update once the activity is finishing or the tip view is not set.
        if (ivErrorTip!=null&&!isFinishing()){
            if (App.getUser_2()!=null&&
                    App.getUser_2().getRTbirthprofile()!=null&&
                    App.getUser_2().getRTbirthprofile().getHeadimgstate()==AppType.USER_HEAD_IMAGE_STATE_BLOCK){
                ivErrorTip.setVisibility(View.VISIBLE);
            }else {
                ivErrorTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar buttons belong to BaseActivity and are made visible again on each resume.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_setting.setVisibility(View.VISIBLE);
    }
}
