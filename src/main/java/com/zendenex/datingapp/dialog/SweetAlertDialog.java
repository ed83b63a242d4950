/*
 * Builds a styled dialog whose setters only store text and then call refresh. refresh copies the
 * stored values into the views once onCreate has found them, and before that it returns at once,
 * so any text set before the dialog is shown is applied when the dialog is created. The type given
 * to the constructor decides the mark, the spinner, the confirm button and whether back closes the
 * dialog. Both buttons dismiss first and then call their listener.
 */
package com.zendenex.datingapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendenex.datingapp.R;

/**
 * The app's alert: a coloured mark for its type (error, success, warning, or a spinner for
 * progress), a title, a text and up to two buttons. A button dismisses the dialog, then tells its
 * listener.
 */
public class SweetAlertDialog extends Dialog {
    /**
     * Type codes passed to the constructor; they choose the mark drawable and whether the spinner,
     * the mark and the confirm button show.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    /**
     * Fixed at construction and read by onCreate and refresh, so a dialog keeps its type for its
     * whole life.
     */
    private final int type;
    private String titleText;
    private String contentText;
    private String confirmText;
    private String cancelText;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;
    /**
     * Null until onCreate runs; refresh treats a null titleView as the sign that the views are not
     * ready yet.
     */
    private TextView titleView, contentView, confirmButton, cancelButton;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int type) {
        super(context, R.style.alert_dialog);
        this.type = type;
        // A progress dialog ignores back, while every other type closes on back; an outside tap
        // closes no type until setCancel changes it.
        setCancelable(type != PROGRESS_TYPE);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sweet_alert);
        titleView = findViewById(R.id.title_text);
        contentView = findViewById(R.id.content_text);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
        View mark = findViewById(R.id.type_mark);
        findViewById(R.id.progress).setVisibility(type == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        // Normal and progress dialogs hide the mark. Any other type except error or success gets
        // the warning drawable, so WARNING_TYPE shows a visible mark with alert_warning.
        mark.setVisibility(type == PROGRESS_TYPE || type == NORMAL_TYPE ? View.GONE : View.VISIBLE);
        mark.setBackgroundResource(type == ERROR_TYPE ? R.drawable.alert_error
                : type == SUCCESS_TYPE ? R.drawable.alert_success : R.drawable.alert_warning);
        confirmButton.setOnClickListener(v -> {
            // The dialog is already dismissed when the listener runs; with no listener the button
            // only closes it.
            dismiss();
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            }
        });
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            }
        });
        // Applies the texts that setters stored before the dialog was shown, when refresh could
        // not yet reach the views.
        refresh();
    }

    private void refresh() {
        if (titleView == null) {
            return;
        }
        titleView.setText(titleText);
        contentView.setText(contentText);
        // A null or empty content text removes the content line from the layout.
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        // With no confirm text set, the button falls back to the dialog_ok string.
        confirmButton.setText(confirmText == null ? getContext().getString(R.string.dialog_ok) : confirmText);
        confirmButton.setVisibility(type == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        cancelButton.setText(cancelText);
        // The cancel button appears only when cancelText is non-null, so an empty string still
        // shows an empty button.
        cancelButton.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
    }

    private String text(int res) {
        return getContext().getString(res);
    }

    /**
     * Stores the title and updates the view at once if it exists; returning this lets calls chain.
     */
    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        refresh();
        return this;
    }

    /**
     * The resource overloads resolve the string through the dialog's context and then use the
     * String setter.
     */
    public SweetAlertDialog setTitleText(int res) {
        return setTitleText(text(res));
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setContentText(int res) {
        return setContentText(text(res));
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setConfirmText(int res) {
        return setConfirmText(text(res));
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setCancelText(int res) {
        return setCancelText(text(res));
    }

    /**
     * Listeners are read at click time, so they need no refresh and may be set before or after
     * show.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    /**
     * Whether back and a tap outside close the dialog.
     */
    public SweetAlertDialog setCancel(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
        return this;
    }
}
