package unnamed;

import ru.velvevo.dr.tariff.ui_elements.NumberPicker;

/**
 * Steps the picker by one and reposts itself after the picker's repeat delay, running until
 * removed from the view's queue.
 */
public class NumberPickerRepeatRunnable implements Runnable {
  /**
   * True steps up, false steps down.
   */
  private boolean continuing;

  final NumberPicker picker;

  public NumberPickerRepeatRunnable(NumberPicker picker) {
    this.picker = picker;
  }

  public static void setContinuingFor(NumberPickerRepeatRunnable instance, boolean continuing) {
    instance.setContinuing(continuing);
  }

  private void setContinuing(boolean continuing) {
    this.continuing = continuing;
  }

  public void run() {
    NumberPicker.changeValueByOne(picker, continuing);
    picker.postDelayed(this, NumberPicker.getRepeatDelay(picker));
  }
}
