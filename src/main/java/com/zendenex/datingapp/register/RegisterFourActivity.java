/*
 * Registration step: a two-column gender list writes the chosen key into App.registerUser, a date
 * picker writes the birthday and age there, and Continue checks both before opening the role step.
 * Because the values live in the shared registerUser, the screen shows a gender or birthday
 * already stored there. It finishes on back, or when a CloseActivityEvent named Register arrives
 * on the EventBus.
 */
package com.zendenex.datingapp.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.SelectItemAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.utils.DateUtils;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.Calendar;

/**
 * Registration step that collects the gender and the birthday (members are 18 or older) into
 * App.registerUser, then goes on to the role.
 */
@ContentView(R.layout.activity_register_four)
public class RegisterFourActivity extends BaseActivity {
    /**
     * Both the picker's newest selectable date and the Continue check use this age.
     */
    private static final int MIN_AGE = 18;

    @ViewInject(R.id.rvGender)
    private RecyclerView rvGender;
    @ViewInject(R.id.tvBirthday)
    private TextView tvBirthday;

    @Event({R.id.btnContinue, R.id.toolbar_rl_back, R.id.tvBirthday})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                next();
                break;
            case R.id.tvBirthday:
                pickBirthday();
                break;
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    private void pickBirthday() {
        // latest is today minus MIN_AGE years, the newest allowed birthday; earliest is today
        // minus 100 years, the oldest.
        Calendar latest = Calendar.getInstance();
        latest.add(Calendar.YEAR, -MIN_AGE);
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.YEAR, -100);
        // A separate Calendar set to latest's time, so the picker opens on the newest allowed
        // birthday.
        Calendar selected = Calendar.getInstance();
        selected.setTime(latest.getTime());
        // setType shows only the year, month and day columns, and setRangDate keeps the choice
        // between 100 and 18 years back.
        new TimePickerBuilder(mContext, (date, view) -> {
            // The birthday is stored as FormatyyyyMMddStr formats it and the age is computed from
            // the same date; next() checks both.
            App.registerUser.setBirthday(DateUtils.FormatyyyyMMddStr(date));
            App.registerUser.setAge(DateUtils.calculateAge(date));
            tvBirthday.setText(App.registerUser.getBirthday());
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.theme_color))
                .setCancelColor(ContextCompat.getColor(mContext, R.color.text_color))
                .setBgColor(ContextCompat.getColor(mContext, R.color.white))
                .setDate(selected)
                .setRangDate(earliest, latest)
                .build().show();
    }

    private void next() {
        // Gender is checked first: while it equals AppType.GENDER_NO an alert toast is shown and
        // the screen stays.
        if (App.registerUser.getGender() == AppType.GENDER_NO) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_gender), ToastMessage.STYLE_ALERT).show();
            return;
        }
        // A null birthday means nothing was picked; a stored age under 18 also fails, so an age of
        // 17 is refused even with a birthday set.
        if (App.registerUser.getBirthday() == null || App.registerUser.getAge() < MIN_AGE) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_birthday), ToastMessage.STYLE_ALERT).show();
            return;
        }
        // Both checks passed: the role step opens on top, and this screen is not finished, so back
        // returns to it.
        startActivity(new Intent(this, RegisterMyRoleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that a Register CloseActivityEvent can finish this step; onDestroy
        // unregisters it again.
        EventBus.getDefault().register(this);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        rvGender.setLayoutManager(new GridLayoutManager(this, 2));
        // The gender choices are list 1001 without its code-0 entry, and the gender already in
        // registerUser is passed as the preselected one.
        SelectItemAdapter adapter = new SelectItemAdapter(this, MustacheData.getData(1001, true), App.registerUser.getGender(), false);
        // Each tap writes the item's key into registerUser as the gender, and next() reads it from
        // there.
        adapter.setItemSelectClick((code, value, key, position) -> App.registerUser.setGender(key));
        rvGender.setAdapter(adapter);
        // A birthday already in registerUser is shown; otherwise the layout's own text stays.
        if (App.registerUser.getBirthday() != null) {
            tvBirthday.setText(App.registerUser.getBirthday());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A finished sign-up closes every step.
     */
    @Subscribe
    public void onCloseActivityEvent(CloseActivityEvent event) {
        // Only the name "Register" closes this step; events with other names are ignored.
        if ("Register".equals(event.getmActivityName())) {
            finish();
        }
    }
}
