/*
 * Shows the page given by the WEB_URL extra in a WebView, with the WEB_TITLE extra as the toolbar
 * title.
 */
package com.zendenex.datingapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * A web page (WEB_URL) under its title (WEB_TITLE), such as the terms and the privacy policy.
 */
@ContentView(R.layout.activity_web_browse)
public class WebBrowseActivity extends BaseActivity {
    @ViewInject(R.id.webView)
    private WebView webView;

    @Event(R.id.toolbar_rl_back)
    private void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getIntent().getStringExtra(IntentExtraDataKeyConfig.WEB_TITLE));
        toolbar_rl_back.setVisibility(View.VISIBLE);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(IntentExtraDataKeyConfig.WEB_URL));
    }
}
