/*
 * Shows the signed-in user's own profile page: a photo pager, name, coin balance, moderation and
 * verification status, membership state and a rotating upgrade banner, and sends taps to the
 * matching screens. onCreate builds the banner list, starts its auto-advance task and registers
 * with EventBus. initData reads the user from App.getUser_2() and redraws the views, and initUI
 * adds the private-album badge on top of it. The page is redrawn when the view is created, on
 * every resume, when the fragment is shown again, and on push, refresh, upgrade and coin-purchase
 * events delivered on the main thread. onDestroy unregisters from EventBus, removes the banner
 * task and cancels pendingCallback when it is non-null.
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

import com.zendenex.datingapp.activity.FilterActivity;
import com.zendenex.datingapp.activity.MyMomentsActivity;
import com.zendenex.datingapp.activity.MyProfileEditActivity;
import com.zendenex.datingapp.activity.PaymentActivity;
import com.zendenex.datingapp.activity.PremiumActivity;
import com.zendenex.datingapp.activity.PriAlbumRequestActivity;
import com.zendenex.datingapp.activity.VerifyActivity;
import com.zendenex.datingapp.adapter.MediaPagerAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.MediaBean;
import com.zendenex.datingapp.bean.PayBannerBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.bean.UserErrorCountBean;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.event.BuyCoinsSuccessEvent;
import com.zendenex.datingapp.event.PushMessageEvent;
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
import com.zendenex.transgapp.activity.MyGlamActivity;
import com.zendenex.transgapp.dialog.BuyCoinsDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the xUtils ContentView annotation, and the annotated fields are bound to
 * the views with those ids, so no view field may be touched before the view exists; initUpgrade in
 * onCreate only fills data for this reason.
 */
@ContentView(R.layout.fragment_myprofile)
public class MyProfileFragment extends BaseFragment {

    @ViewInject(R.id.vpPhotos)
    private ViewPager vpPhotos;
    @ViewInject(R.id.ivFeedError)
    private ImageView ivFeedError;
    @ViewInject(R.id.ivGlamError)
    private ImageView ivGlamError;
    @ViewInject(R.id.redRound)
    private ViewPageRoundView vpRedRound;
    @ViewInject(R.id.tvCallBalance)
    private TextView tvCallBalance;
    @ViewInject(R.id.ivMember)
    private ImageView ivMember;
    @ViewInject(R.id.tvUsername)
    private TextView tvUsername;

    @ViewInject(R.id.tvPending)
    TextView pendingView;
    @ViewInject(R.id.tvBaseInfo)
    TextView baseInfoView;

    @ViewInject(R.id.pvpUpgrade)
    PaymentViewPager upgradeViewPager;
    @ViewInject(R.id.vprvUpgrade)
    ViewPageRoundView upgradeRoundView;

    @ViewInject(R.id.tvVerifyState)
    TextView verifyStateView;
    @ViewInject(R.id.ivVerified)
    private ImageView ivVerified;
    @ViewInject(R.id.ivVerifyArrow)
    private ImageView ivVerifyArrow;
    @ViewInject(R.id.tvPriAlbumNum)
    TextView priAlbumNumView;
    @ViewInject(R.id.tvExpireTime)
    TextView expireTimeView;

    @ViewInject(R.id.rlUpgrade)
    RelativeLayout upgradeLayout;
    @ViewInject(R.id.rlGold)
    RelativeLayout goldLayout;

    @ViewInject(R.id.msvRoot)
    private MyScrollView msvRoot;

    /**
     * Stays null until initData runs, so the banner task checks it before advancing the pager.
     */
    UpgradePagerAdapter upgradeAdapter;
    Callback.Cancelable pendingCallback;

    /**
     * Rebuilt from scratch on every showMeidaData call, so entries never pile up across redraws.
     */
    List<MediaBean> mediaList = new ArrayList<>();
    private MediaPagerAdapter mMediaPagerAdapter;
    private DbDao dbDao = new DbDao();
    private int sumGender = 127;

