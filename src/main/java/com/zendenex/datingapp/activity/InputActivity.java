/*
 * Lets the user edit one text field of their profile and save it. An int extra picks the field: -1
 * (also the default) is about-me, -2 is job, -3 is the about-me of the birth-profile object.
 * onCreate prefills the multi-line box from the user held by App and shows the keyboard. The
 * toolbar confirm action cleans the text, writes it back into that same user, persists it and
 * queues a basic-info sync, then closes the screen. Taps on tvGold run a tap counter that flips a
 * cached test flag.
 */
package com.zendenex.datingapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.Utils;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_input)
public class InputActivity extends BaseActivity {

    @ViewInject(R.id.att_input_et_edittext_one)
    private EditText input_et_edittext_one;

    @ViewInject(R.id.att_input_et_edittext_plural)
    private EditText input_et_edittext_plural;

    @ViewInject(R.id.tvGold)
    private TextView tvGold;

    UserBasicBean user = null;
    /**
     * Selects which profile field this screen edits. It is read in onCreate and read again in
     * OnClick, so the confirm handler writes to the same field that was prefilled.
     */
    int inputType = -1;

    /**
     * Time of the previous counted tap. It is null until the first matching tap, so the first tap
     * never resets the count.
     */
    private Date lastTapTime = null;
    private final static String ABOUT_TEXT = "..915725..";
    /**
     * Number of matching taps made less than 500 ms apart. It goes back to 0 after a long gap or
     * after each toggle.
     */
    private int tapCount = 0;

    @Event(value = {R.id.toolbar_rl_back, R.id.toolbar_rl_none})//绑定单击事件(参数: 控件id)
    private void OnClick(View view) {
        // Back closes the keyboard and finishes without writing anything. Confirm
        // (toolbar_rl_none) saves first and then closes.
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                closeKeyboard();
                finish();
                break;
            case R.id.toolbar_rl_none:
                String temp = "";
                switch (inputType) {
                    case -1:
                        temp = input_et_edittext_plural.getText().toString();
                        // Empty text returns before finish(), so the screen stays open and the
                        // stored value is kept. A field cannot be cleared to an empty value from
                        // here.
                        if (TextUtils.isEmpty(temp))
                            return;
                        // Blank lines are removed first and sensitive words are filtered on the
                        // result. The value is persisted locally through App.saveUser before the
                        // basic-info sync is queued.
                        App.getUser_2().setNewaboutme(Utils.filterSensitiveWords(Utils.deleteUselessEnter(temp)));
                        App.saveUser();
                        TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        break;
                    case -2:
                        temp = input_et_edittext_plural.getText().toString();
                        if (TextUtils.isEmpty(temp))
                            return;
                        App.getUser_2().setJob(Utils.filterSensitiveWords(Utils.deleteUselessEnter(temp)));
                        App.saveUser();
                        TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        break;
                    case -3:
                        temp = input_et_edittext_plural.getText().toString();
                        if (TextUtils.isEmpty(temp))
                            return;
                        // The -3 case writes into the nested birth profile, not the top-level
                        // user. It still saves the whole user and syncs under SYNC_USERBASIC.
                        App.getUser_2()
                                .getRTbirthprofile()
                                .setNewaboutme(
                                        Utils.filterSensitiveWords(Utils.deleteUselessEnter(temp)));
                        App.saveUser();
                        TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        break;
                }
                // An inputType outside -1..-3 matches no case, so nothing is saved, but the screen
                // still closes.
                closeKeyboard();
                finish();
                break;
        }
    }

    // Thirty quick taps with the secret text toggle the test gold flag
    public void checkClick(String key) {
        // Only counts taps while the edit box holds exactly ABOUT_TEXT. Any other text ignores the
        // tap and leaves the counter unchanged.
        if (!key.equals(ABOUT_TEXT)) return;

        Date d = new Date();
        // A gap over 500 ms restarts the count from this tap. For example, taps at 0, 400 and 800
        // ms reach 3. A tap at 1400 ms (600 ms gap) resets the count and then increments it to 1.
        if (lastTapTime != null && d.getTime() - lastTapTime.getTime() > 500) {
            tapCount = 0;
        }
        tapCount++;
        lastTapTime = d;

        // The thirtieth counted tap flips the cached flag. The background turns red when the flag
        // is now on and blue when it is off. The count is then zeroed, so another 30 taps are
        // needed to flip it back.
        if (tapCount == 30) {
            CacheUtils.setTestPlayGold(!CacheUtils.getTestPlayGold());
            try {
                if (CacheUtils.getTestPlayGold()) {
                    tvGold.setBackgroundColor(Color.RED);
                } else {
                    tvGold.setBackgroundColor(Color.BLUE);
                }
            } catch (Exception e) {

            }
            tvGold.setVisibility(View.VISIBLE);
            tapCount = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from an extra, so the caller names the field being edited.
        setToolbarTitle(getIntent().getStringExtra(IntentExtraDataKeyConfig.INPUT_TITLE));
        inputType = getIntent().getIntExtra(IntentExtraDataKeyConfig.INPUT_TYPE, -1);
        toolbar_rl_none.setVisibility(View.VISIBLE);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        user = App.getUser_2();
        // Both boxes start hidden. Each handled case then reveals only the multi-line box.
        input_et_edittext_one.setVisibility(View.GONE);
        input_et_edittext_plural.setVisibility(View.GONE);
        switch (inputType) {
            case -1:
                // Prefill prefers newaboutme and falls back to aboutme when newaboutme is empty.
                // Case -3 below does the same on the birth profile.
                String aboutme = TextUtils.isEmpty(App.getUser_2().getNewaboutme()) ? App.getUser_2().getAboutme()
                        : App.getUser_2().getNewaboutme();
                input_et_edittext_plural.setText(aboutme);
                input_et_edittext_plural.setVisibility(View.VISIBLE);
                input_et_edittext_plural.requestFocus();
                // Returning true for the Enter key code marks the editor action as handled by this
                // listener.
                input_et_edittext_plural.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                    }
                });
                showKeyboard(input_et_edittext_plural);
                break;
            case -2:
                input_et_edittext_plural.setText(App.getUser_2().getJob());
                input_et_edittext_plural.setVisibility(View.VISIBLE);
                input_et_edittext_plural.requestFocus();
                input_et_edittext_plural.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                    }
                });
                showKeyboard(input_et_edittext_plural);
                break;
            case -3:
                String newaboutme = TextUtils.isEmpty(App.getUser_2().getRTbirthprofile().getNewaboutme()) ? App.getUser_2().getRTbirthprofile().getAboutme()
                        : App.getUser_2().getRTbirthprofile().getNewaboutme();
                input_et_edittext_plural.setText(newaboutme);
                input_et_edittext_plural.setVisibility(View.VISIBLE);
                input_et_edittext_plural.requestFocus();
                input_et_edittext_plural.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                    }
                });
                showKeyboard(input_et_edittext_plural);
                break;
        }

        // tvGold is made visible in both branches. Only the background differs: red while the flag
        // is on, transparent otherwise. A later toggle off in checkClick shows blue instead.
        if (CacheUtils.getTestPlayGold()) {
            tvGold.setBackgroundColor(Color.RED);
            tvGold.setVisibility(View.VISIBLE);
        } else {
            tvGold.setBackgroundColor(Color.TRANSPARENT);
            tvGold.setVisibility(View.VISIBLE);
        }

        // Each tap hands the current edit text to checkClick, which decides whether the tap
        // counts.
        tvGold.setOnClickListener(v -> {
            checkClick(input_et_edittext_plural.getText().toString());
        });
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
