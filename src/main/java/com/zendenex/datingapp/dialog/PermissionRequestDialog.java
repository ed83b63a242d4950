/*
 * show is the entry point: allGranted checks each permission with ContextCompat, and the alert is
 * displayed only if at least one is missing.
 */
package com.zendenex.datingapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.lib.Iinterface.Permissions;

/**
 * Asks for runtime permissions after saying why. When all are held already it answers yes at
 * once without showing; otherwise Allow asks the system (the answer reaches the callback through
 * BaseActivity.onRequestPermissionsResult) and Cancel answers no.
 */
public class PermissionRequestDialog extends SweetAlertDialog {
    private final Context context;
    private final Permissions callback;
    private final String[] permissions;

    public PermissionRequestDialog(Context context, Permissions callback, String... permissions) {
        super(context, WARNING_TYPE);
        this.context = context;
        this.callback = callback;
        this.permissions = permissions;
        setTitleText(R.string.permission_request_title);
        setContentText(R.string.permission_request_content);
        setConfirmText(R.string.permission_allow);
        setCancelText(R.string.dialog_cancel);
        // Allow only starts the system request; the result arrives later and does not come from
        // this listener.
        setConfirmClickListener(d -> request());
        // Cancel reports false at once.
        setCancelClickListener(d -> callback.Callback(false));
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            // One missing permission is enough to show the dialog; an empty permission list counts
            // as all granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void request() {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            // Stored on the activity so its onRequestPermissionsResult can answer this callback; a
            // later request on the same activity replaces it.
            activity.mPermissions = callback;
            ActivityCompat.requestPermissions(activity, permissions, activity.PERMISSION_REQUEST_CODE);
        } else if (context instanceof Activity) {
            // A plain Activity gets the system request with request code 0 and no callback stored.
            ActivityCompat.requestPermissions((Activity) context, permissions, 0);
        }
    }

    @Override
    public void show() {
        if (allGranted()) {
            // Answers true without displaying anything.
            callback.Callback(true);
        } else {
            super.show();
        }
    }
}
