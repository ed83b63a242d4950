/*
 * First registration screen: its button starts a fresh registration by replacing App.registerUser
 * with a new empty bean, then hands control to the host's listener. The later steps write into
 * that bean, so it has to be created here before they run, and replacing it drops any answers from
 * an earlier attempt.
 */
package com.zendenex.transgapp.fragment;

import android.view.View;

import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.transgapp.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.fragment_start_birth)
public class BirthStartFragment extends BaseFragment {

    private View.OnClickListener onClickListener;

    @Event({R.id.btnBirthStart})
    private void OnClick(View view) {

        switch (view.getId()) {
            case R.id.btnBirthStart:
                //生成注册用户bean
                App.registerUser = new UserBasicBean();
                if(onClickListener != null){
                    onClickListener.onClick(view);
                }
                break;
        }
    }

    /**
     * Returns this so the host can create and configure the fragment in one chain.
     */
    public BirthStartFragment setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

}
