/*
 * Shows a static help screen for the live link feature, opened from the status title in
 * LiveLinkActivity; its only handled action is the toolbar back button, which closes it.
 */
package com.zendenex.transgapp.activity;

import android.os.Bundle;
import android.view.View;

import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.transgapp.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_live_link_help)
public class LiveLinkHelpActivity extends BaseActivity {

    @Event({R.id.toolbar_rl_back, R.id.btnJoin})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setToolbarTitle(getString(R.string.live_link_help));
    }

    @Override
    protected void onResume() {
        // On each resume, the back button is shown and toolbar_rl_none is hidden, as on the join
        // screen.
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }
}
