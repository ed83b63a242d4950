/*
 * Runs a four-page setup wizard in a ViewPager: start, nickname, gender and avatar. Each
 * fragment's click listener sets pageIndex to the next page and moves the pager there, and the
 * avatar page posts PostBirthEvent and closes. pageIndex is the shared position: the listeners,
 * swipes, the toolbar back button and the hardware back key all update it, and back steps one page
 * down or closes on the first page. Activity results are passed to the avatar fragment.
 */
package com.zendenex.transgapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zendenex.datingapp.adapter.FragmentAdapter;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.event.PostBirthEvent;
import com.zendenex.transgapp.fragment.BirthStartAvatarFragment;
import com.zendenex.transgapp.fragment.BirthStartFragment;
import com.zendenex.transgapp.fragment.BirthStartGenderFragment;
import com.zendenex.transgapp.fragment.BirthStartNicknameFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_birth_start)
public class StartBirthActivity extends BaseActivity {

    /**
     * Page titles from the birth_fragment array, loaded in onCreate before initUI builds the
     * adapter that uses them.
     */
    private String[] titles;
    @ViewInject(R.id.vpContent)
    private ViewPager viewPager;
    private FragmentAdapter mFragmentAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Index of the page in view, from 0 for the start page to 3 for the avatar page.
     */
    private int pageIndex = 0;

    private BirthStartFragment birthStartFragment = null;
    private BirthStartNicknameFragment birthStartNicknameFragment = null;
    private BirthStartGenderFragment birthStartGenderFragment = null;
    private BirthStartAvatarFragment birthStartAvatarFragment = null;

    @Event(value = {R.id.toolbar_rl_back, R.id.toolbar_rl_setting}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                // Same behaviour as the hardware back key in onKeyDown.
                if (pageIndex > 0) {
                    pageIndex--;
                    viewPager.setCurrentItem(pageIndex);
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Fragment order in the list must match the indices set in the listeners: 0 start, 1 nickname,
     * 2 gender, 3 avatar.
     */
    private void initUI() {
        birthStartFragment = new BirthStartFragment();
        birthStartFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                viewPager.setCurrentItem(pageIndex);
            }
        });
        fragments.add(birthStartFragment);
        birthStartNicknameFragment = new BirthStartNicknameFragment();
        birthStartNicknameFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 2;
                viewPager.setCurrentItem(pageIndex);
            }
        });
        fragments.add(birthStartNicknameFragment);
        birthStartGenderFragment = new BirthStartGenderFragment();
        birthStartGenderFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 3;
                viewPager.setCurrentItem(pageIndex);
            }
        });
        fragments.add(birthStartGenderFragment);
        birthStartAvatarFragment = new BirthStartAvatarFragment();
        birthStartAvatarFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last page does not move the pager; it announces completion and closes the
                // wizard.
                EventBus.getDefault().post(new PostBirthEvent());
                finish();
            }
        });
        fragments.add(birthStartAvatarFragment);

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(mFragmentAdapter);
        // With only four pages, a limit of 4 keeps every fragment alive, so entered data survives
        // moving back and forth.
        viewPager.setOffscreenPageLimit(4);
        // A swipe moves the page too, so back steps from the page shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment may still be null if a result arrives before initUI has run, hence the
        // check.
        if (null != birthStartAvatarFragment) {
            birthStartAvatarFragment.onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles must be loaded before initUI, which passes them to the adapter.
        titles = mContext.getResources().getStringArray(R.array.birth_fragment);
        setToolbarTitle(getString(R.string.label_me_birth_identity));
        initUI();
    }


    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        // INVISIBLE hides the settings button but keeps its space in the toolbar layout.
        toolbar_rl_setting.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key steps to the previous page, or closes on the first one
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pageIndex > 0) {
                pageIndex--;
                viewPager.setCurrentItem(pageIndex);
            } else {
                finish();
            }
            // Returning true consumes the key, so the default back handling does not also close
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
