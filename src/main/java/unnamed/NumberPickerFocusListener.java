/*
 * On focus gain, selects all text in the picker's edit field so typing replaces it; on loss,
 * collapses the selection to the start and passes the view that lost focus to
 * NumberPicker.validateInput.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.ui_elements.NumberPicker;

public class NumberPickerFocusListener implements View.OnFocusChangeListener {
  final NumberPicker picker;

  public NumberPickerFocusListener(NumberPicker picker) {
    this.picker = picker;
  }

  public void onFocusChange(final View v, final boolean hasFocus) {
    if (hasFocus) {
      NumberPicker.getEditText(picker).selectAll();
    } else {
      NumberPicker.getEditText(picker).setSelection(0, 0);
      NumberPicker.validateInput(picker, v);
    }
  }
}
