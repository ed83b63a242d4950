/*
 * Base fragment that gives subclasses one reusable progress dialog, one-shot error and success
 * dialogs, and a handler that turns a fine-location permission result into a callback. The loading
 * dialog is created lazily on the first ShowLoading and kept in pDialog. Every show*Msg method
 * calls DismissLoading first, so an open spinner closes before the message dialog appears. The
 * view is built by xUtils injection in onCreateView. mContext is filled only in onCreate, so it is
 * null before that point.
 */
package com.zendenex.datingapp.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.lib.Iinterface.Permissions;
import com.zendenex.datingapp.utils.SystemUtils;

import org.xutils.x;

public abstract class BaseFragment extends Fragment{
    /**
     * Created once and then reused, so repeated ShowLoading calls reshow the same dialog instead
     * of stacking new ones.
     */
    private SweetAlertDialog pDialog = null;
    public Context mContext;

    private Permissions mPermissionsEvent = null;

    /**
     * Does nothing when no loading dialog has been created yet.
     */
    public void DismissLoading() {
        if (pDialog != null){
            pDialog.dismiss();
        }
    }

    public void ShowLoading(){
        if (pDialog == null){
            pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        }
        pDialog.setTitleText(getString(R.string.system_loading))
                .show();
    }

    public void ToastShow(String error){
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns a text value into a comma-terminated piece. Empty input, null (caught by isEmpty) or
     * any casing of the text "null" gives "". Anything else gets a trailing comma, so "Paris"
     * gives "Paris," and "NULL" gives "".
     */
    public String ckeckIsNull(String var){
        if (TextUtils.isEmpty(var)){
            return "";
        }
        if ("null".equals(var.toLowerCase())){
            return "";
        }
        return var + ",";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so later callbacks, such as the settings click in the permission dialog,
        // have a context; it stays null until onCreate runs.
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout declared for this class, binds its annotated views and
        // returns the root view for the fragment.
        return x.view().inject(this, inflater, container);
    }

    /**
     * A result that the host activity hands on from its onActivityResult.
     */
    public void onFragmentResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    //检查权限
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Compared against grantResults entries; 0 is the value Android reports for a granted
     * permission.
     */
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are ignored here.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first requested permission is examined, and only when it is fine location;
            // any other result, or an interrupted request with no results, is ignored.
            if (permissions.length > 0 && grantResults.length > 0
                    && Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permissions[0])) {
                if (grantResults[0] == PERMISSIONS_GRANTED) {
                    // No callback is set in this class; without one the result only closes the
                    // request.
                    if (mPermissionsEvent != null) {
                        mPermissionsEvent.Callback(true);
                    }
                }else {
                    // On denial, shows the system_permission error whose confirm button opens this
                    // app's settings page, where the user can grant the permission by hand.
                    showErrorMsg(R.string.system_permission, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            //跳转到应用设置界面
                            SystemUtils.getAppDetailSettingIntent(mContext);
                        }
                    });
                    if (mPermissionsEvent != null) {
                        mPermissionsEvent.Callback(false);
                    }
                }
            }
        }
    }
    
    //错误信息
    public void showErrorMsg(int msg){
        // Closing the spinner first keeps it from staying on screen behind the error dialog.
        DismissLoading();
        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(msg))
                .show();
    }

    //服务器错误信息
    public void showSerErrorMsg(int msg){
        // Here the int is a server error code that ErrorCodeConfig maps to text, not a string
        // resource id.
        DismissLoading();
        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText(ErrorCodeConfig.getErrorString(msg))
                .show();
    }

    //成功信息
    public void showSuccessMsg(int msg){
        DismissLoading();
        new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(getString(msg))
                .show();
    }

    //错误信息
    public void showErrorMsg(int msg, SweetAlertDialog.OnSweetClickListener listener){
        // The listener runs when the confirm button is pressed, so the caller can act after the
        // user acknowledges the message.
        DismissLoading();
        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                .setConfirmClickListener(listener)
                .setTitleText(getString(msg))
                .show();
    }

    //成功信息
    public void showSuccessMsg(int msg, SweetAlertDialog.OnSweetClickListener listener){
        DismissLoading();
        new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                .setConfirmClickListener(listener)
                .setTitleText(getString(msg))
                .show();
    }
}
