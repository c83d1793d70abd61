/*
 * Maps each TariffPackGetter$Answer ordinal to a case number for switches: Ok to 1, NoData to 2.
 */
package unnamed;

import ru.velvevo.dr.tariff.server.TariffPackGetter$Answer;

public class AnswerSwitchMaps {
    static final int[] $SwitchMap$ru$velvevo$dr$tariff$server$TariffPackGetter$Answer = new int[TariffPackGetter$Answer.values().length];

    static {
        // Other constants stay 0, and a missing constant's NoSuchFieldError is caught so the other
        // entry still fills.
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$TariffPackGetter$Answer[TariffPackGetter$Answer.Ok.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$TariffPackGetter$Answer[TariffPackGetter$Answer.NoData.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
