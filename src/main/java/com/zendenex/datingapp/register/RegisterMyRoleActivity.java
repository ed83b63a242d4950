/*
 * Lets the user pick one role from a list during registration and moves on to RegisterSixActivity
 * once a role is set. The choices come from MustacheData and are shown by a SelectItemAdapter. The
 * adapter's click callback writes the chosen code into the shared App.registerUser, and the
 * Continue button only reads that field back. Entry and exit use view property animations, and the
 * exit animation is what finishes the screen. A "Register" CloseActivityEvent on EventBus also
 * finishes it, so the screen is registered in onCreate and unregistered in onDestroy.
 */
package com.zendenex.datingapp.register;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.SelectItemAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.lib.Iinterface.ItemSelectClick;
import com.zendenex.datingapp.mustache.MustacheBean;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_my_role)
public class RegisterMyRoleActivity extends BaseActivity {
    @ViewInject(R.id.att_reg_my_role_logo)
    private View att_reg_my_role_logo;
    @ViewInject(R.id.att_reg_recyclerview)
    private RecyclerView att_reg_recyclerview;
    @ViewInject(R.id.att_reg_my_role_btn_continue)
    private Button att_reg_my_role_btn_continue;

    private List<MustacheBean> mSelectBeans = new ArrayList<MustacheBean>();
    private SelectItemAdapter mSelectItemAdapter;

    /**
     * xUtils binds both ids to this handler. The Continue branch treats the role field as the only
     * record of the selection, so a role left in App.registerUser from an earlier visit also lets
     * the user through.
     */
    @Event({R.id.att_reg_my_role_btn_continue, R.id.toolbar_rl_back})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.att_reg_my_role_btn_continue:
                if (TextUtils.isEmpty(App.registerUser.getRole())) {
                    ToastMessage.makeText(RegisterMyRoleActivity.this, getString(R.string.enter_reg_my_role), ToastMessage.STYLE_ALERT).show();
                    return;
                } else {
                    Intent intent = new Intent(RegisterMyRoleActivity.this, RegisterSixActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.toolbar_rl_back:// 点击了返回按钮
                // Skipping when the screen is already finishing avoids starting the exit animation
                // again while it closes.
                if (!isFinishing()) {
                    endBackAnim();
                }
                break;
            default:
                break;
        }

    }

    private void endAnimate(View v) {
        v.animate().setDuration(300).alpha(0).translationY(80.0f);
    }

    /**
     * The logo leaves upward while the list and button drop 80 px over 300 ms. Only the button's
     * animator has the listener, so finish() runs when that animation ends rather than at once.
     */
    private void endBackAnim() {
        att_reg_my_role_logo.animate().setDuration(300).alpha(0).translationY(-80.0f);
        endAnimate(att_reg_recyclerview);
        att_reg_my_role_btn_continue.animate().setDuration(300).alpha(0).translationY(80.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                    }
                });
    }

    /**
     * Each view is made transparent and offset before it animates, so all three fade in and slide
     * into place over 800 ms with no delay: the logo from 80 px above, the list and button from 80
     * px below.
     */
    private void initAnimation() {
        att_reg_my_role_logo.setVisibility(View.VISIBLE);
        att_reg_my_role_logo.setAlpha(0);
        att_reg_my_role_logo.setTranslationY(-80.0f);
        att_reg_my_role_logo.animate().setDuration(800).alpha(1.0f).translationY(0);

        startAnimate(att_reg_my_role_btn_continue);
        startAnimate(att_reg_recyclerview);
    }

    private void initData() {
        att_reg_recyclerview.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        mSelectBeans = MustacheData.getData(1018, true);
        // The cast requires MustacheData.getData to return an ArrayList; any other List type would
        // throw ClassCastException here.
        mSelectItemAdapter = new SelectItemAdapter(this, (ArrayList<MustacheBean>) mSelectBeans, 0, true);
        att_reg_recyclerview.setAdapter(mSelectItemAdapter);
        mSelectItemAdapter.notifyDataSetChanged();
        mSelectItemAdapter.setItemSelectClick(new ItemSelectClick() {
            @Override
            public void OnClick(String code, String value, int key, int position) {
                // The item's code, not its display value, is stored as the role, and each click
                // overwrites the previous choice.
                App.registerUser.setRole(code);
            }
        });
    }

    private void startAnimate(View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0);
        v.setTranslationY(80.0f);
        v.animate().setDuration(800).alpha(1.0f).translationY(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on the down event so the system does not close the screen at once;
        // endBackAnim finishes it after the exit animation instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            endBackAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        setToolBgAlpha(0f);
        setToolbarTitle(R.string.register);
        setProgreass(6, 3);
        EventBus.getDefault().register(this);
        initData();
        initAnimation();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onCloseActivityEvent(CloseActivityEvent event) {
        // Every registration screen matches the same name, so one posted event closes the whole
        // flow.
        if ("Register".equals(event.getmActivityName())) {
            finish();
        }
    }
}
