// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): told each date turned to in a TimePickerView.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
