/*
 * Filters the checker's saved lookup results by the typed number and pushes the matches into
 * NumberCheckerAdapter2. performFiltering works on a copy of the checker's results, matching plain
 * search variants anywhere in a number and plus-prefixed variants only at its start;
 * publishResults then replaces the adapter's contents, falling back to the checker's selected-data
 * entry when nothing matched. Fewer than three typed characters show the full list.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import ru.velvevo.dr.tariff.ui_elements.NumberChecker;

class NumberFilter extends Filter {
  final NumberCheckerAdapter2 adapter;

  NumberFilter(NumberCheckerAdapter2 adapter) {
    this.adapter = adapter;
  }

  /**
   * Returns the input itself and, for input starting with 8, a second variant with that 8 replaced
   * by +7; for example "8912" gives ["8912", "+7912"].
   */
  private ArrayList<String> buildSearchVariants(String input) {
    ArrayList<String> variants = new ArrayList<String>();
    variants.add(input);
    // Also search for the "+7" form of a number starting with "8"
    if (input.startsWith("8")) {
      if (input.length() >= 1) {
        String plus7Number = input;
        plus7Number = "+7" + plus7Number.substring(1);
        variants.add(plus7Number);
      }
    }
    return variants;
  }

  @Override
  public CharSequence convertResultToString(Object resultValue) {
    // When the selected-data entry is picked, its number is first set to the text currently typed
    // in the checker, so that entry carries the number the user entered.
    if (resultValue == NumberChecker.readSelectedData(adapter.checker)) {
      NumberChecker.readSelectedData(adapter.checker).number = adapter.checker.getText().toString();
    }
    return super.convertResultToString(resultValue);
  }

  @Override
  protected FilterResults performFiltering(CharSequence constraint) {
    FilterResults results = new FilterResults();
    // A null constraint or one under three characters skips matching and returns every saved
    // result.
    if (constraint != null && constraint.length() >= 3) {
      ArrayList<String> variants =
          buildSearchVariants(constraint.toString().toLowerCase());
      ArrayList<NumberChecker.NumberCheckerData> listToProcess
          = new ArrayList<NumberChecker.NumberCheckerData>(NumberChecker.readResults(adapter.checker));
      ArrayList<NumberChecker.NumberCheckerData> filteredList
          = new ArrayList<NumberChecker.NumberCheckerData>();
      for (NumberChecker.NumberCheckerData data : listToProcess) {
        String number = data.number;
        for (String searchVariant : variants) {
          // Variants without a plus match anywhere in the number; the +7 variant must be a prefix.
          // Typing 8912 matches +79121234567 through +7912, although 8912 itself does not occur in
          // it.
          if (!searchVariant.startsWith("+")) {
            if (number.contains(searchVariant)) {
              filteredList.add(data);
              // The break keeps an entry from being added once per matching variant.
              break;
            }
          } else {
            if (number.startsWith(searchVariant)) {
              filteredList.add(data);
              break;
            }
          }
        }
      }
      results.values = filteredList;
      results.count = filteredList.size();
    } else {
      ArrayList<NumberChecker.NumberCheckerData> listToProcess
          = new ArrayList<NumberChecker.NumberCheckerData>(NumberChecker.readResults(adapter.checker));
      results.values = listToProcess;
      results.count = listToProcess.size();
    }
    return results;
  }

  @Override
  protected void publishResults(CharSequence constraint, FilterResults results) {
    // publishResults runs on the UI thread after performFiltering; clearing first makes the
    // published list replace the rows rather than extend them.
    adapter.clear();
    List<NumberChecker.NumberCheckerData> filteredList = (List<NumberChecker.NumberCheckerData>) results.values;
    // Without matches, offer the lookup entry for the typed number
    if (filteredList.size() == 0) filteredList.add(NumberChecker.readSelectedData(adapter.checker));
    adapter.addAll(filteredList);
  }
}
