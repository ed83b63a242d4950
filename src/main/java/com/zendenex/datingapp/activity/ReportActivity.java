/*
 * Collects a report against another user, made of a reason picked from a list and optional free
 * text, and sends it to the server. onCreate sets the source type from the intent and records each
 * list click as the report type in reportBean; the submit button adds the typed text and the
 * reported user code from the intent, then calls post. post rejects a report type of 0; otherwise
 * it sends the report and, on success, shows a message and closes the screen 1500 ms later.
 * postCall holds the request so onDestroy can cancel it.
 */
package com.zendenex.datingapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.SelectItemAdapter;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.ReportBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.lib.Iinterface.ItemSelectClick;
import com.zendenex.datingapp.mustache.MustacheBean;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.utils.AndroidBug5497Workaround;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_report)
public class ReportActivity extends BaseActivity{
    @ViewInject(R.id.rvReportList)
    private RecyclerView rvReportList;
    @ViewInject(R.id.etReportReason)
    private EditText etReportReason;
    private List<MustacheBean> mSelectBeans = new ArrayList<>();
    private SelectItemAdapter mSelectItemAdapter;
    /**
     * Gathers the report's fields across onCreate, the reason list click and the submit button;
     * reporttype stays 0 until an item is clicked.
     */
    private ReportBean reportBean = new ReportBean();
    Callback.Cancelable postCall;

    @Event({R.id.toolbar_rl_back, R.id.toolbar_btn_none})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.toolbar_btn_none:
                // The loading dialog is opened before post() validates the reason type; the
                // message shown when post returns early dismisses it.
                ShowLoading(getString(R.string.submitting));
                reportBean.setReportwhy(etReportReason.getText().toString());
                reportBean.setReportuc(getIntent().getStringExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_USERCODE));
                // Source type and report type come from reportBean, filled in onCreate and by the
                // list click listener.
                post(reportBean.getReportuc(),reportBean.getSouretype(),reportBean.getReporttype(),reportBean.getReportwhy());
                break;
        }
    }

    private void post(String userCode, int sourceType,int reportType, String msg){
        // A reporttype of 0, the value before any list click, counts as no reason chosen, and
        // nothing is sent.
        if (reportType==0){
            ShowTopErrMsg(R.string.reason_report_error);
            return;
        }
        postCall= HttpHelper.postReport(userCode, sourceType,reportType,msg, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {
                if (data.getStatus()==ErrorCodeConfig.Success){
                    DismissLoading();
                    ShowTopMsg(R.string.feedback_post_success);
                    // Closes the screen 1500 ms later, leaving the success message on screen
                    // meanwhile.
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }else{
                    // showSerErrorMsg dismisses the loading dialog.
                    showSerErrorMsg(data.getStatus());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error only removes the loading dialog; the screen stays open so the
                // user can submit again.
                DismissLoading();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.set_Report));
        toolbar_btn_none.setText(R.string.btn_submit);
        AndroidBug5497Workaround.assistActivity(findViewById(R.id.msv));
        // Source type is read from the INPUT_TYPE extra, with 1 used when the extra is absent.
        reportBean.setSouretype(getIntent().getIntExtra(IntentExtraDataKeyConfig.INPUT_TYPE, 1));
        rvReportList.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        mSelectBeans = MustacheData.getData(1014, true);
        // The cast requires MustacheData.getData to return an ArrayList; the list position
        // selected here becomes the report type.
        mSelectItemAdapter = new SelectItemAdapter(this, (ArrayList<MustacheBean>) mSelectBeans, 0, true);
        rvReportList.setAdapter(mSelectItemAdapter);
        mSelectItemAdapter.notifyDataSetChanged();
        mSelectItemAdapter.setItemSelectClick(new ItemSelectClick() {
            @Override
            public void OnClick(String typeid, String typename, int position,int id) {
                // The clicked position, not typeid, is stored as the report type.
                reportBean.setReporttype(position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a report request still in progress when the screen is destroyed.
        if (postCall!=null){
            postCall.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        // Unlike the access request screen, toolbar_rl_none is shown here, next to the submit
        // button labelled in onCreate.
        toolbar_rl_none.setVisibility(View.VISIBLE);
    }
}
