/*
 * Builds two ordinal-indexed tables when the class is initialized: one for WidgetIndicatorsType,
 * in which only Icons gets a number (1), and one for WidgetContentType, in which Costs,
 * CustomRequest, Call, Sms and Internet get 1 to 5. The static block fills the indicators table
 * first, then creates and fills the content table.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetIndicatorsType;

/**
 * Ordinal lookup tables for switches over widget preference enums.
 */
public class IndicatorsTypeContentTypeAllSwitchMap {
    /**
     * Only Icons receives a nonzero entry, so every other indicators type reads 0 and matches no
     * case number.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetIndicatorsType = new int[WidgetIndicatorsType.values().length];
    /**
     * A blank static final that the language requires the static block to assign exactly once; it
     * is created there before any of its entries are written.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType;

    static {
        // A NoSuchFieldError from a missing constant is dropped, leaving that slot at 0 without
        // halting the rest of the block.
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetIndicatorsType[WidgetIndicatorsType.Icons.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // The array must exist before the writes that follow, or they would fail on a null
        // reference.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType = new int[WidgetContentType.values().length];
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
