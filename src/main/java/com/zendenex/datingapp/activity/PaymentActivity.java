/*
 * Shows a subscription screen. A loading view stays up until the payment helper reports its
 * product list; then the screen shows an auto-advancing feature banner, three plan rows and an
 * agreement line with two links. onCreate builds an anonymous BasePayAbstract for the gold payment
 * type, and its callbacks feed loading, error and finish events back to this activity. Its
 * onSkuListLoaded fills the banner, plan prices and agreement links, then reveals the content.
 * Tapping a plan row marks that row selected, passes its index to the helper and starts a
 * purchase. The repeating banner task is shared between onSkuListLoaded and onDestroy so that it
 * can be cancelled.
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
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BasePayAbstract;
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
 * The layout comes from the ContentView annotation, and xUtils fills each ViewInject field from
 * that same layout.
 */
@ContentView(R.layout.activity_google_pay)
public class PaymentActivity extends BaseActivity {
    @ViewInject(R.id.mUILoadingView)
    UILoadingView loadingView;
    @ViewInject(R.id.view_page)
    PaymentViewPager viewPager;
    @ViewInject(R.id.redRound)
    ViewPageRoundView roundIndicator;
    @ViewInject(R.id.rlConnect)
    ScrollView rootScrollView;
    /**
     * These are the three plan rows; OnClick leaves exactly one of them selected, matching the
     * product index 0, 1 or 2 passed to selectItem.
     */
    @ViewInject(R.id.llOneMonth)
    View oneMonthLayout;
    @ViewInject(R.id.llThreeMonth)
    View threeMonthLayout;
    @ViewInject(R.id.llTwelfthMonth)
    View twelfthMonthLayout;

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
    @ViewInject(R.id.tvTwelfthInfo)
    private TextView tvTwelfthInfo;
    @ViewInject(R.id.tvTwelfthSumprice)
    private TextView tvTwelfthSumprice;

    /**
     * Cleared at the start of every onSkuListLoaded call, so a repeated load rebuilds the pages
     * instead of adding duplicates.
     */
    List<PayBannerBean> bannerList = new ArrayList<>();


