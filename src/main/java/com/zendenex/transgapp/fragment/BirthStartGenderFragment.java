/*
 * Registration step in which the user picks a gender from MustacheData list 1030. The adapter's
 * selection callback writes the chosen item's type into App.registerUser. Continue lets the host
 * advance only once that gender differs from AppType.GENDER_NO. App.registerUser must already
 * exist, as BirthStartFragment creates it.
 */
package com.zendenex.transgapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zendenex.datingapp.adapter.SelectItemAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.lib.Iinterface.ItemSelectClick;
import com.zendenex.datingapp.mustache.MustacheBean;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;
import com.zendenex.transgapp.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：注册性别
 */

@ContentView(R.layout.fragment_start_birth_gender)
public class BirthStartGenderFragment extends BaseFragment{

    @ViewInject(R.id.tvTitle)
    private View tvTitle;

    private View.OnClickListener onClickListener;

    @ViewInject(R.id.rvData)
    private RecyclerView rvData;

    @ViewInject(R.id.btnContinue)
    private Button btnContinue;

    /**
     * Replaced by the list from MustacheData in initData.
     */
    private List<MustacheBean> mSelectBeans = new ArrayList<MustacheBean>();
    private SelectItemAdapter mSelectItemAdapter;

    public BirthStartGenderFragment setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Event({R.id.btnContinue})
    private void OnClick(View view) {

        switch (view.getId()) {

            case R.id.btnContinue:

                next();

                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initAnimation();
    }



    /**
     * 初始动画
     */
    private void initAnimation() {
        //控件缩放动画
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scales);
        animation.setFillAfter(true);
        tvTitle.startAnimation(animation);

        startAnimate(rvData);
        startAnimate(btnContinue);
    }
    /**
     * Same entrance as the avatar step: the view rises 80 pixels and fades to full opacity over
     * 500 ms after a 500 ms delay.
     */
    private void startAnimate(View view){
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
        view.setTranslationY(80);
        view.animate().setDuration(500).setStartDelay(500).alpha(1).translationY(0);
    }
    private void initData(){
        rvData.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity()));
        mSelectBeans = MustacheData.getData(1030,true);
        mSelectItemAdapter = new SelectItemAdapter(getContext(), mSelectBeans,0,false);
        rvData.setAdapter(mSelectItemAdapter);
        mSelectItemAdapter.setItemSelectClick(new ItemSelectClick() {
            @Override
            public void OnClick(String k, String v, int type, int pos) {
                //保存选中内容
                if(!TextUtils.isEmpty(k)){
                    // Stores the callback's type argument as the gender, not its key; an empty key
                    // leaves the earlier choice in place.
                    App.registerUser.setGender(type);
                }
            }
        });
        mSelectItemAdapter.notifyDataSetChanged();
    }


    private void next(){
        // GENDER_NO means no choice has been made yet, so a toast is shown and the step stays put.
        if(App.registerUser.getGender()==AppType.GENDER_NO){
            ToastMessage.makeText(getActivity(), getString(R.string.enter_reg_gender_format_error), ToastMessage.STYLE_ALERT).show();
            return;
        }
        if(onClickListener != null){
            // Called with a null view, so the host's listener cannot rely on its view argument.
            onClickListener.onClick(null);
        }
    }


}
