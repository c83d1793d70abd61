/*
 * Maps only Widget1x2Type.Balance to 1 in an ordinal-indexed array filled at class initialization.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.Widget1x2Type;

/**
 * Ordinal lookup table for switches over the 1x2 widget type.
 */
public class Widget1x2TypeBalanceSwitchMap {
    /**
     * Every other Widget1x2Type constant reads 0 here.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type = new int[Widget1x2Type.values().length];

    static {
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type[Widget1x2Type.Balance.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
