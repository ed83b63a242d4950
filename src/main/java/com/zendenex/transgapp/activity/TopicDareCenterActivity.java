/*
 * Hosts two topic-dare lists, newest and hot, as swipeable pages, with a segmented tab control
 * kept in step with the pager. initUI builds both fragments and hands them, with the string-array
 * titles, to the pager adapter. It then wires tab switches and page swipes to each other.
 */
package com.zendenex.transgapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zendenex.datingapp.adapter.FragmentAdapter;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.view.SwitchMultiButton;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.fragment.TopicDareFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_topic_dare_center)
public class TopicDareCenterActivity extends BaseActivity {
    private int index = 0;
    private String[] titles;
    private List<BaseFragment> fragments = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;

    @ViewInject(R.id.vpContent)
    private ViewPager viewPager;
    @ViewInject(R.id.smbTabList)
    private SwitchMultiButton tabSMB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles are matched to fragments by position, so the array order must follow the
        // fragments list: newest, then hot.
        titles = mContext.getResources().getStringArray(R.array.topic_dare_fragment);
        setToolbarTitle(getString(R.string.topic_dare));
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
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

    private void initUI() {
        fragments.add(new TopicDareFragment().setType(AppType.Topic_Dare_TYPE_NEWEST).setEmptyLayoutId(R.layout.empty_like_layout));
        fragments.add(new TopicDareFragment().setType(AppType.Topic_Dare_TYPE_HOT).setEmptyLayoutId(R.layout.empty_like_layout));

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), titles, fragments);

        viewPager.setAdapter(mFragmentAdapter);
        // A limit equal to the page count (2) keeps both fragments alive, so swiping back does not
        // rebuild a list.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The first tab starts selected, and its fragment is asked to load at once, since no tab
        // switch has fired yet.
        index = 0;
        tabSMB.setSelectedTab(0);
        ((TopicDareFragment) fragments.get(index)).onRefresh();
        tabSMB.setText(titles);
        // Choosing a tab reloads that fragment and then moves the pager to it. Swiping pages
        // (below) only updates the tab and index, with no reload.
        tabSMB.setOnSwitchListener((position, tabText) -> {
            ((TopicDareFragment) fragments.get(position)).onRefresh();
            viewPager.setCurrentItem(position);
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab control in step when the user swipes instead of tapping.
                tabSMB.setSelectedTab(position);
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
