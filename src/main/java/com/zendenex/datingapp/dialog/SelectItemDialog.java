/*
 * The constructor loads the item list, marks the beans whose type is among the comma-separated
 * selected codes, and sets cancelability; onCreate shows them in a RecyclerView through
 * SelectItemAdapter, and done walks the same bean list, gathering each selected bean's name and
 * type in list order.
 */
package com.zendenex.datingapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.SelectItemAdapter;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.lib.Iinterface.DialogToolbarClick;
import com.zendenex.datingapp.mustache.MustacheBean;
import com.zendenex.datingapp.mustache.MustacheData;

import java.util.Arrays;
import java.util.List;

/**
 * Picks one choice (or several, for multi) of a profile item list. Done hands back MAP_STRING
 * (the labels), MAP_VALUSE (the codes, comma-separated) and MAP_SUM_VALUSE (the code, or the sum of
 * the codes); back hands back nothing chosen.
 */
public class SelectItemDialog extends Dialog {
    private final int titleRes;
    private final boolean multi;
    private final List<MustacheBean> beans;
    private DialogToolbarClick onClick;

    public SelectItemDialog(Context context, int id, int selected, int titleRes, boolean multi, boolean cancelable, boolean showNone) {
        // The int form turns the code into text, so selected 0 marks a bean of type 0.
        this(context, id, String.valueOf(selected), titleRes, multi, cancelable, showNone);
    }

    public SelectItemDialog(Context context, int id, String selected, int titleRes, boolean multi, boolean cancelable, boolean showNone) {
        super(context, R.style.alert_dialog);
        this.titleRes = titleRes;
        this.multi = multi;
        // showNone is passed negated as the second argument.
        this.beans = MustacheData.getData(id, !showNone);
        // A null or empty selection marks nothing; otherwise codes match as exact strings, so
        // "1,4" marks types 1 and 4 but " 4" with a space matches nothing.
        List<String> codes = Arrays.asList(TextUtils.isEmpty(selected) ? new String[0] : selected.split(","));
        for (MustacheBean bean : beans) {
            bean.setSelected(codes.contains(String.valueOf(bean.getType())));
        }
        // With false, the back key and outside taps don't close it, leaving the Back and Done
        // views as the ways out.
        setCancelable(cancelable);
    }

    public void setOnClick(DialogToolbarClick onClick) {
        this.onClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_item);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(titleRes);
        RecyclerView list = findViewById(R.id.rvSelect);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter works on the same bean list that done reads afterwards.
        SelectItemAdapter adapter = new SelectItemAdapter(getContext(), beans, 0, true);
        adapter.setMulti(multi);
        list.setAdapter(adapter);
        findViewById(R.id.tvDialogDone).setOnClickListener(v -> done());
        findViewById(R.id.tvDialogBack).setOnClickListener(v -> {
            dismiss();
            if (onClick != null) {
                // Back reports an empty Bundle, so the caller finds none of the MAP_ keys.
                onClick.onBack(new Bundle());
            }
        });
    }

    private void done() {
        StringBuilder names = new StringBuilder();
        StringBuilder codes = new StringBuilder();
        int sum = 0;
        for (MustacheBean bean : beans) {
            if (bean.isSelected()) {
                // The separator is added only after the first entry, so there is no leading comma.
                names.append(names.length() > 0 ? "," : "").append(bean.getName());
                codes.append(codes.length() > 0 ? "," : "").append(bean.getType());
                // Example: selected types 1 and 4 give MAP_VALUSE "1,4" and MAP_SUM_VALUSE 5; with
                // nothing selected both strings are empty and the sum is 0.
                sum += bean.getType();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString(IntentExtraDataKeyConfig.MAP_STRING, names.toString());
        bundle.putString(IntentExtraDataKeyConfig.MAP_VALUSE, codes.toString());
        bundle.putInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE, sum);
        dismiss();
        if (onClick != null) {
            onClick.onDone(bundle);
        }
    }
}
