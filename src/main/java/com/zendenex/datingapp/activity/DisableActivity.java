/*
 * Lets the user suspend or delete their account, then signs them out on the device. Both server
 * calls send the session id through HttpHelper. On a success status, each one runs the same
 * teardown: stop the TaskManager jobs, clear the caches, start the IM stop service, clear the
 * stored user, open SplashActivity, run dbDao.deleAll, finish, and post a CloseActivityEvent.
 * Deletion first asks for confirmation in a SweetAlertDialog. onDestroy cancels whichever request
 * handles are set.
 */
package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.im.manager.IMManager;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.CacheUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_disable)
public class DisableActivity extends BaseActivity {
    /**
     * Handles to the pending suspend and delete requests, kept so onDestroy can cancel them.
     */
    Callback.Cancelable disableCall,deleteCall;
    @Event(value={R.id.toolbar_rl_back,R.id.att_dis_bt_disable,R.id.att_dis_bt_cancel,R.id.att_dis_tv_delete})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.toolbar_rl_back://返回
                finish();
                break;
            case R.id.att_dis_bt_disable://确认暂停
                // With no stored user there is no session to send, so the tap does nothing.
                if (App.getUser_2() == null){
                    return;
                }
                ShowLoading();
                disableCall = HttpHelper.disable(App.getUser_2().getSessionid(), new ICustomCallback<ResponseBean>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // ShowTopErrMsg dismisses the loading dialog, here and on a non-success
                        // status.
                        ShowTopErrMsg(R.string.diasble_error);
                    }

                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        if (responseBean.getStatus() ==ErrorCodeConfig.Success) {

                            // The loading dialog is closed before teardown because the activity
                            // finishes a few lines below.
                            DismissLoading();
                            TaskManager.StopUpdaeUserInfo();
                            TaskManager.StopUpdataSrvice();
                            CacheUtils.CleanAllCache();
                            TaskManager.StartIMStopSrvice();
                            App.clearUser();
                            // SplashActivity is started before finish, so a screen remains after
                            // this one closes.
                            startActivity(new Intent(DisableActivity.this,SplashActivity.class));
                            DbDao dbDao=new DbDao();
                            dbDao.deleAll();
                            finish();
                            // The event carries MainActivity's class name. It is posted after
                            // finish has been requested, and its subscribers decide what closes.
                            EventBus.getDefault().post(new CloseActivityEvent(MainActivity.class.getName()));
                        }else {
                            ShowTopErrMsg(R.string.diasble_error);
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
            case R.id.att_dis_bt_cancel://取消暂停
                finish();
                break;

            case R.id.att_dis_tv_delete:
                // The confirm button is labelled with the cancel text and the cancel button with
                // the remove text. That is why the removal runs from the cancel click listener
                // below.
                SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                dialog.setContentText(R.string.delete_account_context);
                dialog.setConfirmText(R.string.dialog_cancel);
                dialog.setCancelText(R.string.remove);
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // If there is no user or no session id, no server call is made and the
                        // user is only signed out on the device. The service teardown and closing
                        // the IM connection run only when a user object still exists.
                        if (App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getSessionid())) {
                            if (App.getUser_2() != null) {
                                TaskManager.StopUpdaeUserInfo();
                                TaskManager.StopUpdataSrvice();
                                CacheUtils.CleanAllCache();
                                IMManager.getInstance().closeConnection();
                                TaskManager.StartIMStopSrvice();
                            }
                            App.clearUser();
                            startActivity(new Intent(DisableActivity.this, SplashActivity.class));
                            DbDao dbDao = new DbDao();
                            dbDao.deleAll();
                            finish();
                            EventBus.getDefault().post(new CloseActivityEvent(MainActivity.class.getName()));
                            return;
                        }
                        // With a session, the deletion goes to the server and the local teardown
                        // waits for a success status. A failure only shows the delete error
                        // message.
                        ShowLoading();
                       deleteCall= HttpHelper.delete(App.getUser_2().getSessionid(), new ICustomCallback<ResponseBean>() {
                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                ShowTopErrMsg(R.string.delete_error);
                            }

                            @Override
                            public void onSuccess(ResponseBean responseBean) {
                                if (responseBean.getStatus() ==ErrorCodeConfig.Success) {
                                    DismissLoading();
                                    TaskManager.StopUpdaeUserInfo();
                                    TaskManager.StopUpdataSrvice();
                                    CacheUtils.CleanAllCache();
                                    TaskManager.StartIMStopSrvice();
                                    App.clearUser();
                                    startActivity(new Intent(DisableActivity.this, SplashActivity.class));
                                    DbDao dbDao = new DbDao();
                                    dbDao.deleAll();
                                    finish();
                                    EventBus.getDefault().post(new CloseActivityEvent(MainActivity.class.getName()));
                                } else {
                                    ShowTopErrMsg(R.string.delete_error);
                                }
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                });
                // The title is set last and the dialog is shown. The delete request starts only
                // from the dialog's cancel button.
                dialog.setTitleText(R.string.delete_title).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.disable_title);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        toolbar_rl_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the callbacks from clearing the user or starting screens after the
        // activity is gone.
        if(disableCall!=null)
            disableCall.cancel();
        if(deleteCall!=null)
            deleteCall.cancel();
        super.onDestroy();
    }
}
