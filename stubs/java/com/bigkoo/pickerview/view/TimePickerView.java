// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): a dialog of the platform's NumberPickers,
// one per shown date column, starting at now; OK hands the date to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final Context context;
    private final boolean[] type;
    private final OnTimeSelectListener listener;
    private final OnTimeSelectChangeListener changeListener;
    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private AlertDialog dialog;

    public TimePickerView(Context context, boolean[] type, OnTimeSelectListener listener,
                          OnTimeSelectChangeListener changeListener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.changeListener = changeListener;
    }

    public void show() {
        if (dialog == null) {
            final LinearLayout columns = new LinearLayout(context);
            columns.setGravity(Gravity.CENTER);
            for (int i = 0; i < FIELDS.length; i++) {
                if (i >= type.length || !type[i]) {
                    continue;
                }
                final int index = i;
                NumberPicker picker = new NumberPicker(context);
                picker.setMinValue(MIN[i]);
                picker.setMaxValue(i == 2 ? calendar.getActualMaximum(Calendar.DAY_OF_MONTH) : MAX[i]);
                picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                        onValueChanged(index, newVal);
                    }
                });
                pickers[i] = picker;
                columns.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            // The library by default lays its wheels over the bottom of the activity; this stub
            // uses an AlertDialog of platform NumberPickers instead.
            dialog = new AlertDialog.Builder(context)
                    .setView(columns)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The library hands back the view given to show(View), or null after
                            // show(); this stub hands back its own column layout.
                            listener.onTimeSelect(calendar.getTime(), columns);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                pickers[i].setValue(calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onValueChanged(int index, int value) {
        if (index <= 1) {
            // The day is kept within the new month: 31 March turned to April gives 30 April.
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(FIELDS[index], index == 1 ? value - 1 : value);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, days));
            if (pickers[2] != null) {
                pickers[2].setMaxValue(days);
                pickers[2].setValue(calendar.get(Calendar.DAY_OF_MONTH));
            }
        } else {
            calendar.set(FIELDS[index], value);
        }
        if (changeListener != null) {
            changeListener.onTimeSelectChanged(calendar.getTime());
        }
    }
}
