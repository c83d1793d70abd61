/*
 * Callbacks a listener registers on the tariff list adapter: row clicks and download completion.
 */
package ru.velvevo.dr.tariff;

import ru.velvevo.dr.tariff.server.TariffPackGetter$Answer;

public interface DrTariff_TariffListAdapter$Callback {
    void onDownloadComplete(final TariffPackGetter$Answer answer, final CharSequence message);

    void onItemClick(int position);
}