    /**
     * Created in onCreate; its anonymous subclass is the only route by which this screen gets
     * loading, error, product-list and finish callbacks.
     */
    BasePayAbstract basePay = null;
    /**
     * The banner's auto-advance, removed when the screen is destroyed.
     */
    Runnable bannerTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.lable_subscribe));
        setToolBgAlpha(0f);
        ToobarUI.translucentStatusBar(this, true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // The helper is set to the gold type; onSkuListEmpty and onPayError are empty, so those
        // events change nothing on this screen.
        basePay = new BasePayAbstract(this) {
            @Override
            protected PaymentType getPaymentType() {
                return PaymentType.gold;
            }

            @Override
            protected void dismissLoading() {
                DismissLoading();
            }

            @Override
            protected void showErrorMsg(int errorinfo) {
                PaymentActivity.this.showErrorMsg(errorinfo);
            }

            @Override
            protected void showLoading(int msg) {
                ShowLoading(msg);
            }

            @Override
            protected UILoadingView getLoadingView() {
                return loadingView;
            }

            @Override
            protected void showServerErrorMsg(int errorInfo) {
                showSerErrorMsg(errorInfo);
            }

            @Override
            protected void onSkuListEmpty(List<SkuShowTextBean> mSkuShowList) {
            }

            @Override
            protected void onPayError(int errorType) {
            }

            // The list is read in plan order: index 0 fills the one-month row, 1 the three-month
            // row and 2 the twelve-month row, matching the indexes OnClick passes to selectItem.
            @Override
            protected void onSkuListLoaded(List<SkuShowTextBean> list) {
                bannerList.clear();
                PayBannerBean bean1 = new PayBannerBean();
                bean1.setImageId(R.drawable.upgrade_ai_glam);
                bean1.setTitleId(R.string.ai_glam);
                bean1.setDescId(R.string.ai_glam_count_message_1);
                bannerList.add(bean1);
                PayBannerBean bean2 = new PayBannerBean();
                bean2.setImageId(R.drawable.upgrade_like);
                bean2.setTitleId(R.string.label_payment_title_liked);
                bean2.setDescId(R.string.label_payment_title_liked_de);
                bannerList.add(bean2);
                PayBannerBean bean3 = new PayBannerBean();
                bean3.setImageId(R.drawable.upgrade_look);
                bean3.setTitleId(R.string.label_payment_title_visited);
                bean3.setDescId(R.string.label_payment_title_visited_de);
                bannerList.add(bean3);
                PayBannerBean bean4 = new PayBannerBean();
                bean4.setImageId(R.drawable.upgrade_suggest);
                bean4.setTitleId(R.string.label_payment_title_suggested);
                bean4.setDescId(R.string.label_payment_title_suggested_de);
                bannerList.add(bean4);
                PayBannerBean bean5 = new PayBannerBean();
                bean5.setImageId(R.drawable.upgrade_search);
                bean5.setTitleId(R.string.label_payment_title_search);
                bean5.setDescId(R.string.label_payment_title_search_de);
                bannerList.add(bean5);
                PayBannerBean bean6 = new PayBannerBean();
                bean6.setImageId(R.drawable.upgrade_message);
                bean6.setTitleId(R.string.label_payment_title_messages);
                bean6.setDescId(R.string.label_payment_title_messages_de);
                bannerList.add(bean6);


                // adapter.getCount() is used both to size the indicator and to decide the
                // wrap-around in the banner task below.
                final BannerPagerAdapter adapter = new BannerPagerAdapter(getApplicationContext());
                adapter.addSkuList(bannerList);
                viewPager.setAdapter(adapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The background follows the page position, and positions 0 to 4 each have
                        // a drawable; if a sixth page (position 5) is selected, no branch matches
                        // and the previous background stays.
                        if (position == 0) {
                            rootScrollView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_like));
                        } else if (position == 1) {
                            rootScrollView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_look));
                        } else if (position == 2) {
                            rootScrollView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_suggest));
                        } else if (position == 3) {
                            rootScrollView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_search));
                        } else if (position == 4) {
                            rootScrollView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_pay_message));
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // The indicator takes the adapter's count at this moment, so it must be attached
                // after addSkuList has filled the adapter.
                roundIndicator.attach2ViewPage(viewPager, adapter.getCount());

                // Advance the banner every 5 seconds, wrapping back to the first page
                x.task().removeCallbacks(bannerTask);
                x.task().postDelayed(bannerTask = new Runnable() {
                    @Override
                    public void run() {
                        int index = viewPager.getCurrentItem();
                        int count = adapter.getCount();
                        // Wrap example with a count of 6: index 4 gives 5, and index 5 gives 0, so
                        // the banner loops instead of stopping on the last page.
                        int next = index + 1 == count ? 0 : index + 1;
                        viewPager.setCurrentItem(next);
                        // The task reposts itself, so it keeps running every 5 seconds until the
                        // screen is destroyed; a later onSkuListLoaded replaces it.
                        x.task().postDelayed(this, 5000);
                    }
                }, 5000L);

                // The content becomes visible and the loading view is hidden only here, once a
                // product list has arrived.
                rootScrollView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                // Each row is filled only when the list reaches its index. With two entries, the
                // three-month and one-month rows get prices and the twelve-month row keeps the
                // layout's text. A monthly price P and saving S give the text "P/Mo (S)".
                if (list != null && list.size() > 2) {
                    String str = list.get(2).getPayMoPrice() + "/Mo (" + list.get(2).getPaySave() + ")";
                    tvTwelfthInfo.setText(str);
                    tvTwelfthSumprice.setText(list.get(2).getPaySumPrice());
                }

                if (list != null && list.size() > 1) {
                    String str = list.get(1).getPayMoPrice() + "/Mo (" + list.get(1).getPaySave() + ")";
                    tvThreeInfo.setText(str);
                    tvThreeSumprice.setText(list.get(1).getPaySumPrice());
                }

                if (list != null && list.size() > 0) {
                    // Unlike the other two rows, the one-month row leaves out the saving part.
                    String str = list.get(0).getPayMoPrice() + "/Mo";
                    tvOneInfo.setText(str);
                    tvOneSumprice.setText(list.get(0).getPaySumPrice());
                }
                // Called on every load. It reads the view's current text as a plain string, so the
                // spans are rebuilt from that text each time.
                initAgreement();

            }

            @Override
            protected void onFinish() {
                // The helper can close the screen through this callback.
                PaymentActivity.this.finish();
            }

        };

    }


    @Override
    protected void onDestroy() {
        // Cancels the self-reposting banner task so that it no longer moves viewPager after the
        // activity is destroyed.
        x.task().removeCallbacks(bannerTask);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar fields come from BaseActivity. The back area is shown, and the other area is
        // made INVISIBLE, so it still takes up its layout space.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);


    }

    /**
     * xUtils binds taps on these four view ids to this handler through the Event annotation.
     */
    @Event({R.id.llOneMonth, R.id.llThreeMonth, R.id.llTwelfthMonth, R.id.toolbar_rl_back})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.llOneMonth:
                if (basePay != null) {
                    // The plan index is set before toBuyGooglePay so the purchase uses the tapped
                    // plan; the null guard ignores taps if the helper was never created.
                    basePay.selectItem(0);
                    twelfthMonthLayout.setSelected(false);
                    threeMonthLayout.setSelected(false);
                    oneMonthLayout.setSelected(true);
                    basePay.toBuyGooglePay();
                }
                break;
            case R.id.llThreeMonth:
                if (basePay != null) {
                    basePay.selectItem(1);
                    twelfthMonthLayout.setSelected(false);
                    threeMonthLayout.setSelected(true);
                    oneMonthLayout.setSelected(false);
                    basePay.toBuyGooglePay();
                }
                break;
            case R.id.llTwelfthMonth:
                if (basePay != null) {
                    basePay.selectItem(2);
                    twelfthMonthLayout.setSelected(true);
                    threeMonthLayout.setSelected(false);
                    oneMonthLayout.setSelected(false);
                    basePay.toBuyGooglePay();
                }
                break;

            // The toolbar back area simply closes this screen.
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    private void initAgreement() {
        // The layout text must contain both link titles, because indexOf returns -1 for a missing
        // title and setSpan rejects a negative start.
        String str = tvAgreement.getText().toString();
        SpannableString ss = new SpannableString(str);
        String title1 = mContext.getResources().getString(R.string.agreement_service);
        String title2 = mContext.getResources().getString(R.string.agreement_privacy);
        // Only the first occurrence of each title becomes clickable. Each link opens
        // WebBrowseActivity with its title and the base URL joined to a path string, after setting
        // CloseThis to false.
        ss.setSpan(new Clickable(v -> {
            CloseThis = false;
            Intent intent = new Intent(mContext, WebBrowseActivity.class);
            intent.putExtra(IntentExtraDataKeyConfig.WEB_TITLE, title1);
            intent.putExtra(IntentExtraDataKeyConfig.WEB_URL, HttpConfig.BASE_URL + getString(R.string.url_team_service));
            startActivity(intent);

        }), str.indexOf(title1), str.indexOf(title1) + title1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new Clickable(v -> {
            CloseThis = false;
            Intent intent = new Intent(mContext, WebBrowseActivity.class);
            intent.putExtra(IntentExtraDataKeyConfig.WEB_TITLE, title2);
            intent.putExtra(IntentExtraDataKeyConfig.WEB_URL, HttpConfig.BASE_URL + getString(R.string.url_privacy_policy));
            startActivity(intent);
        }), str.indexOf(title2), str.indexOf(title2) + title2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreement.setText(ss);
        // Without LinkMovementMethod, taps would not reach the spans' onClick; the transparent
        // highlight hides the default colour shown while a link is pressed.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(ContextCompat.getColor(App.getInstance(), R.color.transparent));

    }

    /**
     * Forwards span taps to a View.OnClickListener and draws the link without an underline, in the
     * app's text colour.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
            textPaint.setColor(ContextCompat.getColor(App.getInstance(), R.color.text_color));
        }
    }


}
