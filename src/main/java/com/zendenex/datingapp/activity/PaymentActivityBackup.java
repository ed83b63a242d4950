/*
 * Runs the gold subscription purchase screen, with an auto-scrolling feature banner, three plan
 * rows and an agreement line holding two tappable links. initView overrides the base class and
 * receives the SKU display list. It fills the banner, starts the auto-advance runnable, shows the
 * content, fills each plan row whose index exists in the list, and wires the agreement links.
 * Tapping a plan row records its index with selectItem, marks only that row as selected and starts
 * the purchase with toBuyGooglePay. The bannerTask field is shared by initView, which replaces it,
 * and onDestroy, which removes it.
 */
package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BasePaymentActivity;
import com.zendenex.datingapp.bean.PayBannerBean;
import com.zendenex.datingapp.bean.SkuShowTextBean;
import com.zendenex.datingapp.config.HttpConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.config.payment.PaymentType;
import com.zendenex.datingapp.utils.ToobarUI;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.view.viewpagerx.BannerPagerAdapter;
import com.zendenex.datingapp.view.viewpagerx.PaymentViewPager;
import com.zendenex.datingapp.view.viewpagerx.ViewPageRoundView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付界面
 */
@ContentView(R.layout.activity_payment)
public class PaymentActivityBackup extends BasePaymentActivity {
    /**
     * Hands the base payment class the injected loading view; initView hides it once the plans and
     * banner are shown.
     */
    @Override
    public UILoadingView getUILoadingView() {
        return loadingView;
    }

