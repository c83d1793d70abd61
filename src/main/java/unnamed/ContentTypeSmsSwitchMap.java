/*
 * Maps each WidgetContentType to the case number 1 to 5 by writing into an array at the constant's
 * ordinal, filled once by the static block when the class is initialized.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;

/**
 * Ordinal lookup table for switches over the widget content type.
 */
public class ContentTypeSmsSwitchMap {
    /**
     * One slot per enum constant, so lookups by ordinal never go out of bounds; any slot not
     * written keeps 0, a value none of the assignments use.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType = new int[WidgetContentType.values().length];

    static {
        // Swallowing NoSuchFieldError per entry means a constant absent from the loaded enum costs
        // only its own slot, not the whole table.
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.Costs.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.CustomRequest.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.Call.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.Sms.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.Internet.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
