/*
 * Shows the signed-in user's birth profile: the nickname, a notice about the head image's review
 * state, membership state, a verification badge, a one-line summary of age, gender and place, and
 * a pager with the head image followed by the stored photos. Every refresh path funnels into
 * initData. These paths are view creation, resume, becoming visible again, and the three event-bus
 * events. initData reads the current user from App and rebuilds the views and both pager adapters
 * from scratch. The five upgrade banners are built once in onCreate and reused by each rebuild,
 * while a task that reposts itself advances the banner pager every five seconds. The event-bus
 * registration and that task both start in onCreate and end in onDestroy, so those two methods
 * must stay paired.
 */
package com.zendenex.transgapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zendenex.datingapp.activity.PaymentActivity;
import com.zendenex.datingapp.activity.PremiumActivity;
import com.zendenex.datingapp.adapter.MediaPagerAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.BirthProfileBean;
import com.zendenex.datingapp.bean.MediaBean;
import com.zendenex.datingapp.bean.PayBannerBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.event.RefreshProfileUI;
import com.zendenex.datingapp.event.UpgradeSuccessEvent;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.utils.DateUtils;
import com.zendenex.datingapp.utils.TypeUtils;
import com.zendenex.datingapp.utils.UserUtils;
import com.zendenex.datingapp.view.MyScrollView;
import com.zendenex.datingapp.view.viewpagerx.PaymentViewPager;
import com.zendenex.datingapp.view.viewpagerx.UpgradePagerAdapter;
import com.zendenex.datingapp.view.viewpagerx.ViewPageRoundView;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.activity.MyBirthProfileEditActivity;
import com.zendenex.transgapp.event.PostBirthEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_birth_myprofile)
public class BirthProfileFragment extends BaseFragment {

    /**
     * Replaced on every refresh in showMeidaData; it pages over the head image plus the stored
     * photos.
     */
    private MediaPagerAdapter mMediaPagerAdapter;
    /**
     * Recreated by each initData call; the banner task reads it, and while it is null a tick skips
     * paging and only reschedules.
     */
    UpgradePagerAdapter upgradeAdapter;

    @ViewInject(R.id.msvRoot)
    private MyScrollView msvRoot;

    @ViewInject(R.id.vpPhotos)
    private ViewPager vpPhotos;
    @ViewInject(R.id.ivVerified)
    private ImageView ivVerified;
    @ViewInject(R.id.tvUsername)
    private TextView tvUsername;

    @ViewInject(R.id.vErrorRed)
    private View vErrorRed;

    @ViewInject(R.id.redRound)
    private ViewPageRoundView vpRedRound;

    @ViewInject(R.id.tvPending)
    TextView tvPending;

    @ViewInject(R.id.tvBaseInfo)
    TextView tvBaseInfo;


    /**
     * Reused across refreshes: showMeidaData clears it before refilling, so items from an earlier
     * pass never pile up in the pager.
     */
    List<MediaBean> mediaList = new ArrayList<>() ;
    @ViewInject(R.id.ivMember)
    private ImageView ivMember;
    /**
     * Source of the user's stored birth-profile photos, read each time the photo pager is rebuilt.
     */
    private DbDao dbDao = new DbDao();

    /**
     * Filled once in initUpgrade with five banners; each initData hands this same list to a fresh
     * adapter.
     */
    List<PayBannerBean> bannerList = new ArrayList<PayBannerBean>();
    /**
     * The banner's auto-advance, removed when the fragment is destroyed.
     */
    Runnable bannerTask;

