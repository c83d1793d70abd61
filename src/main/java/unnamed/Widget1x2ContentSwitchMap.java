/*
 * Fills two lookup tables when the class initializes: one for Widget1x2Type and one for
 * WidgetContentType. Each maps listed enum ordinals to case numbers from 1 upward, for switches on
 * those enums. Constants that are not listed, or that are missing at run time, stay 0.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class Widget1x2ContentSwitchMap {
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type = new int[WidgetStatePreferences.Widget1x2Type.values().length];
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType;

    static {
        try {
            // Only Statistics is numbered, as 1. Balance and any other Widget1x2Type constant read
            // 0, so they reach a switch's default branch.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type[WidgetStatePreferences.Widget1x2Type.Statistics.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType = new int[WidgetStatePreferences.WidgetContentType.values().length];
        try {
            // Here only Costs (1) and CustomRequest (2) are numbered; every other
            // WidgetContentType constant keeps 0.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetStatePreferences.WidgetContentType.Costs.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetStatePreferences.WidgetContentType.CustomRequest.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
