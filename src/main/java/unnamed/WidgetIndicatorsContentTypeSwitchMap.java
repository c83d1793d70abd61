/*
 * Holds two ordinal-to-case tables that are filled once in the static initializer. One table is
 * for WidgetIndicatorsType and one for WidgetContentType. Listed constants get consecutive numbers
 * from 1. A constant missing at run time triggers a NoSuchFieldError that is caught, so class
 * loading continues and that slot keeps 0, like any constant not listed.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class WidgetIndicatorsContentTypeSwitchMap {
    /**
     * One int per WidgetIndicatorsType ordinal; only the Icons slot is set below.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetIndicatorsType = new int[WidgetStatePreferences.WidgetIndicatorsType.values().length];
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType;

    static {
        try {
            // Icons maps to 1, whatever its ordinal is. For example, if Icons had ordinal 1, slot
            // 1 would hold 1 and slot 0 would stay 0.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetIndicatorsType[WidgetStatePreferences.WidgetIndicatorsType.Icons.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // This array must be created before the five writes after it run.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType = new int[WidgetStatePreferences.WidgetContentType.values().length];
        try {
            // Costs, CustomRequest, Call, Sms and Internet map to 1 through 5; any other
            // WidgetContentType constant stays 0.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetStatePreferences.WidgetContentType.Costs.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetStatePreferences.WidgetContentType.CustomRequest.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetStatePreferences.WidgetContentType.Call.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetStatePreferences.WidgetContentType.Sms.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetStatePreferences.WidgetContentType.Internet.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