    /**
     * initData writes to the injected views, so the first fill waits until the fragment's view
     * exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    /**
     * Registration and the banner loop start here rather than in onViewCreated, so they live for
     * the whole fragment instance, not for each view, and onDestroy undoes both.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册
        EventBus.getDefault().register(this);
        initUpgrade();
    }
    /**
     * Builds the five fixed upgrade banners, each an image, title and description resource, then
     * starts the auto-advance loop; clearing first keeps the list at exactly five if this runs
     * again.
     */
    private void initUpgrade() {
        bannerList.clear();
        //第一张
        PayBannerBean banner1 = new PayBannerBean();
        banner1.setImageId(R.drawable.upgrade_like);
        banner1.setTitleId(R.string.label_payment_title_liked);
        banner1.setDescId(R.string.label_payment_title_liked_de);
        bannerList.add(banner1);

        PayBannerBean banner2 = new PayBannerBean();
        banner2.setImageId(R.drawable.upgrade_look);
        banner2.setTitleId(R.string.label_payment_title_visited);
        banner2.setDescId(R.string.label_payment_title_visited_de);
        bannerList.add(banner2);

        PayBannerBean banner3 = new PayBannerBean();
        banner3.setImageId(R.drawable.upgrade_suggest);
        banner3.setTitleId(R.string.label_payment_title_suggested);
        banner3.setDescId(R.string.label_payment_title_suggested_de);
        bannerList.add(banner3);

        PayBannerBean banner4 = new PayBannerBean();
        banner4.setImageId(R.drawable.upgrade_search);
        banner4.setTitleId(R.string.label_payment_title_search);
        banner4.setDescId(R.string.label_payment_title_search_de);
        bannerList.add(banner4);

        PayBannerBean banner5 = new PayBannerBean();
        banner5.setImageId(R.drawable.upgrade_message);
        banner5.setTitleId(R.string.label_payment_title_messages);
        banner5.setDescId(R.string.label_payment_title_messages_de);
        bannerList.add(banner5);

        // 每5秒自动翻到下一页，最后一页之后回到第一页
        x.task().postDelayed(bannerTask = new Runnable() {

            @Override
            public void run() {
                // The adapter is only set once initData has run and the pager is injected, so
                // early ticks can find either one null; then only the reschedule below happens.
                if (upgradeAdapter != null && pvpUpgrade != null) {
                    // Wraps back to the first page: with five banners, from page 4 the next index
                    // is 5, equal to getCount, so it becomes 0.
                    int i = pvpUpgrade.getCurrentItem() + 1;
                    if (i == upgradeAdapter.getCount())
                        i = 0;
                    pvpUpgrade.setCurrentItem(i);

                }
                // Reschedules itself every time, even when the views are not ready, so the loop
                // keeps running until onDestroy removes it.
                x.task().postDelayed(this, 5000);
            }
        }, 5000);

    }
    /**
     * Shown in place of rlUpgrade for gold members; tapping it opens PremiumActivity.
     */
    @ViewInject(R.id.rlGold)
    RelativeLayout rlGold;
    @ViewInject(R.id.tvExpireTime)
    TextView tvExpireTime;

    /**
     * Upgrade prompt for members who are not gold; it and the banner pager both open
     * PaymentActivity.
     */
    @ViewInject(R.id.rlUpgrade)
    RelativeLayout rlUpgrade;


    @ViewInject(R.id.pvpUpgrade)
    PaymentViewPager pvpUpgrade;

    /**
     * Page indicator dots, rebound to pvpUpgrade with the new adapter's page count on every
     * rebuild.
     */
    @ViewInject(R.id.vprvUpgrade)
    ViewPageRoundView upgradeRoundView;


