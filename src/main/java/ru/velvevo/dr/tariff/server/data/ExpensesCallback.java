/*
 * Callback with two methods: onProgressUpdate gets interim status text, and onPostExecute gets the
 * final text plus a TariffPackGetter$Answer.
 */
package ru.velvevo.dr.tariff.server.data;

import ru.velvevo.dr.tariff.server.TariffPackGetter;
import ru.velvevo.dr.tariff.server.TariffPackGetter$Answer;

public interface ExpensesCallback {
    void onPostExecute(CharSequence result, TariffPackGetter$Answer answer);
    void onProgressUpdate(CharSequence status);
}
