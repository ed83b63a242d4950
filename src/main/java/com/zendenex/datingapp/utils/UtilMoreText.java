package com.zendenex.datingapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a long text cut after a number of lines; a tap on the text goes to the click listener.
 */
public class UtilMoreText {
    private final Context context;
    private final TextView textView;
    private final String text;
    /**
     * By default all lines show until setShowLine is called.
     */
    private int showLine = Integer.MAX_VALUE;
    private View.OnClickListener onClickListener;

    public UtilMoreText(Context context, TextView textView, String text) {
        this.context = context;
        this.textView = textView;
        this.text = text;
    }

    public void setShowLine(int showLine) {
        this.showLine = showLine;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The setters take effect only through this method, so call it after them. A null listener
     * removes the click.
     */
    public void createString() {
        textView.setText(text);
        textView.setMaxLines(showLine);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(onClickListener);
    }
}
