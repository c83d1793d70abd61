/*
 * Looks up region and operator for one phone number in a background step and records the result at
 * the head of the checker's saved results. The background step formats the number, asks
 * RegionOperatorRequester for region and operator, and builds a NumberCheckerData; the post step
 * removes older entries for the number, stores the whole list in preferences and sets the
 * suggestions adapter on the checker again.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.database.RegionOperatorRequester;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.ui_elements.NumberChecker;

public class NumberLookupTask
    extends ParallelAsyncTask<Void, Void, NumberChecker.NumberCheckerData> {
  final NumberChecker checker;

  final String number;

  final Context context;

  public NumberLookupTask(NumberChecker checker, String number, Context context) {
    this.checker = checker;
    this.number = number;
    this.context = context;
  }

  @Override
  protected NumberChecker.NumberCheckerData doInBackground(Void... params) {
    RegionOperatorRequester requester =
        new RegionOperatorRequester(checker.getContext());
    PhoneNumberFormat phoneNumberFormat = PhoneNumberFormat.formatNumber(number);
    requester.receiveRegionAndOperatorNames(phoneNumberFormat, false);
    NumberChecker.NumberCheckerData checkerData = new NumberChecker.NumberCheckerData();
    // The plus form is the key used for deduplication below and for matching in NumberFilter,
    // while the international form is what rows display.
    checkerData.number = phoneNumberFormat.getNumber(PhoneNumberFormat.Type.Plus);
    checkerData.formattedNumber =
        phoneNumberFormat.getNumber(PhoneNumberFormat.Type.International);
    checkerData.operator = requester.getOperatorInnerName();
    checkerData.regionId = requester.getRegionId();
    return checkerData;
  }

  @Override
  protected void onPostExecute(NumberChecker.NumberCheckerData numberCheckerData) {
    super.onPostExecute(numberCheckerData);
    // Drop older entries for the same number so the new result goes on top
    for (int i = NumberChecker.readResults(checker).size() - 1; i >= 0; --i) {
      NumberChecker.NumberCheckerData data = NumberChecker.readResults(checker).get(i);
      // Entries without a number are skipped; the loop runs backwards so removing index i does not
      // shift entries still to be visited.
      if (data.number == null) continue;
      if (data.number.contentEquals(numberCheckerData.number)) NumberChecker.readResults(checker).remove(i);
    }
    NumberChecker.readResults(checker).add(0, numberCheckerData);
    // The full list, new entry first, is written back to preferences after every lookup.
    DefaultPreferences.getInstance(context).putValue(
        DefaultPreferences.NumberCheckerData, NumberChecker.readResults(checker));
    // The suggestions adapter is set again and the current text re-applied after the list changed,
    // so the checker works from the updated results.
    checker.setAdapter(NumberChecker.readSuggestionsAdapter(checker));
    checker.setText(checker.getText());
  }
}
