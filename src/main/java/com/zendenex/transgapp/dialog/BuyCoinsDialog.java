/*
 * Everything is built in the constructor: the balance text, then an anonymous BasePayAbstract for
 * PaymentType.coins bound to the activity. That object shows loading and errors through the
 * activity and calls back into the dialog, adding pack buttons to llCoinPacks in onSkuListLoaded
 * and dismissing it in onFinish.
 */
package com.zendenex.transgapp.dialog;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BasePayAbstract;
import com.zendenex.datingapp.bean.SkuShowTextBean;
import com.zendenex.datingapp.config.payment.PaymentType;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.transgapp.R;

import java.util.List;

/**
 * Buying coins for calls: the balance, and a button per coin pack of the app store; a pack paid
 * and confirmed adds its coins (BuyCoinsSuccessEvent) and closes the dialog.
 */
public class BuyCoinsDialog extends Dialog {

    public BuyCoinsDialog(BaseActivity activity) {
        super(activity, R.style.alert_dialog);
        setContentView(R.layout.dialog_buy_coins);
        TextView balance = findViewById(R.id.tvCoinsBalance);
        // With no user from App.getUser_2 the balance reads 0 rather than failing.
        balance.setText(activity.getString(R.string.coins_balance, App.getUser_2() == null ? 0 : App.getUser_2().getNcoins()));
        LinearLayout packs = findViewById(R.id.llCoinPacks);
        new BasePayAbstract(activity) {
            @Override
            protected PaymentType getPaymentType() {
                return PaymentType.coins;
            }

            @Override
            protected void dismissLoading() {
                activity.DismissLoading();
            }

            @Override
            protected void showErrorMsg(int errorinfo) {
                activity.showErrorMsg(errorinfo);
            }

            @Override
            protected void showLoading(int msg) {
                activity.ShowLoading(msg);
            }

            @Override
            protected UILoadingView getLoadingView() {
                return null;
            }

            @Override
            protected void showServerErrorMsg(int errorInfo) {
                activity.showSerErrorMsg(errorInfo);
            }

            // With an empty SKU list nothing is added, leaving only the balance.
            @Override
            protected void onSkuListEmpty(List<SkuShowTextBean> skuShowList) {
            }

            // A payment error gets no handling here, and the dialog stays open.
            @Override
            protected void onPayError(int errorType) {
            }

            @Override
            protected void onSkuListLoaded(List<SkuShowTextBean> list) {
                // One button per SKU, its text joining getPayMoPrice and getPaySumPrice with two
                // spaces; buttons are appended, so another call to onSkuListLoaded adds a second
                // set.
                for (int i = 0; i < list.size(); i++) {
                    Button pack = new Button(activity);
                    pack.setText(list.get(i).getPayMoPrice() + "  " + list.get(i).getPaySumPrice());
                    // A final copy of i for the lambda, so each button keeps its own pack index.
                    final int index = i;
                    pack.setOnClickListener(v -> {
                        // Selects the tapped pack in the base class first, then starts the
                        // purchase with that selection.
                        selectItem(index);
                        toBuyGooglePay();
                    });
                    packs.addView(pack);
                }
            }

            @Override
            protected void onFinish() {
                dismiss();
            }
        };
    }
}
