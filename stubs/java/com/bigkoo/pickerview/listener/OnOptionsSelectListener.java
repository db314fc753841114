// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): told the option indexes confirmed in an
// OptionsPickerView, one per column (0 for a column that is not shown).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
