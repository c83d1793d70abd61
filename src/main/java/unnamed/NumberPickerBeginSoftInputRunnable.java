/*
 * Runnable that calls NumberPicker.startEditing and then sets the picker's editing flag to true,
 * in that order.
 */
package unnamed;

import ru.velvevo.dr.tariff.ui_elements.NumberPicker;

public class NumberPickerBeginSoftInputRunnable implements Runnable {
  final NumberPicker picker;

  public NumberPickerBeginSoftInputRunnable(NumberPicker picker) {
    this.picker = picker;
  }

  public void run() {
    NumberPicker.startEditing(picker);
    NumberPicker.setEditing(picker, true);
  }
}
