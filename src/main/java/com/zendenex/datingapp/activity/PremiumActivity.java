/*
 * Shows when the current user's premium membership ends, along with a tappable Google Play help
 * link. The screen closes itself when the user record or its end time is missing.
 */
package com.zendenex.datingapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.utils.DateUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 高级会员介绍
 */
@ContentView(R.layout.activity_premium)
public class PremiumActivity extends BaseActivity {
    @Event(value = {R.id.toolbar_rl_back})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    @ViewInject(R.id.tvGoogleHelp)
    TextView googleHelpText;

    /**
     * 跳转至google play 帮助链接
     */
    private class GoogleClickableSpan extends ClickableSpan {
        public Context mContext;

        public GoogleClickableSpan(Context context) {
            this.mContext = context;
        }

        @Override
        public void onClick(View widget) {
            switch (widget.getId()) {
                case R.id.tvGoogleHelp:
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://support.google.com/googleplay/answer/2476088?referrer=-1456430140&hl=en"));
                    mContext.startActivity(intent);
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setColor(mContext.getResources().getColor(R.color.theme_color));
        }
    }

    @ViewInject(R.id.tvExpireTime)
    TextView expireTimeText;

    private void InitView() {
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        // google play账户点击跳转
        SpannableString spannableString = new SpannableString(getString(R.string.label_google_play_help));
        // The span covers characters 0 to 8 of label_google_play_help, so every translation of
        // that string must be at least eight characters long, or setSpan throws.
        spannableString.setSpan(new GoogleClickableSpan(mActivity), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //参数：起始位置，终点位置， 显示方式
        googleHelpText.setText(spannableString);
        googleHelpText.setMovementMethod(LinkMovementMethod.getInstance());

        // Both getUser_2 and its end time must be non-null for the formatted date to show.
        // Otherwise the screen finishes right away.
        if (App.getUser_2() != null && App.getUser_2().getEndtime() != null) {
            expireTimeText.setText(DateUtils.FormatyMMddYYYY(App.getUser_2().getEndtime()));
        } else { // 如果当前用户高级会员信息为空 则关闭此界面
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.my_premium));
        // InitView runs after the toolbar title is set, so the toolbar views and the injected text
        // views are in place before it uses them.
        InitView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