    /**
     * Set through setCurrentTabIndex and passed to FilterActivity as the INPUT_TYPE extra when the
     * filter row is tapped.
     */
    private int currentTabIndex;

    /**
     * xUtils binds this handler to all ten listed ids, and the switch picks the target screen from
     * the clicked view's id; an id listed here without a case does nothing.
     */
    @Event({R.id.ibEditProfile, R.id.llFeed, R.id.llFilter, R.id.llMyGlam, R.id.llVerify, R.id.btnCallBuy, R.id.pvpUpgrade, R.id.rlUpgrade, R.id.llManageAccess, R.id.rlGold})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.llMyGlam:
                Intent intentGlam = new Intent(mContext, MyGlamActivity.class);
                startActivity(intentGlam);
                break;
            case R.id.ibEditProfile:
                Intent intent = new Intent(getActivity(), MyProfileEditActivity.class);
                startActivity(intent);
                break;
            case R.id.llFeed:
                Intent intentFeed = new Intent(mContext, MyMomentsActivity.class);
                getActivity().startActivity(intentFeed);
                break;
            case R.id.llFilter:
                Intent intentF = new Intent(mContext, FilterActivity.class);
                intentF.putExtra(IntentExtraDataKeyConfig.INPUT_TYPE, currentTabIndex);
                startActivity(intentF);
                break;
            case R.id.llVerify:
                // A passed verification ignores the tap; only the block state or a zero state
                // opens VerifyActivity, so a pending state also does nothing.
                if (AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS == App.getUser_2().getVerifystate()) {
                    break;
                }
                if (AppType.USER_HEAD_IMAGE_VERIFY_STATE_BLOCK == App.getUser_2().getVerifystate() || 0 == App.getUser_2().getVerifystate()) {
                    Intent verifyIntent = new Intent(getActivity(), VerifyActivity.class);
                    getActivity().startActivity(verifyIntent);
                }
                break;
            case R.id.llManageAccess:
                Intent priAlbumIntent = new Intent(getActivity(), PriAlbumRequestActivity.class);
                getActivity().startActivity(priAlbumIntent);
                break;
            case R.id.pvpUpgrade:
            // Tapping the banner pager and tapping its surrounding layout both lead to the same
            // PaymentActivity.
            case R.id.rlUpgrade:
                Intent paymentIntent = new Intent(getActivity(), PaymentActivity.class);
                getActivity().startActivity(paymentIntent);
                break;
            case R.id.btnCallBuy:
                // The cast requires the host context to be a BaseActivity; any other host throws
                // ClassCastException here.
                BuyCoinsDialog buyCoinsDialog = new BuyCoinsDialog((BaseActivity) mContext);
                buyCoinsDialog.show();
                break;
            case R.id.rlGold:
                Intent premiumIntent = new Intent(mContext, PremiumActivity.class);
                startActivity(premiumIntent);
                break;
        }
    }

    // Cycles the upgrade banner pager every five seconds.
    private void initUpgradePager() {
        // The banner loop reschedules itself on every run, even when the adapter or pager is not
        // set yet, so it keeps ticking every 5000 ms once started, until onDestroy removes it.
        final int delay = 5000;
        x.task().postDelayed(bannerTask = new Runnable() {
            @Override
            public void run() {
                if (upgradeAdapter != null && upgradeViewPager != null) {
                    // The next page wraps around at the end: with five banners and page 4 showing,
                    // 4 + 1 equals the count 5, so it goes back to 0; from page 2 it moves to 3.
                    int position = (upgradeViewPager.getCurrentItem() + 1) == upgradeAdapter.getCount() ? 0 : upgradeViewPager.getCurrentItem() + 1;
                    upgradeViewPager.setCurrentItem(position);
                }
                x.task().postDelayed(this, delay);
            }
        }, delay);
    }


    /**
     * Filled by initUpgrade in onCreate and handed to a fresh adapter on each initData call.
     */
    List<PayBannerBean> bannerList = new ArrayList<>();
    /**
     * The banner's auto-advance, removed when the fragment is destroyed.
     */
    Runnable bannerTask;

    /**
     * Clears the list first, then adds five fixed entries in this order: liked, visited,
     * suggested, search and messages. It must run only once per instance, because each call posts
     * one more banner loop and overwrites bannerTask, which is the only task onDestroy removes.
     */
    private void initUpgrade() {
        bannerList.clear();
        PayBannerBean bean1 = new PayBannerBean();
        bean1.setImageId(R.drawable.upgrade_like);
        bean1.setTitleId(R.string.label_payment_title_liked);
        bean1.setDescId(R.string.label_payment_title_liked_de);
        bannerList.add(bean1);
        PayBannerBean bean2 = new PayBannerBean();
        bean2.setImageId(R.drawable.upgrade_look);
        bean2.setTitleId(R.string.label_payment_title_visited);
        bean2.setDescId(R.string.label_payment_title_visited_de);
        bannerList.add(bean2);
        PayBannerBean bean3 = new PayBannerBean();
        bean3.setImageId(R.drawable.upgrade_suggest);
        bean3.setTitleId(R.string.label_payment_title_suggested);
        bean3.setDescId(R.string.label_payment_title_suggested_de);
        bannerList.add(bean3);
        PayBannerBean bean4 = new PayBannerBean();
        bean4.setImageId(R.drawable.upgrade_search);
        bean4.setTitleId(R.string.label_payment_title_search);
        bean4.setDescId(R.string.label_payment_title_search_de);
        bannerList.add(bean4);
        PayBannerBean bean5 = new PayBannerBean();
        bean5.setImageId(R.drawable.upgrade_message);
        bean5.setTitleId(R.string.label_payment_title_messages);
        bean5.setDescId(R.string.label_payment_title_messages_de);
        bannerList.add(bean5);
        initUpgradePager();
    }

    /**
     * With no user, it returns at once and leaves every view showing what it last held.
     */
    private void initData() {
        UserBasicBean user = App.getUser_2();
        if (user == null) {
            return;
        }
        UserErrorCountBean count = user.getRTerrorcount();
        // The two error badges change only when an error count object exists; without one they
        // keep their previous visibility.
        if (count != null) {
            if (count.getErrglam() > 0) {
                this.ivGlamError.setVisibility(View.VISIBLE);
            } else {
                ivGlamError.setVisibility(View.GONE);
            }

            if (count.getErrmoment() > 0) {
                this.ivFeedError.setVisibility(View.VISIBLE);
            } else {
                ivFeedError.setVisibility(View.GONE);
            }
        }

        // Pending is checked before block, so a pending account whose head image is blocked still
        // shows the pending text.
        if (user.getUserstate() == AppType.USER_STATE_TYPE_PENDING || user.getHeadimgstate() == AppType.USER_HEAD_IMAGE_STATE_PENDING) {
            pendingView.setText(R.string.myprofile_pending);
            pendingView.setVisibility(View.VISIBLE);
        } else if (App.getUser_2().getUserstate() == AppType.USER_STATE_TYPE_BLOCK || user.getHeadimgstate() == AppType.USER_HEAD_IMAGE_STATE_BLOCK) {
            pendingView.setText(R.string.myprofile_block);
            pendingView.setVisibility(View.VISIBLE);
        } else {
            pendingView.setVisibility(View.GONE);
        }

        tvUsername.setText(user.getNickname());
        tvCallBalance.setText(user.getNcoins() + "");

        // Only the value 1 counts as gold; it swaps the upgrade layout for the gold layout and
        // tints the name.
        if (user.getIsgold() == 1) {
            tvUsername.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_gold));
            this.ivMember.setVisibility(View.VISIBLE);
            upgradeLayout.setVisibility(View.GONE);
            goldLayout.setVisibility(View.VISIBLE);
            // The expiry text is set only when an end time exists; otherwise the view keeps its
            // earlier text.
            if (App.getUser_2() != null && App.getUser_2().getEndtime() != null) {
                expireTimeView.setText(getString(R.string.lable_expire_on) + " " + DateUtils.FormatyMMddYYYY(App.getUser_2().getEndtime()));
            }
        } else {
            tvUsername.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            this.ivMember.setVisibility(View.GONE);
            upgradeLayout.setVisibility(View.VISIBLE);
            goldLayout.setVisibility(View.GONE);
        }

        // Pending, pass and block each get their own text and colour, and any other value, such as
        // zero, falls through to the default verify prompt with an arrow.
        if (user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PENDING) {//pending
            verifyStateView.setText(R.string.Pending);
            verifyStateView.setTextColor(ContextCompat.getColor(mContext, R.color.confirm));
            ivVerified.setVisibility(View.GONE);
            ivVerifyArrow.setVisibility(View.GONE);
        } else if (user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {//success
            verifyStateView.setText(R.string.label_successful);
            verifyStateView.setTextColor(ContextCompat.getColor(mContext, R.color.verify_successful));
            ivVerified.setVisibility(View.VISIBLE);
            ivVerifyArrow.setVisibility(View.GONE);
        } else if (user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_BLOCK) {//not pass
            verifyStateView.setText(R.string.not_pass);
            ivVerified.setVisibility(View.GONE);
            ivVerifyArrow.setVisibility(View.VISIBLE);
            verifyStateView.setTextColor(ContextCompat.getColor(mContext, R.color.alert));
        } else {
            ivVerified.setVisibility(View.GONE);
            verifyStateView.setText(R.string.label_verify);
            ivVerifyArrow.setVisibility(View.VISIBLE);
            verifyStateView.setTextColor(ContextCompat.getColor(mContext, R.color.verify_default));
        }
        // A new adapter is built and attached on every redraw, and the dot indicator is given the
        // banner count, five here.
        upgradeAdapter = new UpgradePagerAdapter(mContext);
        upgradeAdapter.addSkuList(bannerList);
        upgradeViewPager.setAdapter(upgradeAdapter);
        upgradeRoundView.attach2ViewPage(upgradeViewPager, upgradeAdapter.getCount());
        setBascInfo();
        showMeidaData();
    }


    /**
     * Runs the full data redraw and then sets the private-album badge from App.priAlbumNum.
     */
    private void initUI() {
        initData();
        // The badge shows only for a positive count; zero or a negative value hides it.
        if (App.priAlbumNum > 0) {
            priAlbumNumView.setText(App.priAlbumNum + "");
            priAlbumNumView.setVisibility(View.VISIBLE);
        } else {
            priAlbumNumView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregistration in onDestroy, so the subscriber methods
        // below can fire for the whole life of the fragment instance.
        EventBus.getDefault().register(this);
        initUpgrade();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Together with onResume this draws the page twice on first display; both calls rebuild
        // the same state, so the second one only repeats the work.
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made in the edit, verify or payment screens
        // opened from this page.
        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPushMessageEvent(PushMessageEvent event) {
        // Ignores a null event, a missing message payload and a type of zero.
        if (event == null || event.getRemoteMessageBean() == null || event.getRemoteMessageBean().getType() == 0) {
            return;
        }
        int action = event.getRemoteMessageBean().getType();

        // A verified push marks verification as successful and a verify-block push as failed.
        // Both are saved before the UI is redrawn.
        if (action == AppType.PUSH_TYPE_INT_SYSTEM_VERIFIED) {//verification successful
            App.getUser_2().setVerifystate(AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS);
            App.saveUser();
        } else if (action == AppType.PUSH_TYPE_INT_SYSTEM_VERIFIED_BLOCK) {//Verification failed
            App.getUser_2().setVerifystate(AppType.USER_HEAD_IMAGE_VERIFY_STATE_BLOCK);
            App.saveUser();
        }
        // Redraws for any nonzero push type, not only the two verification types handled above.
        initData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRefreshUIEvent(RefreshProfileUI event) {
        // Lets other screens ask for a redraw without holding a reference to this fragment.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the task ends the self-rescheduling banner loop; without this it would keep
        // posting itself after the fragment is gone.
        x.task().removeCallbacks(bannerTask);
        if (pendingCallback != null) {
            pendingCallback.cancel();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing a hidden fragment does not call onResume, so the page is redrawn here when
            // it becomes visible again.
            initUI();
        }
    }

    /**
     * Builds the line "age, gender, place". The gender text is looked up in MustacheData item 1001
     * by the gender value, and the result goes through TypeUtils.romveAllLastSymbol before it is
     * shown.
     */
    private void setBascInfo() {
        String genderText = MustacheData.getDataItem(1001, App.getUser_2().getGender() + "");
        String ageText = App.getUser_2().getAge() + "";
        // Location falls back from city to state to country
        String location;
        // Only the first non-empty of city, state and country is used. For example, age 25 with an
        // empty city and the state Texas gives "25, " plus the gender text plus ", Texas".
        if (TextUtils.isEmpty(App.getUser_2().getCity())) {
            location = "";
        } else {
            location = ", " + App.getUser_2().getCity();
        }

        if (TextUtils.isEmpty(location)) {
            if (TextUtils.isEmpty(App.getUser_2().getState())) {
                location = "";
            } else {
                location = ", " + App.getUser_2().getState();
            }
        }
        // If city, state and country are all empty, the location stays empty and the line ends
        // after the gender text.
        if (TextUtils.isEmpty(location)) {
            if (TextUtils.isEmpty(App.getUser_2().getCountry())) {
                location = "";
            } else {
                location = ", " + App.getUser_2().getCountry();
            }
        }
        String ageAndGenderCity = ageText + ", " + genderText + location;
        baseInfoView.setText(TypeUtils.romveAllLastSymbol(ageAndGenderCity));
    }

    /**
     * Rebuilds the photo pager from the user's head image followed by every media row in the local
     * database, then jumps back to the first page.
     */
    private void showMeidaData() {
        mediaList.clear();
        MediaBean headBean = new MediaBean();
        headBean.setIconurl(UserUtils.getMyHeadImage());
        headBean.setUrl(UserUtils.getMyHeadImage());
        headBean.setIspass(App.getUser_2().getHeadimgstate());
        headBean.setMediatype(AppType.MEDIA_PUBLIC_IMAGE);
        headBean.setUserid(App.getUser_2().getId());
        // Inserting at index 0 keeps the user's own head image on the first page, ahead of the
        // stored media.
        mediaList.add(0, headBean);
        List<MediaBean> list = dbDao.getMediaAll();
        // A null result from the database adds nothing, so the pager still shows the head image
        // alone.
        if (list != null) {
            mediaList.addAll(list);
        }
        mMediaPagerAdapter = new MediaPagerAdapter(mContext, mediaList);
        vpPhotos.setAdapter(mMediaPagerAdapter);
        vpPhotos.setCurrentItem(0);
        vpRedRound.attach2ViewPage(vpPhotos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeSuccessEvent(UpgradeSuccessEvent event) {
        // Runs initUI rather than initData alone, so the album badge is refreshed along with the
        // membership views.
        initUI();
    }

    /**
     * Returns this so it can be chained when the fragment is created; the value is only read when
     * the filter row is tapped.
     */
    public MyProfileFragment setCurrentTabIndex(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
        // Updates only the balance text, and only when a user exists and the coin count is not
        // negative; otherwise the old number stays.
        if (App.getUser_2() != null && App.getUser_2().getNcoins() >= 0) {
            tvCallBalance.setText(App.getUser_2().getNcoins() + "");
        }
    }
}
