/*
 * Checks DatabaseHelper.BalanceFilterTester.getFilteredBalance against fixed balance series and
 * their expected filtered results. testAll runs the cases in order and stops at the first
 * mismatch, since each failure throws a RuntimeException with no message. The expected arrays show
 * a dip being dropped when the next value climbs back above it without exceeding the value before
 * the dip.
 */
package ru.velvevo.dr.tariff.tests;

import java.util.Arrays;

import ru.velvevo.dr.tariff.database.DatabaseHelper;

public class BalanceFilterTest {
	private void assertFilteredBalance(Float[] balance, Float[] filteredBalance) {
		
		Float[] result = DatabaseHelper.BalanceFilterTester.getFilteredBalance(balance);
		// deepEquals compares element by element with Float.equals, so lengths and every value
		// must match.
		if (!Arrays.deepEquals(result, filteredBalance)) {
			throw new RuntimeException();
		}
	}
	
	public void testAll() {
		// The dip recovers exactly to 100, so all four 99s are removed and three 100s remain.
		assertFilteredBalance(new Float[] {100f, 99f, 99f, 99f, 99f, 100f, 100f }, new Float[] {100f, 100f, 100f });
		assertFilteredBalance(new Float[] {100f, 50f, 50f, 50f, 100f}, new Float[] {100f, 100f });
		assertFilteredBalance(new Float[] {100f, 0f, 0f, 100f, 100f}, new Float[] {100f, 100f, 100f });
		assertFilteredBalance(new Float[] {100f, -1000f, -1000f, 100f, 100f}, new Float[] {100f, 100f, 100f });
		// Recovery above the starting 100 keeps every value, however deep the dip.
		assertFilteredBalance(new Float[] {100f, 99f, 101f}, new Float[] {100f, 99f, 101f });
		assertFilteredBalance(new Float[] {100f, 50f, 101f}, new Float[] {100f, 50f, 101f });
		assertFilteredBalance(new Float[] {100f, 0f, 101f}, new Float[] {100f, 0f, 101f });
		assertFilteredBalance(new Float[] {100f, -1000f, 101f}, new Float[] {100f, -1000f, 101f });
		assertFilteredBalance(new Float[] {100f, 99f, 500f}, new Float[] {100f, 99f, 500f });
		assertFilteredBalance(new Float[] {100f, 50f, 500f}, new Float[] {100f, 50f, 500f });
		assertFilteredBalance(new Float[] {100f, 0f, 500f}, new Float[] {100f, 0f, 500f });
		assertFilteredBalance(new Float[] {100f, -1000f, 500f}, new Float[] {100f, -1000f, 500f });
		// A value equal to the one before it is not a recovery, so nothing is dropped.
		assertFilteredBalance(new Float[] {100f, 99f, 99f}, new Float[] {100f, 99f, 99f });
		// Recovery to 99 is below 100 but above the dip, so the dip is removed.
		assertFilteredBalance(new Float[] {100f, 50f, 99f}, new Float[] {100f, 99f });
		assertFilteredBalance(new Float[] {100f, 0f, 99f}, new Float[] {100f, 99f });
		assertFilteredBalance(new Float[] {100f, -1000f, 99f}, new Float[] {100f, 99f });
		assertFilteredBalance(new Float[] {100f, 99f, 0f}, new Float[] { 100f, 99f, 0f });
		assertFilteredBalance(new Float[] {100f, 50f, 0f}, new Float[] { 100f, 50f, 0f });
		assertFilteredBalance(new Float[] {100f, 0f, 0f}, new Float[] { 100f, 0f, 0f });
		// Of the dip cases ending at 0, only the negative value is dropped, because 0 is above
		// -1000 but not above 50 or 0.
		assertFilteredBalance(new Float[] {100f, -1000f, 0f}, new Float[] { 100f, 0f });
	}
}
