/*
 * Holds a table indexed by TariffPackGetter$Answer ordinal: Error maps to 1, NoData maps to 2, and
 * every other constant stays 0.
 */
package unnamed;

import ru.velvevo.dr.tariff.server.TariffPackGetter;
import ru.velvevo.dr.tariff.server.TariffPackGetter$Answer;

// Maps TariffPackGetter.Answer constants to the case indices used by switch statements
public class TariffPackAnswerSwitchMap {
    static final int[] $SwitchMap$ru$velvevo$dr$tariff$server$TariffPackGetter$Answer = new int[TariffPackGetter$Answer.values().length];

    static {
        try {
            // A NoSuchFieldError, thrown if the constant does not exist at run time, is caught so
            // that entry stays 0 and class loading still succeeds.
            $SwitchMap$ru$velvevo$dr$tariff$server$TariffPackGetter$Answer[TariffPackGetter$Answer.Error.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$TariffPackGetter$Answer[TariffPackGetter$Answer.NoData.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
