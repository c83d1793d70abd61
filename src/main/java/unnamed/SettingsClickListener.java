/*
 * Dialog button listener that opens the device's system Settings screen through the given context,
 * whichever dialog or button triggered it.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import ru.velvevo.dr.tariff.ui_elements.NumberChecker;

public class SettingsClickListener
    implements DialogInterface.OnClickListener {
  final NumberChecker checker;

  final Context context;

  public SettingsClickListener(NumberChecker checker, Context context) {
    this.checker = checker;
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent sharingIntent = new Intent(Settings.ACTION_SETTINGS);
    context.startActivity(sharingIntent);
  }
}
