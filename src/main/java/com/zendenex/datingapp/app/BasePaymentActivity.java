/*
 * Creates its BasePayAbstract in onCreate, after super.onCreate, routing loading, messages and the
 * product list to this activity's methods, so products are queried as the screen is created.
 * Subclasses supply the payment type and draw the products in initView, which gets the list
 * whether or not it is empty. A confirmed purchase finishes the activity.
 */
package com.zendenex.datingapp.app;

import android.os.Bundle;

import com.zendenex.datingapp.bean.SkuShowTextBean;
import com.zendenex.datingapp.config.payment.PaymentType;
import com.zendenex.datingapp.view.UILoadingView;

import java.util.List;

/**
 * A payment screen: the products of its PaymentType, bought through BasePayAbstract.
 */
public abstract class BasePaymentActivity extends BaseActivity {
    /**
     * Null until onCreate, so selectItem and toBuyGooglePay must not be called before it.
     */
    private BasePayAbstract pay;

    protected abstract PaymentType getPaymentType();

    public abstract UILoadingView getUILoadingView();

    /**
     * Shows the products once they are known.
     */
    protected abstract void initView(List<SkuShowTextBean> skuShowTextList);

    /**
     * The chosen product changed.
     */
    protected void onPaymentIndexChanged(int selectedIndex) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView can run from inside this constructor, before pay is assigned, so initView must
        // not call selectItem or toBuyGooglePay right away.
        pay = new BasePayAbstract(this) {
            @Override
            protected PaymentType getPaymentType() {
                return BasePaymentActivity.this.getPaymentType();
            }

            @Override
            protected void dismissLoading() {
                DismissLoading();
            }

            @Override
            protected void showErrorMsg(int errorinfo) {
                BasePaymentActivity.this.showErrorMsg(errorinfo);
            }

            @Override
            protected void showLoading(int msg) {
                ShowLoading(msg);
            }

            @Override
            protected UILoadingView getLoadingView() {
                return getUILoadingView();
            }

            @Override
            protected void showServerErrorMsg(int errorInfo) {
                showSerErrorMsg(errorInfo);
            }

            @Override
            protected void onSkuListEmpty(List<SkuShowTextBean> skuShowList) {
                initView(skuShowList);
            }

            @Override
            protected void onPayError(int errorType) {
            }

            @Override
            protected void onSkuListLoaded(List<SkuShowTextBean> list) {
                initView(list);
            }

            @Override
            protected void onFinish() {
                finish();
            }
        };
    }

    public void selectItem(int index) {
        pay.selectItem(index);
        // The subclass hook runs after the index is stored in pay.
        onPaymentIndexChanged(index);
    }

    public void toBuyGooglePay() {
        pay.toBuyGooglePay();
    }
}