    /**
     * Routes clicks from four views: edit opens the birth-profile editor, the gold panel opens the
     * premium screen, and both the upgrade panel and the banner pager open the payment screen.
     */
    @Event({R.id.ibEditProfile,R.id.rlUpgrade,R.id.rlGold,R.id.pvpUpgrade})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ibEditProfile:
                startActivity(new Intent(getActivity(),MyBirthProfileEditActivity.class));
                break;
            case R.id.rlGold:
                getActivity().startActivity(new Intent(mContext, PremiumActivity.class));
                break;
            case R.id.pvpUpgrade:
            case R.id.rlUpgrade:
                getActivity().startActivity(new Intent(getActivity(), PaymentActivity.class));
                break;
            default:
                break;

        }
    }
    /**
     * 升级成功之后的刷新数据
     *
     * @param event
     */
    @Subscribe
    public void onUpgradeSuccessEvent(UpgradeSuccessEvent event) {
        // Unlike the two handlers below, this one uses EventBus's default thread mode, so it runs
        // on whichever thread posted the event.
        initUI();
    }

    /**
     * This handler and onPostBirthEvent are delivered on the main thread, since initData updates
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRefreshUIEvent(RefreshProfileUI event) {
        //更新UI
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostBirthEvent(PostBirthEvent event) {
        //更新UI
        initData();
    }

    /**
     * Removing bannerTask stops the loop, which otherwise reposts itself forever; unregistering
     * stops events from reaching this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除注册
        EventBus.getDefault().unregister(this);
        x.task().removeCallbacks(bannerTask);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Refreshes on every resume so that changes made in the edit, premium or payment screens
     * appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUI();
    }

    /**
     * Nothing is refreshed while hidden; the views catch up when the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initUI();
        }
    }
    private void initUI() {
        //更新UI
        initData();

    }


    /**
     * Returns without touching any view when there is no user or no birth profile, so the screen
     * keeps its previous content. Otherwise it sets the review notice, the name colour, the
     * membership panels, the error marker and the badge, then builds a new banner adapter and
     * rebuilds the summary and the photo pager.
     */
    private void initData() {
        UserBasicBean user = App.getUser_2();
        if (user == null) {
            return;
        }
        BirthProfileBean birthpro = App.getUser_2().getRTbirthprofile();
        if(birthpro==null){
            return;
        }
        //头像审核状态
        if (birthpro.getHeadimgstate() == AppType.USER_HEAD_IMAGE_STATE_PENDING) {
            //审核中
            tvPending.setText(R.string.myprofile_pending_birth);
            tvPending.setVisibility(View.VISIBLE);
        } else if (birthpro.getHeadimgstate() == AppType.USER_HEAD_IMAGE_STATE_BLOCK) {
            tvPending.setText(R.string.myprofile_block_birth);
            tvPending.setVisibility(View.VISIBLE);
        } else {
            // Every other head-image state, including approval, hides the notice.
            tvPending.setVisibility(View.GONE);
        }
        tvUsername.setText(birthpro.getNickname());

        //设置会员等级
        if (user.getIsgold() == 1) {
            // Gold means exactly getIsgold() == 1; gold members get the gold name colour, the
            // member icon and the expiry panel in place of the upgrade prompt.
            tvUsername.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_gold));
            ivMember.setVisibility(View.VISIBLE);
            rlUpgrade.setVisibility(View.GONE);
            rlGold.setVisibility(View.VISIBLE);
            // The expiry text is written only when an end time exists; otherwise the view keeps
            // whatever it showed before.
            if (App.getUser_2() != null && App.getUser_2().getEndtime() != null) {
                tvExpireTime.setText(getString(R.string.lable_expire_on) + " " + DateUtils.FormatyMMddYYYY(App.getUser_2().getEndtime()));
            }
        } else {
            tvUsername.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            ivMember.setVisibility(View.GONE);
            rlUpgrade.setVisibility(View.VISIBLE);
            rlGold.setVisibility(View.GONE);

        }
        //如果头像审核不通过的话显示红色
        if (birthpro.getHeadimgstate() == AppType.USER_HEAD_IMAGE_STATE_BLOCK) {
            // The red marker follows only the blocked head-image state, matching the blocked
            // notice above.
            vErrorRed.setVisibility(View.VISIBLE);
        } else {
            vErrorRed.setVisibility(View.GONE);
        }

        //证件认证
        if (user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PENDING) {
            ivVerified.setVisibility(View.GONE);
        } else if (user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
            // The badge shows only for a passed verification; pending, blocked and any other value
            // hide it.
            ivVerified.setVisibility(View.VISIBLE);

        } else if (user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_BLOCK) {
            ivVerified.setVisibility(View.GONE);

        } else {
            ivVerified.setVisibility(View.GONE);
        }


        // A new adapter is created on each refresh and filled from the shared banner list, and the
        // dots view is reattached with the new page count, which is five here.
        upgradeAdapter = new UpgradePagerAdapter(mContext);
        upgradeAdapter.addSkuList(bannerList);
        // 设置ViewPager的适配器
        pvpUpgrade.setAdapter(upgradeAdapter);
        upgradeRoundView.attach2ViewPage(pvpUpgrade, upgradeAdapter.getCount());
        // Summary text and photo pager are rebuilt last, and each reads the user from App again.
        setBascInfo();
            showMeidaData();


    }

    /**
     * 设置基本信息
     *
     */
    private void setBascInfo() {
        // Builds "age, gender" plus at most one place, chosen in this order: city, then state,
        // then country. Example: age 30, an empty city and the state "Ohio" give "30, <gender>,
        // Ohio". The gender label comes from the same MustacheData list 1030 that the registration
        // gender step offers.
        BirthProfileBean birthpro = App.getUser_2().getRTbirthprofile();
        if (birthpro != null) {
            //基本信息
            String strInfo = "";
            //性别
            String gender = MustacheData.getDataItem(1030, birthpro.getGender() + "");
            //年龄
            strInfo = App.getUser_2().getAge() + ", " + gender;

            if (!TextUtils.isEmpty(App.getUser_2().getCity())) {
                strInfo += ", " + App.getUser_2().getCity();
            }
            if (TextUtils.isEmpty(App.getUser_2().getCity())) {
                if (!TextUtils.isEmpty(App.getUser_2().getState())) {
                    strInfo += ", " + App.getUser_2().getState();
                }
            }
            // Country is appended only when both city and state are empty.
            if (TextUtils.isEmpty(App.getUser_2().getState()) && TextUtils.isEmpty(App.getUser_2().getCity())) {
                if (!TextUtils.isEmpty(App.getUser_2().getCountry())) {
                    strInfo += ", " + App.getUser_2().getCountry();
                }
            }
            tvBaseInfo.setText(TypeUtils.romveAllLastSymbol(strInfo));
        }
    }

    /**
     * Puts the head image first and then every photo from dbDao into a new adapter, resets the
     * pager to page 0 and rebinds its indicator.
     */
    private void showMeidaData() {
        UserBasicBean user = App.getUser_2();
        BirthProfileBean birthpro = App.getUser_2().getRTbirthprofile();
        if(user==null || birthpro==null){
            return;
        }
        mediaList.clear();
        //把头像加进去
        MediaBean headBean = new MediaBean();
        headBean.setIconurl(UserUtils.getMyBirthHeadImage());
        headBean.setUrl(UserUtils.getMyBirthHeadImage());
        // The head item's pass value is taken from the profile's head-image review state.
        headBean.setIspass(birthpro.getHeadimgstate());
        headBean.setMediatype(AppType.MEDIA_PUBLIC_IMAGE);
        headBean.setUserid(App.getUser_2().getId());
        // Index 0 keeps the head image as the first page.
        mediaList.add(0,headBean);
        List<MediaBean>  photoList = dbDao.getBirthMediaAll();//照片
        // A null photo list leaves the pager with the head image alone.
        if(photoList!=null){
            mediaList.addAll(photoList);
        }

        mMediaPagerAdapter = new MediaPagerAdapter(mContext, mediaList);
        vpPhotos.setAdapter(mMediaPagerAdapter);
        vpPhotos.setCurrentItem(0);
        vpRedRound.attach2ViewPage(vpPhotos);
    }




}
