package com.zendenex.datingapp.dialog;

import android.content.Context;
import android.content.Intent;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.PaymentActivity;

/**
 * The paywall prompt: what gold unlocks, and Upgrade to the payment screen. aiGlam words it for
 * the AI glam editor, whose edits gold members get.
 */
public class UpgradeDialog extends SweetAlertDialog {

    public UpgradeDialog(Context context) {
        this(context, false);
    }

    /**
     * aiGlam only changes the content text. The title and buttons stay the same.
     */
    public UpgradeDialog(Context context, boolean aiGlam) {
        super(context, WARNING_TYPE);
        setTitleText(R.string.upgrade_title);
        setContentText(aiGlam ? R.string.upgrade_ai_glam_content : R.string.upgrade_message_content);
        setConfirmText(R.string.upgrade_now);
        setCancelText(R.string.dialog_cancel);
        // Upgrade opens the payment screen after the dialog has closed. Cancel only closes it.
        setConfirmClickListener(d -> context.startActivity(new Intent(context, PaymentActivity.class)));
    }
}
