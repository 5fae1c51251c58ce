// Replacement for Android-PickerView (not served): an option that names its own text in the picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
