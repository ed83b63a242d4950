/*
 * Products are fetched once, in the constructor, and kept in order; their texts go to
 * onSkuListLoaded, or to onSkuListEmpty when none exist. The subclass picks an index through
 * selectItem, then toBuyGooglePay starts the store purchase. A paid purchase's sku and token go to
 * HttpHelper.confirmPurchase. Only a Success status saves the returned member, posts the matching
 * EventBus event and calls onFinish. Failures after the purchase starts dismiss loading, show a
 * message and call onPayError.
 */
package com.zendenex.datingapp.app;

import android.app.Activity;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.SkuShowTextBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.payment.PaymentType;
import com.zendenex.datingapp.event.BuyCoinsSuccessEvent;
import com.zendenex.datingapp.event.UpgradeSuccessEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.view.UILoadingView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import appstore.billing.AppStoreBilling;

/**
 * Buying through the app store: the products of the screen's PaymentType (gold subscriptions or
 * coins) as price texts, the chosen one bought, a paid purchase confirmed by the backend, which
 * gives the gold or the coins; the member is then saved as the backend answers.
 */
public abstract class BasePayAbstract {
    /**
     * onPayError: the store did not take the payment, or the backend refused it.
     */
    public static final int PAY_NOT_PAID = 1;
    /**
     * Also sent when the confirm call fails on the network, not only when the backend answers with
     * a non-Success status.
     */
    public static final int PAY_NOT_CONFIRMED = 2;

    private final Activity host;
    /**
     * Filled once by loadProducts. Its order matches the texts handed to the subclass, which is
     * what lets selectItem's index pick the right product.
     */
    private final List<AppStoreBilling.Product> products = new ArrayList<>();
    /**
     * Defaults to 0, the first product, until selectItem is called; it is range-checked only in
     * toBuyGooglePay.
     */
    private int selected;

    public BasePayAbstract(Activity host) {
        this.host = host;
        // Runs inside the constructor, so the subclass's overrides are called before the
        // subclass's own constructor body and field initializers run. Overrides must not rely on
        // those.
        loadProducts();
    }

    protected abstract PaymentType getPaymentType();

    protected abstract void dismissLoading();

    protected abstract void showErrorMsg(int errorinfo);

    protected abstract void showLoading(int msg);

    protected abstract UILoadingView getLoadingView();

    protected abstract void showServerErrorMsg(int errorInfo);

    protected abstract void onSkuListEmpty(List<SkuShowTextBean> skuShowList);

    protected abstract void onPayError(int errorType);

    protected abstract void onSkuListLoaded(List<SkuShowTextBean> list);

    protected abstract void onFinish();

    private static String price(long cents) {
        // Formats cents as dollars with two-digit cents: 4794 gives "$47.94" and 5 gives "$0.05".
        return String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
    }

    private void loadProducts() {
        boolean gold = getPaymentType() == PaymentType.gold;
        products.addAll(AppStoreBilling.getInstance().queryProducts(gold ? AppStoreBilling.SUBSCRIPTIONS : AppStoreBilling.ITEMS));
        List<SkuShowTextBean> texts = new ArrayList<>();
        // The baseline is the first product's price divided by its amount, with the divisor raised
        // to at least 1. With no products it is 0 and the loop below does not run.
        long monthly = products.isEmpty() ? 0 : products.get(0).priceCents / Math.max(1, products.get(0).amount);
        for (AppStoreBilling.Product product : products) {
            SkuShowTextBean text = new SkuShowTextBean();
            text.setSku(product.sku);
            text.setPaySumPrice(price(product.priceCents));
            if (gold) {
                long perMonth = product.priceCents / product.amount;
                text.setPayMoPrice(price(perMonth));
                // The saving is the whole-percent drop from the baseline, truncated by integer
                // division. Example: a first product at 999 cents for amount 1 gives a baseline of
                // 999; a product at 4794 cents for amount 6 gives 799 per unit, 79900 / 999 = 79,
                // so it saves 21. The first product shows 0.
                text.setPaySave(host.getString(R.string.pay_save, 100 - perMonth * 100 / monthly));
            } else {
                // Coin products show the coin amount in the per-unit slot instead of a price.
                text.setPayMoPrice(host.getString(R.string.coins_amount, product.amount));
            }
            texts.add(text);
        }
        // An empty list still reaches the subclass, through onSkuListEmpty.
        if (texts.isEmpty()) {
            onSkuListEmpty(texts);
        } else {
            onSkuListLoaded(texts);
        }
    }

    public void selectItem(int index) {
        selected = index;
    }

    /**
     * Buys the chosen product.
     */
    public void toBuyGooglePay() {
        // An index outside the products, as with an empty product list, reports PAY_NOT_PAID
        // without showing loading or a message.
        if (selected < 0 || selected >= products.size()) {
            onPayError(PAY_NOT_PAID);
            return;
        }
        showLoading(R.string.system_loading);
        // Loading stays up through the store flow and the backend confirm; only the callbacks
        // dismiss it.
        AppStoreBilling.getInstance().purchase(products.get(selected).sku, new AppStoreBilling.PurchaseListener() {
            @Override
            public void onPurchased(String sku, String token) {
                // A paid purchase is not final until the backend confirms it, so the store token
                // is sent on.
                confirm(sku, token);
            }

            @Override
            public void onNotPaid(String sku) {
                dismissLoading();
                showErrorMsg(R.string.pay_not_paid);
                onPayError(PAY_NOT_PAID);
            }
        });
    }

    private void confirm(String sku, String token) {
        HttpHelper.confirmPurchase(sku, token, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean response) {
                dismissLoading();
                if (response.getStatus() != ErrorCodeConfig.Success) {
                    showServerErrorMsg(response.getStatus());
                    onPayError(PAY_NOT_CONFIRMED);
                    return;
                }
                // The result string is parsed as a UserBasicBean and saved as the current member,
                // taking the backend's state after the purchase.
                App.saveUser(JSON.parseObject(response.getResult(), UserBasicBean.class));
                // The event type follows the payment type, and it is posted before onFinish closes
                // the screen.
                EventBus.getDefault().post(getPaymentType() == PaymentType.gold ? new UpgradeSuccessEvent() : new BuyCoinsSuccessEvent());
                onFinish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showErrorMsg(R.string.system_network_error);
                onPayError(PAY_NOT_CONFIRMED);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
