/*
 * Maps each GraphicStatePreferences.Type constant, by its ordinal, to a fixed case number from 1
 * to 5, so switches on the type keep their meaning if the enum order changes.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.GraphicStatePreferences;

public class GraphicStateTypeSwitchMap {
    /**
     * Sized to the enum's constant count; an ordinal with no entry below keeps the value 0.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$GraphicStatePreferences$Type = new int[GraphicStatePreferences.Type.values().length];

    static {
        // Each entry has its own try, so a constant missing at run time throws NoSuchFieldError
        // and skips only that entry.
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$GraphicStatePreferences$Type[GraphicStatePreferences.Type.Calls.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$GraphicStatePreferences$Type[GraphicStatePreferences.Type.Sms.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$GraphicStatePreferences$Type[GraphicStatePreferences.Type.Web.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$GraphicStatePreferences$Type[GraphicStatePreferences.Type.Balance.ordinal()] = 4;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$GraphicStatePreferences$Type[GraphicStatePreferences.Type.GeneralStat.ordinal()] = 5;
        } catch (NoSuchFieldError e) { }
    }
}
