/*
 * Collects settings through chained setters, and showMenu builds a fresh Dialog holding a vertical
 * list of rows: the title if wanted and set, one row per item, then cancel; an item tap closes it
 * and reports the item's index.
 */
package com.zendenex.datingapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenex.datingapp.R;

/**
 * A menu that rises from the bottom: an optional title, one row per item and a cancel row.
 */
public class ActionSheetDialog {
    private final Context context;
    /**
     * Empty by default, so showMenu without addItems shows only the cancel row and any title.
     */
    private String[] items = new String[0];
    private String title;
    private boolean needTitle = true;
    private String cancelTitle;
    private boolean cancelableOutside = true;
    private MenuItemClickListener itemClickListener;

    public interface MenuItemClickListener {
        void onItemClick(int position);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
        // Default cancel label; setCancelButtonTitle replaces it.
        this.cancelTitle = context.getString(R.string.dialog_cancel);
    }

    public ActionSheetDialog setCancelableOnTouchMenuOutside(boolean cancelable) {
        cancelableOutside = cancelable;
        return this;
    }

    public ActionSheetDialog setCancelButtonTitle(String title) {
        cancelTitle = title;
        return this;
    }

    public ActionSheetDialog setNeedTitle(boolean needTitle) {
        this.needTitle = needTitle;
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Replaces rather than appends: addItems("A") then addItems("B") leaves only B.
     */
    public ActionSheetDialog addItems(String... items) {
        this.items = items;
        return this;
    }

    public ActionSheetDialog setItemClickListener(MenuItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /**
     * Appends one centered, full-width row and returns it so the caller can attach a listener or
     * disable it.
     */
    private TextView row(LinearLayout menu, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 36, 0, 36);
        row.setBackgroundResource(R.color.white);
        menu.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void showMenu() {
        // A new Dialog on every call, so setter changes apply to the next showMenu.
        Dialog dialog = new Dialog(context, R.style.alert_dialog);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        if (needTitle && title != null) {
            // Disabled, so the title row ignores taps.
            row(menu, title).setEnabled(false);
        }
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            // position is a final copy of i for the lambda; items count from 0, with the title not
            // included.
            row(menu, items[i]).setOnClickListener(v -> {
                // Closed before the callback, so a listener that opens another dialog does so
                // after this one is gone.
                dialog.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
        View cancel = row(menu, cancelTitle);
        cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(menu);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
