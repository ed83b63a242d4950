/*
 * Collects the user's nickname during registration and then hands control to a listener set by the
 * host. onViewCreated plays the entry animations, routes the keyboard's send, done and enter keys
 * to the same next() check the Continue button uses, and installs an input filter on the field.
 * next() needs a non-empty name of at least six characters, stores it on App.registerUser, hides
 * the keyboard and then calls the listener. If setOnClickListener was never called, the name is
 * still stored but nothing advances.
 */
package com.zendenex.transgapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;
import com.zendenex.transgapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_start_birth_nickname)
public class BirthStartNicknameFragment extends BaseFragment {

    @ViewInject(R.id.etNickname)
    private EditText etNickname;

    @ViewInject(R.id.btnContinue)
    private Button btnContinue;

    @ViewInject(R.id.tvTitle)
    private View tvTitle;

    private View.OnClickListener onClickListener;

    /**
     * Regex character class of ASCII and full-width punctuation; the input filter drops any typed
     * or pasted chunk that contains one of these characters.
     */
    private String speChat="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    @Event(R.id.btnContinue)
    private void OnClick(View view){
        int id=view.getId();
        if(id==R.id.btnContinue){
            next();
        }
    }

    /**
     * The title plays the scales animation resource and keeps its end state because of
     * setFillAfter, while the field and button fade and slide in through startAnimate.
     */
    private void initAnimation(){
        tvTitle.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scales);
        anim.setFillAfter(true);
        tvTitle.startAnimation(anim);

        startAnimate(etNickname);
        startAnimate(btnContinue);
    }
    private void next(){
        // Empty text is checked first, so "" shows the enter-nickname message rather than the
        // length message.
        if(TextUtils.isEmpty(etNickname.getText().toString())){
                ToastMessage.makeText(getActivity(),getString(R.string.enter_reg_nickname_error),ToastMessage.STYLE_ALERT).show();
        }else if(etNickname.getText().toString().length()<6){
            ToastMessage.makeText(getActivity(),getString(R.string.enter_reg_nickname_length),ToastMessage.STYLE_ALERT).show();
        }else{
            App.registerUser.setNickname(etNickname.getText().toString());
            // Without a listener the nickname is still saved, but the keyboard stays open and no
            // next step follows.
            if(onClickListener!=null){
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etNickname.getWindowToken(),0);
                // A null view is passed, so the listener must not rely on its argument.
                onClickListener.onClick(null);
            }
        }
    }
    private void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // source holds only the inserted chunk, not the whole field; returning "" drops
                // that chunk and returning null accepts it unchanged.
                Pattern pattern= Pattern.compile(speChat);
                Matcher matcher= pattern.matcher(source.toString());

                // Only a chunk that is exactly one space is caught here; a pasted "a b" passes
                // this test and is kept unless it also contains a listed punctuation character.
                if( source.equals(" " ))
                    return "";
                else if(matcher.find())
                    return "" ;
                else
                    return  null;
            }
        };
        // setFilters replaces every filter already on the field, including one a layout length
        // attribute would have added.
        editText.setFilters(new InputFilter[]{ filter });

    }
    /**
     * Each view starts transparent and 80 px lower, then after a 500 ms delay fades in and rises
     * to its layout position over 500 ms.
     */
    private void startAnimate(View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0);
        v.setTranslationY(80);
        long duration = 500;
        v.animate().setDuration(duration).setStartDelay(500).alpha(1).translationY(0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAnimation();
        etNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Send and Done actions, or a hardware Enter key-down, run the same validation as
                // the button; the Enter key-up is ignored, so one press submits once.
                if (i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_DONE || (null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
                    next();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        setEditTextInhibitInputSpace(etNickname);
    }

    /**
     * Returns this so the host can create and configure the fragment in one chained expression.
     */
    public BirthStartNicknameFragment setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
