/*
 * Subscription screen for the gold payment type, built on BasePaymentActivity, which calls
 * initView with the SKU display texts. initView fills a six-page feature banner that advances on
 * its own and writes prices into the one-, three- and twelve-month rows from SKU indices 0, 1 and
 * 2. It then shows the content, hides the loading view and turns the service and privacy labels in
 * the agreement text into links. Tapping a row selects that SKU index, marks only that row as
 * selected and starts the purchase through toBuyGooglePay. The banner task is kept in a field so
 * it can be removed by a later initView or on destroy.
 */
package com.zendenex.transgapp.activity;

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

import com.zendenex.datingapp.activity.WebBrowseActivity;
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
import com.zendenex.transgapp.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_payment)
public class BuyActivity extends BasePaymentActivity {
    @ViewInject(R.id.tvTwelfthInfo)
    private TextView tvTwelfthInfo;

    @Override
    protected PaymentType getPaymentType() {
        return PaymentType.gold;
    }
    @Override
    public UILoadingView getUILoadingView() {
        return loadingView;
    }

    @ViewInject(R.id.tvTwelfthSumprice)
    private TextView tvTwelfthSumprice;

    @ViewInject(R.id.mUILoadingView)
    UILoadingView loadingView;
    @ViewInject(R.id.view_page)
    PaymentViewPager viewPager;
    @ViewInject(R.id.redRound)
    ViewPageRoundView roundIndicator;
    @ViewInject(R.id.rlConnect)
    ScrollView connectScroll;
    @ViewInject(R.id.llOneMonth)
    View oneMonthView;
    @ViewInject(R.id.llThreeMonth)
    View threeMonthView;
    @ViewInject(R.id.llTwelfthMonth)
    View twelfthMonthView;
    @ViewInject(R.id.tvAgreement)
    private TextView tvAgreement;
    @ViewInject(R.id.tvOneInfo)
    private TextView tvOneInfo;
    @ViewInject(R.id.tvOneSumprice)
    private TextView tvOneSumprice;
    @ViewInject(R.id.tvThreeInfo)
    private TextView tvThreeInfo;
    @ViewInject(R.id.tvThreeSumprice)
    private TextView tvThreeSumprice;

