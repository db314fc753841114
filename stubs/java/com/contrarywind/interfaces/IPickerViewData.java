// Stand-in for the Android-PickerView library (com.contrarywind): an option that names the text a picker shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
