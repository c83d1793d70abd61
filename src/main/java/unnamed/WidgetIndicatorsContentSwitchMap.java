/*
 * Builds two tables when the class initializes, one for WidgetIndicatorsType and one for
 * WidgetContentType. Each maps a constant's ordinal() to a case number from 1, so a switch can
 * branch on a plain int. A NoSuchFieldError on any single write is caught and ignored. That slot
 * then stays 0, and the writes after it still run.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class WidgetIndicatorsContentSwitchMap {
    /**
     * Sized from values().length, so indexing it with any WidgetIndicatorsType ordinal stays in
     * bounds.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetIndicatorsType = new int[WidgetStatePreferences.WidgetIndicatorsType.values().length];
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType;

    static {
        try {
            // Icons is the only indicator type given a case (1); any other WidgetIndicatorsType
            // constant reads 0.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetIndicatorsType[WidgetStatePreferences.WidgetIndicatorsType.Icons.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Assigned after the first table is filled; being final, it is assigned only here.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType = new int[WidgetStatePreferences.WidgetContentType.values().length];
        try {
            // Numbers five content types in written order: Costs 1, CustomRequest 2, Call 3, Sms
            // 4, Internet 5.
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