    List<PayBannerBean> bannerList = new ArrayList<>();
    /**
     * The banner's auto-advance, removed when the screen is destroyed.
     */
    Runnable bannerTask;
    @Override
    protected void onPaymentIndexChanged(int position) {
    }
    @Event({R.id.toolbar_rl_back, R.id.llOneMonth, R.id.llThreeMonth, R.id.llTwelfthMonth})
    private void OnClick(View view) {
        // Each row case follows the same order. First it calls selectItem with index 0, 1 or 2,
        // the same index initView uses to fill that row's prices. Then it marks exactly one row as
        // selected, and only then calls toBuyGooglePay.
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.llOneMonth:
                selectItem(0);
                twelfthMonthView.setSelected(false);
                threeMonthView.setSelected(false);
                oneMonthView.setSelected(true);
                toBuyGooglePay();
                break;
            case R.id.llThreeMonth:
                selectItem(1);
                twelfthMonthView.setSelected(false);
                threeMonthView.setSelected(true);
                oneMonthView.setSelected(false);
                toBuyGooglePay();
                break;
            case R.id.llTwelfthMonth:
                selectItem(2);
                twelfthMonthView.setSelected(true);
                threeMonthView.setSelected(false);
                oneMonthView.setSelected(false);
                toBuyGooglePay();
                break;
            default:
                break;
        }
    }


    /**
     * 可点击的超链接文字(无下划线)
     */
    class Clickable extends ClickableSpan {
        /**
         * Each span holds its own listener, so the service and privacy spans open different pages.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);// 点击后的响应事件
        }

        //重写父类方法
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);  //去除超链接的下划线
            ds.setColor(ContextCompat.getColor(App.getInstance(), R.color.text_color)); //设置字体颜色
        }
    }

    /**
     * 协议文字处理
     */
    private void initAgreement() {
        // Spans are placed on tvAgreement's current text, so that text must contain both labels.
        // indexOf finds only the first occurrence, and a missing label gives -1, which setSpan
        // rejects as an invalid range.
        String msg = tvAgreement.getText().toString();
        SpannableString spannableString = new SpannableString(msg);

        final String service = mContext.getResources().getString(R.string.agreement_service);
        final String strprivacy= mContext.getResources().getString(R.string.agreement_privacy);
        spannableString.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseThis = false;
                Intent intent = new Intent(mContext, WebBrowseActivity.class);
                intent.putExtra(IntentExtraDataKeyConfig.WEB_TITLE, service);
                // The URL is the base URL plus a path from a string resource, and the clicked
                // label also becomes the browser title.
                intent.putExtra(IntentExtraDataKeyConfig.WEB_URL, HttpConfig.BASE_URL + getString(R.string.url_team_service));
                startActivity(intent);
            }
        }), msg.indexOf(service), msg.indexOf(service) + service.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseThis = false;
                Intent intent = new Intent(mContext, WebBrowseActivity.class);
                intent.putExtra(IntentExtraDataKeyConfig.WEB_TITLE, strprivacy);
                intent.putExtra(IntentExtraDataKeyConfig.WEB_URL, HttpConfig.BASE_URL + getString(R.string.url_privacy_policy));
                startActivity(intent);
            }
        }), msg.indexOf(strprivacy), msg.indexOf(strprivacy) + strprivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreement.setText(spannableString);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());//设置textview可点击
        // The transparent highlight hides the background LinkMovementMethod draws behind a pressed
        // link.
        tvAgreement.setHighlightColor(ContextCompat.getColor(App.getInstance(), R.color.transparent));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only forwards to the superclass and adds nothing here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView(List<SkuShowTextBean> skuShowTextList) {
        // Cleared first so that a second initView call does not append another set of six banners.
        bannerList.clear();
        PayBannerBean upgrade1 = new PayBannerBean();
        upgrade1.setImageId(R.drawable.upgrade_ai_glam);
        upgrade1.setTitleId(R.string.ai_glam);
        upgrade1.setDescId(R.string.ai_glam_count_message_1);
        bannerList.add(upgrade1);

        PayBannerBean upgrade2 = new PayBannerBean();
        upgrade2.setImageId(R.drawable.upgrade_like);
        upgrade2.setTitleId(R.string.label_payment_title_liked);
        upgrade2.setDescId(R.string.label_payment_title_liked_de);
        bannerList.add(upgrade2);

        PayBannerBean upgrade3 = new PayBannerBean();
        upgrade3.setImageId(R.drawable.upgrade_look);
        upgrade3.setTitleId(R.string.label_payment_title_visited);
        upgrade3.setDescId(R.string.label_payment_title_visited_de);
        bannerList.add(upgrade3);

        PayBannerBean upgrade4 = new PayBannerBean();
        upgrade4.setImageId(R.drawable.upgrade_suggest);
        upgrade4.setTitleId(R.string.label_payment_title_suggested );
        upgrade4.setDescId(R.string.label_payment_title_suggested_de);
        bannerList.add(upgrade4);

        PayBannerBean upgrade5 = new PayBannerBean();
        upgrade5.setImageId(R.drawable.upgrade_search);
        upgrade5.setTitleId(R.string.label_payment_title_search );
        upgrade5.setDescId(R.string.label_payment_title_search_de);
        bannerList.add(upgrade5);

        PayBannerBean upgrade6 = new PayBannerBean();
        upgrade6.setImageId(R.drawable.upgrade_message);
        upgrade6.setTitleId(R.string.label_payment_title_messages);
        upgrade6.setDescId(R.string.label_payment_title_messages_de);
        bannerList.add(upgrade6);

        // The adapter receives bannerList through addSkuList, so its count is 6 and the indicator
        // and auto-advance wrap at that count.
        final BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(this.getApplicationContext());
        bannerPagerAdapter.addSkuList(bannerList);
        viewPager.setAdapter(bannerPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 4 change the background. Position 5, the sixth banner, keeps
                // whatever background was last set.
                if (position == 0){
                    connectScroll.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_like));
                } else if (position == 1){
                    connectScroll.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_look));
                } else if (position == 2){
                    connectScroll.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_suggest));
                } else if (position == 3){
                    connectScroll.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_search));
                } else if (position == 4){
                    connectScroll.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_message));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        roundIndicator.attach2ViewPage(viewPager, bannerPagerAdapter.getCount());
        // Auto-advances the banner every 5000 ms and reposts itself each time, until the screen is
        // destroyed; a later initView replaces it. After the last item it wraps: with 6 banners,
        // item 5 plus 1 equals the count, so it goes back to 0.
        x.task().removeCallbacks(bannerTask);
        x.task().postDelayed(bannerTask = new Runnable() {
            @Override
            public void run() {
                int page = viewPager.getCurrentItem();
                page = page + 1;
                if (page == bannerPagerAdapter.getCount()) {
                    page = 0;
                }
                viewPager.setCurrentItem(page);
                x.task().postDelayed(this, 5000);
            }
        }, 5000);
        // The content is revealed and the loading view hidden only here, once the SKU texts have
        // arrived.
        connectScroll.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        // Each row is filled only if the list reaches its index, so a list of 2 fills the one- and
        // three-month rows and leaves the twelve-month row as laid out. For example, a monthly
        // price of 9.99 with a saving of 50% yields "9.99/Mo (50%)".
        if (skuShowTextList!=null && skuShowTextList.size() > 2){
            String moPrice = skuShowTextList.get(2).getPayMoPrice() + "/Mo" + " (" + skuShowTextList.get(2).getPaySave() + ")";
            tvTwelfthInfo.setText(moPrice);
            tvTwelfthSumprice.setText(skuShowTextList.get(2).getPaySumPrice());
        }
        if (skuShowTextList!=null && skuShowTextList.size() > 1){
            String moPrice = skuShowTextList.get(1).getPayMoPrice() + "/Mo" + " (" + skuShowTextList.get(1).getPaySave() + ")";
            tvThreeInfo.setText(moPrice);
            tvThreeSumprice.setText(skuShowTextList.get(1).getPaySumPrice());
        }
        if (skuShowTextList!=null && skuShowTextList.size() > 0){
            // The one-month row shows no saving in parentheses, unlike the longer plans.
            String moPrice = skuShowTextList.get(0).getPayMoPrice() + "/Mo";
            tvOneInfo.setText(moPrice);
            tvOneSumprice.setText(skuShowTextList.get(0).getPaySumPrice());
        }
        initAgreement();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.lable_subscribe));
        // The toolbar background is fully transparent, and the layout flags let the content extend
        // under the translucent status bar.
        setToolBgAlpha(0);
        ToobarUI.translucentStatusBar(this, true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        x.task().removeCallbacks(bannerTask);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        // INVISIBLE hides toolbar_rl_none but keeps its space in the toolbar layout, which GONE
        // would not.
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

}
