/*
 * Collects the user's location as the sixth registration step, stores it on the shared
 * App.registerUser object, and then opens RegisterSevenActivity. Tapping the location row first
 * asks for fine-location permission. On success it opens a location picker, and the picker's
 * result fills the country, state and city labels as well as the local pathCode and pathString.
 * Continue goes on only once registerUser holds a code path. An EventBus registration spanning
 * onCreate to onDestroy lets a "Register" close event finish the screen. Both the toolbar back
 * button and the hardware back key play an exit animation that finishes the activity when it ends.
 */
package com.zendenex.datingapp.register;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.FeedbackActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.LocationChooseDialog;
import com.zendenex.datingapp.dialog.PermissionRequestDialog;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.lib.Iinterface.DialogToolbarClick;
import com.zendenex.datingapp.lib.Iinterface.Permissions;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_six)
public class RegisterSixActivity extends BaseActivity {


    @ViewInject(R.id.btnContinue)
    private Button btnContinue;
    @ViewInject(R.id.llLocation)
    private View llLocation;
    @ViewInject(R.id.tvTitle)
    private View tvTitle;
    @ViewInject(R.id.contact_us)
    private View contact_us;

    @ViewInject(R.id.tvLocationCountry)
    private TextView tvLocationCountry;
    @ViewInject(R.id.tvLocationState)
    private TextView tvLocationState;
    @ViewInject(R.id.tvLocationCity)
    private TextView tvLocationCity;

    /**
     * Last chosen location code and its "country,state,city" text. Both are handed to the picker
     * each time it opens, and both stay null until the first choice is made.
     */
    private String pathCode, pathString;

    /**
     * xUtils binds clicks on these four view ids to this private method.
     */
    @Event({R.id.btnContinue,R.id.toolbar_rl_back, R.id.llLocation, R.id.contact_us})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.contact_us:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.btnContinue:
                next();
                break;
            case R.id.toolbar_rl_back:
                // Skips the exit animation when the activity is already finishing, so a second tap
                // does not restart it.
                if (!isFinishing()) {
                    endBackAnim();
                }
                break;
            case R.id.llLocation:
                // The picker opens only when the permission callback reports success; a refusal
                // leaves the current selection untouched.
                new PermissionRequestDialog(mContext, new Permissions() {

                    @Override
                    public void Callback(boolean isSucc) {
                        if(!isSucc){
                            return;
                        }
                        LocationChooseDialog locationChooseDialog = new LocationChooseDialog(mContext, pathCode, pathString, false);
                        locationChooseDialog.setOnClick(new DialogToolbarClick() {
                            @Override
                            public void onDone(Bundle bundle) {
                                // Picker results arrive in a Bundle under the MAP_* keys. The code
                                // path is what next() checks, so saving it here is what lets
                                // Continue proceed.
                                pathCode = bundle.getString(IntentExtraDataKeyConfig.MAP_PATHCODE);
                                App.registerUser.setCodepath(pathCode);
                                App.registerUser.setCity(bundle.getString(IntentExtraDataKeyConfig.MAP_CITY));
                                App.registerUser.setState(bundle.getString(IntentExtraDataKeyConfig.MAP_STATE));
                                App.registerUser.setCountry(bundle.getString(IntentExtraDataKeyConfig.MAP_COUNTRY));
                                // Rebuilt from the stored values: country "A", state "B" and city
                                // "C" give "A,B,C". A part that is null appears as the text "null"
                                // through string concatenation.
                                pathString = App.registerUser.getCountry() + "," + App.registerUser.getState() + "," + App.registerUser.getCity();
                                tvLocationCountry.setText(ckeckIsNullNotSymbol(App.registerUser.getCountry()));
                                tvLocationState.setText(ckeckIsNullNotSymbol(App.registerUser.getState()));
                                tvLocationCity.setText(ckeckIsNullNotSymbol(App.registerUser.getCity()));
                            }

                            // Dismissing the picker without choosing changes nothing.
                            @Override
                            public void onBack(Bundle bundle) {

                            }
                        });
                        locationChooseDialog.show();
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION).show();
                break;
            default:
                break;
        }
    }

    /**
     * 校验所在地并进入下一步
     */
    private void next() {
        // An empty or null code path means no location was picked. The alert toast is shown and
        // the contact link is made visible; tapping it opens FeedbackActivity.
        if (TextUtils.isEmpty(App.registerUser.getCodepath())) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_location_error), ToastMessage.STYLE_ALERT).show();
            contact_us.setVisibility(View.VISIBLE);
            return;
        }
        Intent it = new Intent(RegisterSixActivity.this, RegisterSevenActivity.class);
        startActivity(it);
    }

    @Override
    protected void onDestroy() {
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toolbar_rl_back and toolbar_rl_none come from BaseActivity. The back button is shown,
        // the other slot is hidden but keeps its space, and the toolbar background is made fully
        // transparent.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        setToolBgAlpha(0);
        toggleToolbarTitle(true);
        EventBus.getDefault().register(this);
        initAnimation();
    }

    @Subscribe
    public void onCloseActivityEvent(CloseActivityEvent event) {

        String action = event.getmActivityName();
        // Only events named "Register" close this screen. The same handler in the other register
        // steps lets one posted event close them all.
        if ("Register".equals(action)) {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the key-down of Back is consumed, and the exit animation then calls
                // finish(). Key-up and other keys fall through to the superclass.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    endBackAnim();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initAnimation() {
        tvTitle.setVisibility(View.VISIBLE);
        // The title runs the scales animation and keeps its end state through setFillAfter. The
        // location row and the button fade in through startAnimate.
        Animation scale = AnimationUtils.loadAnimation(this, R.anim.scales);
        scale.setFillAfter(true);
        tvTitle.startAnimation(scale);

        startAnimate(llLocation);
        startAnimate(btnContinue);
    }

    private void startAnimate(View view) {
        view.setVisibility(View.VISIBLE);
        // Each view starts transparent and 80 px lower. After a 500 ms delay it rises and fades in
        // over 500 ms, ending about 1 s after creation.
        view.setAlpha(0);
        view.setTranslationY(80);
        view.animate().setDuration(500L).setStartDelay(500L).alpha(1.0f).translationY(0);
    }

    private void endAnimate(View view) {
        // Reverse of startAnimate: over 300 ms the view fades out and drops 80 px. The delay is
        // set back to 0 because the view's animator still holds the 500 ms delay from
        // startAnimate.
        view.animate().setDuration(300L).alpha(0.0f).setStartDelay(0L).translationY(80);
    }

    private void endBackAnim() {
        endAnimate(llLocation);
        // Only the button's animation carries the finish listener. Both animations run for 300 ms
        // with no delay, so the row has faded by the time finish() runs.
        btnContinue.animate().setDuration(300L).alpha(0.0f).setStartDelay(0L).translationY(80).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            } }
        );
    }
}
