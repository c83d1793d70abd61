package ru.velvevo.dr.tariff.server.tariff_getter;

import java.util.List;

import ru.velvevo.dr.tariff.TariffInfo;
import ru.velvevo.dr.tariff.server.TariffPackGetter$Answer;
import ru.velvevo.dr.tariff.server.data.ExpensesArgumentWrapper;
import ru.velvevo.dr.tariff.server.data.ExpensesCallback;

/**
 * What the tariff list asks of the source of its ranked tariffs: start a request for a period,
 * then read the tariffs, the user's costs and the server's message once the callback fires.
 */
public interface TariffGetter {
    void clear();

    Float getCosts();

    List<TariffInfo> getDownloadedData();

    TariffPackGetter$Answer getLastRequestResult();

    String getOptimizerMessage();

    boolean isLastRequestSame(ExpensesArgumentWrapper newArgument);

    void requestOptimizationData(ExpensesArgumentWrapper argument, ExpensesCallback callback);

    void setCallback(ExpensesCallback callback);
}