    /**
     * xUtils binds this handler to the three plan rows and the back button. Rows map to SKU
     * indexes as one month 0, three months 1, twelve months 2, the same positions initView reads
     * prices from. selectItem runs before toBuyGooglePay, so the chosen index is recorded before
     * the purchase step starts. Exactly one row is left selected after each tap.
     */
    @Event(value = {R.id.llOneMonth, R.id.llTwelfthMonth, R.id.llThreeMonth, R.id.toolbar_rl_back}, type = View.OnClickListener.class)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.llOneMonth: //选中
                selectItem(0);
                twelfthMonthLayout.setSelected(false);
                threeMonthLayout.setSelected(false);
                oneMonthLayout.setSelected(true);
                toBuyGooglePay();
                break;
            case R.id.llTwelfthMonth: //选中
                selectItem(2);
                twelfthMonthLayout.setSelected(true);
                threeMonthLayout.setSelected(false);
                oneMonthLayout.setSelected(false);
                toBuyGooglePay();
                break;
            case R.id.llThreeMonth: //选中
                selectItem(1);
                twelfthMonthLayout.setSelected(false);
                threeMonthLayout.setSelected(true);
                oneMonthLayout.setSelected(false);
                toBuyGooglePay();
                break;
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    /**
     * 设置可点击字符串
     */
    private void initAgreement() {
        // Links are built over the text already in tvAgreement, so that text must contain both
        // title strings. indexOf finds where each one starts. If a title is absent, indexOf
        // returns -1 and setSpan rejects the negative start by throwing.
        String str = tvAgreement.getText().toString();
        SpannableString spannableString = new SpannableString(str);
        String title1 = mContext.getResources().getString(R.string.agreement_service);
        String title2 = mContext.getResources().getString(R.string.agreement_privacy);
        spannableString.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears CloseThis, then opens the in-app web page with the service title and a
                // URL made from BASE_URL plus the service path.
                CloseThis = false;
                Intent intent = new Intent(mContext, WebBrowseActivity.class);
                intent.putExtra(IntentExtraDataKeyConfig.WEB_TITLE, title1);
                intent.putExtra(IntentExtraDataKeyConfig.WEB_URL, HttpConfig.BASE_URL + getString(R.string.url_team_service));
                startActivity(intent);
            }
        }), str.indexOf(title1), str.indexOf(title1) + title1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first link, but with the privacy title and the privacy policy path.
                CloseThis = false;
                Intent intent = new Intent(mContext, WebBrowseActivity.class);
                intent.putExtra(IntentExtraDataKeyConfig.WEB_TITLE, title2);
                intent.putExtra(IntentExtraDataKeyConfig.WEB_URL, HttpConfig.BASE_URL + getString(R.string.url_privacy_policy));
                startActivity(intent);
            }
        }), str.indexOf(title2), str.indexOf(title2) + title2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(spannableString);
        // ClickableSpan taps reach the spans only with LinkMovementMethod set. The transparent
        // highlight keeps a colored box from flashing over a link when it is pressed.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(ContextCompat.getColor(App.getInstance(), R.color.transparent));
    }

    /**
     * Adapts a View.OnClickListener into a span. Its drawing drops the underline and uses
     * text_color, so both links look like the surrounding text.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(App.getInstance(), R.color.text_color));
        }
    }

    /**
     * Tells the base class that this screen sells the gold payment type.
     */
    @Override
    protected PaymentType getPaymentType() {
        return PaymentType.gold;
    }


    @ViewInject(R.id.mUILoadingView)
    UILoadingView loadingView;
    // 无限轮播
    @ViewInject(R.id.view_page)
    PaymentViewPager viewPager;
    @ViewInject(R.id.redRound)
    ViewPageRoundView pageRoundView;
    /**
     * Reused across initView calls, which clears it first, so a second call does not add the six
     * entries twice.
     */
    List<PayBannerBean> banners = new ArrayList<>();
    /**
     * The banner's auto-advance, removed when the screen is destroyed.
     */
    Runnable bannerTask;
    @ViewInject(R.id.rlConnect)
    ScrollView scrollView;

    // 选择支付类型
    @ViewInject(R.id.llOneMonth)
    View oneMonthLayout;
    @ViewInject(R.id.tvOneInfo)
    private TextView tvOneInfo;
    @ViewInject(R.id.tvOneSumprice)
    private TextView tvOneSumprice;

    @ViewInject(R.id.llThreeMonth)
    View threeMonthLayout;
    @ViewInject(R.id.tvThreeInfo)
    private TextView tvThreeInfo;
    @ViewInject(R.id.tvThreeSumprice)
    private TextView tvThreeSumprice;

    @ViewInject(R.id.llTwelfthMonth)
    View twelfthMonthLayout;
    @ViewInject(R.id.tvTwelfthInfo)
    private TextView tvTwelfthInfo;
    @ViewInject(R.id.tvTwelfthSumprice)
    private TextView tvTwelfthSumprice;

    @ViewInject(R.id.tvAgreement)
    private TextView tvAgreement;

    /**
     * Intentionally empty; selection styling is handled directly in the click handler.
     */
    @Override
    protected void onPaymentIndexChanged(int selectedIndex) {
    }

    @Override
    protected void initView(List<SkuShowTextBean> skuShowTextList) {
        // Builds six banner entries in a fixed order, each given an image, a title and a
        // description resource.
        banners.clear();
        PayBannerBean bannerBean1 = new PayBannerBean();
        bannerBean1.setImageId(R.drawable.upgrade_ai_glam);
        bannerBean1.setTitleId(R.string.ai_glam);
        bannerBean1.setDescId(R.string.ai_glam_count_message_1);
        banners.add(bannerBean1);

        PayBannerBean bannerBean2 = new PayBannerBean();
        bannerBean2.setImageId(R.drawable.upgrade_like);
        bannerBean2.setTitleId(R.string.label_payment_title_liked);
        bannerBean2.setDescId(R.string.label_payment_title_liked_de);
        banners.add(bannerBean2);

        PayBannerBean bannerBean3 = new PayBannerBean();
        bannerBean3.setImageId(R.drawable.upgrade_look);
        bannerBean3.setTitleId(R.string.label_payment_title_visited);
        bannerBean3.setDescId(R.string.label_payment_title_visited_de);
        banners.add(bannerBean3);

        PayBannerBean bannerBean4 = new PayBannerBean();
        bannerBean4.setImageId(R.drawable.upgrade_suggest);
        bannerBean4.setTitleId(R.string.label_payment_title_suggested);
        bannerBean4.setDescId(R.string.label_payment_title_suggested_de);
        banners.add(bannerBean4);

        PayBannerBean bannerBean5 = new PayBannerBean();
        bannerBean5.setImageId(R.drawable.upgrade_search);
        bannerBean5.setTitleId(R.string.label_payment_title_search);
        bannerBean5.setDescId(R.string.label_payment_title_search_de);
        banners.add(bannerBean5);

        PayBannerBean bannerBean6 = new PayBannerBean();
        bannerBean6.setImageId(R.drawable.upgrade_message);
        bannerBean6.setTitleId(R.string.label_payment_title_messages);
        bannerBean6.setDescId(R.string.label_payment_title_messages_de);
        banners.add(bannerBean6);


        // The adapter is built with the application context rather than the activity.
        final BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getApplicationContext());
        bannerPagerAdapter.addSkuList(banners);
        viewPager.setAdapter(bannerPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Picks the scroll view background by page index. Only positions 0 to 4 are
                // matched, so on position 5 the background from the previous page stays.
                if (position == 0) {
                    scrollView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_like));
                } else if (position == 1) {
                    scrollView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_look));
                } else if (position == 2) {
                    scrollView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_suggest));
                } else if (position == 3) {
                    scrollView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_search));
                } else if (position == 4) {
                    scrollView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_message));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The indicator is given the adapter's count, which is six here, so it draws one dot per
        // banner.
        pageRoundView.attach2ViewPage(viewPager, bannerPagerAdapter.getCount());
        // Auto-advances every 5000 ms and wraps from the last page back to 0. For example, with a
        // count of 6, item 5 goes to 0. The runnable posts itself again on every run, so it keeps
        // going until the screen is destroyed; a later initView replaces it.
        x.task().removeCallbacks(bannerTask);
        x.task().postDelayed(bannerTask = new Runnable() {
            @Override
            public void run() {
                int nextItemId = viewPager.getCurrentItem() + 1 == bannerPagerAdapter.getCount() ? 0 : viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(nextItemId);
                x.task().postDelayed(this, 5000);
            }
        }, 5000);

        // Once data has arrived, the content is shown and the loading view is hidden.
        scrollView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // Each plan row is filled only if the list reaches its index. For example, a two-item list
        // fills the one-month and three-month rows, and the twelve-month row keeps its layout
        // text. The longer plans show the monthly price followed by the saving in parentheses,
        // such as "price/Mo (save)", while the one-month row shows no saving.
        if (skuShowTextList != null && skuShowTextList.size() > 2) {
            String moPrice = skuShowTextList.get(2).getPayMoPrice() + "/Mo (" + skuShowTextList.get(2).getPaySave() + ")";
            tvTwelfthInfo.setText(moPrice);
            tvTwelfthSumprice.setText(skuShowTextList.get(2).getPaySumPrice());
        }
        if (skuShowTextList != null && skuShowTextList.size() > 1) {
            String moPrice = skuShowTextList.get(1).getPayMoPrice() + "/Mo (" + skuShowTextList.get(1).getPaySave() + ")";
            tvThreeInfo.setText(moPrice);
            tvThreeSumprice.setText(skuShowTextList.get(1).getPaySumPrice());
        }
        if (skuShowTextList != null && skuShowTextList.size() > 0) {
            String moPrice = skuShowTextList.get(0).getPayMoPrice() + "/Mo";
            tvOneInfo.setText(moPrice);
            tvOneSumprice.setText(skuShowTextList.get(0).getPaySumPrice());
        }
        // Runs last in initView. Each call reads tvAgreement's current text again and rebuilds the
        // spans from it.
        initAgreement();
    }

    /**
     * Only delegates to the base class; no request codes are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.lable_subscribe));
        setToolBgAlpha(0);
        ToobarUI.translucentStatusBar(this, true);
        // Lets the content extend under the status bar. Together with the transparent toolbar and
        // the translucent status bar, the banner can reach the top of the screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE); // 内容延伸到状态栏下方
    }

    @Override
    protected void onDestroy() {
        // The runnable posts itself again, so it must be removed here, or it would keep moving the
        // pager after the screen is gone.
        x.task().removeCallbacks(bannerTask);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the back button and hides the right-hand toolbar action each time the screen comes
        // forward.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }
}
