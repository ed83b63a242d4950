// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): a dialog with
// the platform's date picker inside the builder's range; submit hands the date to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder builder;
    private Dialog dialog;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        dialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);
        DatePicker picker = new DatePicker(builder.context);
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (builder.startDate != null) {
            picker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            picker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        root.addView(picker);
        LinearLayout buttons = new LinearLayout(builder.context);
        Button cancel = new Button(builder.context);
        cancel.setText(builder.cancelText);
        cancel.setTextColor(builder.cancelColor);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button submit = new Button(builder.context);
        submit.setText(builder.submitText);
        submit.setTextColor(builder.submitColor);
        submit.setOnClickListener(v -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            // After clear(), only year, month and day are set, so the listener always gets local
            // midnight of the chosen day. Android-PickerView's wheels can also carry hours,
            // minutes and seconds.
            chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            dialog.dismiss();
            builder.listener.onTimeSelect(chosen.getTime(), v);
        });
        buttons.addView(cancel);
        buttons.addView(submit);
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
    }
}
