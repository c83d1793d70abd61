/*
 * Common type for expenses arguments, compared through isSame rather than equals.
 */
package ru.velvevo.dr.tariff.server.data;

public interface ExpensesArgumentWrapper {
    boolean isSame(ExpensesArgumentWrapper obj);
}
