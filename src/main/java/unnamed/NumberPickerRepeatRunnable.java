/*
 * Each run changes the picker's value by one in the direction last set through setIncrementFor,
 * then posts itself again after the picker's repeat delay, so it keeps stepping until removed from
 * the picker's queue.
 */
package unnamed;

import ru.velvevo.dr.tariff.ui_elements.NumberPicker;

public class NumberPickerRepeatRunnable implements Runnable {
  private boolean increment;

  final NumberPicker picker;

  public NumberPickerRepeatRunnable(NumberPicker picker) {
    this.picker = picker;
  }

  public static void setIncrementFor(NumberPickerRepeatRunnable instance, boolean increment) {
    instance.setIncrement(increment);
  }

  private void setIncrement(boolean increment) {
    this.increment = increment;
  }

  public void run() {
    NumberPicker.changeValueByOne(picker, increment);
    picker.postDelayed(this, NumberPicker.getRepeatDelay(picker));
  }
}
