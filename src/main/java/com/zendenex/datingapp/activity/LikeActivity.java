/*
 * Hosts four LikeFragment lists in a ViewPager, kept in step with a SwitchMultiButton tab bar: who
 * viewed me, who liked me, matches, and my likes. Unread counts for the first three tabs live in
 * static fields on App and appear as badges. A tab's count is zeroed when the user moves off it
 * and when the screen is destroyed. An intent extra picks the first tab. The screen finishes
 * itself when a CloseActivityEvent names this class.
 */
package com.zendenex.datingapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.FragmentAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.fragment.LikeFragment;
import com.zendenex.datingapp.view.SwitchMultiButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_like)
public class LikeActivity extends BaseActivity {

    /**
     * Loaded in onCreate before initUI, because both the adapter and the tab bar read these titles
     * there.
     */
    private String[] titles;
    @ViewInject(R.id.smbTabList)
    private SwitchMultiButton tabSMB;

    @ViewInject(R.id.vpContent)
    private ViewPager viewPager;
    private FragmentAdapter mFragmentAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Position of the tab being left. It is updated only after clearRedPoint runs in
     * onPageSelected, so the counter cleared belongs to the previous tab.
     */
    private int index = 0;

    @Event(value = {R.id.toolbar_rl_back})//绑定单击事件(参数 : 控件id)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    /**
     * Tabs 0 and 1 are cleared only when getIsgold() returns 1, so for other users those badges
     * stay. Tab 2 is cleared for every user. Tab 3 has no counter.
     */
    private void clearRedPoint(){
        if(index == 0 && App.getUser_2().getIsgold() == 1){
            App.viewMeNum = 0;
            tabSMB.setViewMeUnread(App.viewMeNum);
        }
        if(index == 1 && App.getUser_2().getIsgold() == 1){
            App.likeMeNum = 0;
            tabSMB.setLikeMeUnread(App.likeMeNum);
        }
        if(index == 2){
            App.matchNewNum = 0;
            tabSMB.setMatchUnread(App.matchNewNum);
        }
    }

    private void initUI() {
        // Only the strings "1" and "2" select another tab. Null, empty or any other value falls to
        // tab 0. Turning null into "" lets the equals calls below run without a null receiver.
        String mSelectIndex = getIntent().getStringExtra(IntentExtraDataKeyConfig.LIKE_ACTIVITY_MODLE);
        if(TextUtils.isEmpty(mSelectIndex)){
            mSelectIndex = "";
        }

        // Add order fixes the tab positions: 0 view-me, 1 like-me, 2 match, 3 my-likes.
        // clearRedPoint and the extra values rely on these indexes.
        fragments.add(new LikeFragment().setType(AppType.LIKE_TYPE_VIEWME).setEmptyLayoutId(R.layout.empty_like_layout));
        fragments.add(new LikeFragment().setType(AppType.LIKE_TYPE_LIKEME).setEmptyLayoutId(R.layout.empty_like_layout));
        fragments.add(new LikeFragment().setType(AppType.LIKE_TYPE_MATCH).setEmptyLayoutId(R.layout.empty_like_layout));
        fragments.add(new LikeFragment().setType(AppType.LIKE_TYPE_MYLIKE).setEmptyLayoutId(R.layout.empty_like_layout));
        mFragmentAdapter = new FragmentAdapter(
                getSupportFragmentManager(), titles,
                fragments);
        viewPager.setAdapter(mFragmentAdapter);
        // A limit of size - 1 (3 here) keeps all four pages alive instead of recreating them when
        // swiping.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);

        tabSMB.setMatchUnread(App.matchNewNum);
        tabSMB.setLikeMeUnread(App.likeMeNum);
        tabSMB.setViewMeUnread(App.viewMeNum);
        // The pager already starts on page 0, so only tabs 1 and 2 call setCurrentItem. After
        // this, only the selected fragment is refreshed.
        if(mSelectIndex.equals("1")){
            index = 1;
            tabSMB.setSelectedTab(1);
            viewPager.setCurrentItem(index);
        }else  if(mSelectIndex.equals("2")){
            index = 2;
            tabSMB.setSelectedTab(2);
            viewPager.setCurrentItem(index);
        }else {
            index = 0;
            tabSMB.setSelectedTab(0);
        }
        ((LikeFragment) fragments.get(index)).onRefresh();

        tabSMB.setText(titles);
        // A tab tap refreshes that fragment and then moves the pager. The pager's onPageSelected
        // then selects the tab and clears the old counter. A swipe goes through onPageSelected
        // only, so it does not refresh the page.
        tabSMB.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                ((LikeFragment) fragments.get(position)).onRefresh();
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: on tab 1, swiping to tab 2 clears likeMeNum (for gold users) while
                // index is still 1, and only then sets index to 2.
                tabSMB.setSelectedTab(position);
                clearRedPoint();
                index = position;
            }
        });
    }
    @Subscribe
    public void onCloseActivityEvent(CloseActivityEvent event){
        // Matches on the fully qualified class name. An event carrying any other name is ignored.
        if(LikeActivity.class.getName().equals(event.getmActivityName())){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = mContext.getResources().getStringArray(R.array.my_like_fragment);
        setToolbarTitle(getString(R.string.mypro_basic_label_add_contacts));

        // Registered here and unregistered in onDestroy, so the close event reaches this screen
        // only while it exists.
        EventBus.getDefault().register(this);

        initUI();
    }

    @Override
    protected void onDestroy() {
        // Clears the counter of the tab showing when the screen closes. Leaving by back therefore
        // also zeroes that tab's badge.
        clearRedPoint();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume: back arrow shown, right-hand toolbar action hidden.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

}
