/*
 * Lists the costumes fetched by HttpHelper.getCostumes in a three-column grid and returns the
 * tapped one to the caller. Two lists run in step: costumes holds the parsed beans and urls holds
 * their picture addresses, which the adapter displays. Position i in the grid is therefore
 * costumes.get(i). The fetch starts once, in onCreate, behind the loading indicator.
 */
package com.zendenex.transgapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.adapter.MomentImageAdapter;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.AICostumeBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.transgapp.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The costumes of the AI editor; a tap returns the costume (as JSON in "result_data").
 */
@ContentView(R.layout.activity_costume_libs)
public class AIGlamCostumeLibsActivity extends BaseActivity {
    @ViewInject(R.id.rvCostumes)
    private RecyclerView rvCostumes;

    private final List<AICostumeBean> costumes = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();

    @Event(R.id.toolbar_rl_back)
    private void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.ai_glam_costumes);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        rvCostumes.setLayoutManager(new GridLayoutManager(this, 3));
        MomentImageAdapter adapter = new MomentImageAdapter(this, urls);
        adapter.setOnClickListener((view, data, position) -> {
            // The result is the whole bean serialised to JSON under "result_data". Finishing right
            // away hands it back to the caller with RESULT_OK.
            setResult(RESULT_OK, new Intent().putExtra("result_data", JSON.toJSONString(costumes.get(position))));
            finish();
        });
        rvCostumes.setAdapter(adapter);
        ShowLoading();
        HttpHelper.getCostumes(new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onSuccess(ResponseV3Bean response) {
                DismissLoading();
                // A non-success code shows the server error and leaves both lists empty.
                if (response.getCode() != ErrorCodeConfig.Success) {
                    ShowSerErrorTopMsg(response.getCode());
                    return;
                }
                // urls is filled in the same order as costumes, which keeps each grid position
                // pointing at the matching bean.
                costumes.addAll(JSON.parseArray(response.getData(), AICostumeBean.class));
                for (AICostumeBean costume : costumes) {
                    urls.add(costume.getUrl());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure only a message is shown, and the grid stays empty.
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
