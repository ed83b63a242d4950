/*
 * Wraps an ICustomCallback as an xUtils CommonCallback of ResponseBean, forwarding success, error
 * and finished events to it.
 */
package com.zendenex.datingapp.http;

import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.service.TaskManager;

import org.xutils.common.Callback;

public class CustomCallback implements Callback.CommonCallback<ResponseBean> {

    private ICustomCallback mICustomCallback;

    public CustomCallback(final ICustomCallback mICustomCallback) {
        this.mICustomCallback = mICustomCallback;
    }

    @Override
    public void onSuccess(ResponseBean result) {
        // A session-invalidation status starts the relogin service first, but the result is still
        // passed on, so the wrapped callback must handle that status too.
        if (result.getStatus() == ErrorCodeConfig.Session_Invalidation) {
            TaskManager.StartReloginSrvice();
        }
        mICustomCallback.onSuccess(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        mICustomCallback.onError(ex, isOnCallback);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        mICustomCallback.onFinished();
    }
}
