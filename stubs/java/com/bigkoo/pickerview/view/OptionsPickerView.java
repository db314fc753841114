// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): a dialog of up to three linked platform
// NumberPickers (each column lists the options under the ones chosen to its left); OK hands the chosen indexes
// to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final int dividerColor;
    private final int textColorCenter;
    private final int contentTextSize;
    private List<? extends T> options1Items;
    private List<? extends List<? extends T>> options2Items;
    private List<? extends List<? extends List<? extends T>>> options3Items;
    private NumberPicker picker1;
    private NumberPicker picker2;
    private NumberPicker picker3;
    private AlertDialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int dividerColor,
                             int textColorCenter, int contentTextSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.dividerColor = dividerColor;
        this.textColorCenter = textColorCenter;
        this.contentTextSize = contentTextSize;
    }

    /** options2Items.get(i) lists the second column under option i, options3Items.get(i).get(j) the third. */
    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void show() {
        if (dialog == null) {
            final LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            View divider = new View(context);
            divider.setBackgroundColor(dividerColor);
            content.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            LinearLayout columns = new LinearLayout(context);
            content.addView(columns);
            picker1 = column(columns);
            picker2 = options2Items != null ? column(columns) : null;
            picker3 = options3Items != null ? column(columns) : null;
            NumberPicker.OnValueChangeListener relink = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillDependentColumns();
                }
            };
            picker1.setOnValueChangedListener(relink);
            if (picker2 != null) {
                picker2.setOnValueChangedListener(relink);
            }
            // The library by default lays its wheels over the bottom of the activity, with its own
            // title bar and confirm and cancel buttons. This stub shows platform NumberPickers in
            // an AlertDialog with OK and Cancel.
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(content)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The library passes the view given to show(View), or null after
                            // show(); this stub passes its own content layout.
                            listener.onOptionsSelect(picker1.getValue(), picker2 != null ? picker2.getValue() : 0,
                                    picker3 != null ? picker3.getValue() : 0, content);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        fill(picker1, options1Items);
        fillDependentColumns();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private NumberPicker column(LinearLayout columns) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                EditText selected = (EditText) picker.getChildAt(i);
                selected.setTextColor(textColorCenter);
                selected.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
            }
        }
        columns.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fillDependentColumns() {
        int i1 = picker1.getValue();
        if (picker2 != null) {
            fill(picker2, i1 < options2Items.size() ? options2Items.get(i1) : null);
        }
        if (picker3 != null) {
            List<? extends List<? extends T>> under1 = i1 < options3Items.size() ? options3Items.get(i1) : null;
            int i2 = picker2 != null ? picker2.getValue() : 0;
            fill(picker3, under1 != null && i2 < under1.size() ? under1.get(i2) : null);
        }
    }

    private void fill(NumberPicker picker, List<? extends T> items) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        int value = Math.min(picker.getValue(), texts.length - 1);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
    }
}
