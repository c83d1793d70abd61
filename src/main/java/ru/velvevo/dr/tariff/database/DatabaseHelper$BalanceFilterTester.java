package ru.velvevo.dr.tariff.database;

import java.util.ArrayList;

import unnamed.BalanceEntry;
import unnamed.BalanceFakeMarker;

public class DatabaseHelper$BalanceFilterTester {
  /**
   * Null elements are copied through to the filter as they are.
   */
  public static Float[] getFilteredBalance(Float[] balance) {
    ArrayList<BalanceEntry> input = new ArrayList<>(balance.length);
    for (Float b : balance) {
      BalanceEntry e = new BalanceEntry();
      e.value = b;
      input.add(e);
    }
    for (int i = input.size() - 1; i >= 0; --i) {
      if (BalanceFakeMarker.isOutlier(input, i)) {
        input.remove(i);
        // Rescan 4 previous intervals
        i += 4;
        // The cap keeps the next index, after the loop's decrement, inside the shortened list.
        i = Math.min(i, input.size());
      }
    }
    Float[] result = new Float[input.size()];
    for (int i = 0; i < input.size(); ++i) {
      result[i] = input.get(i).value;
    }
    return result;
  }
}
