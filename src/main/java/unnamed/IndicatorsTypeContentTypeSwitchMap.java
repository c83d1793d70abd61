/*
 * Holds two lookup arrays indexed by enum ordinal: WidgetIndicatorsType, where Icons alone maps to
 * 1, and WidgetContentType, where the five content types map to 1 to 5. Both are filled once by
 * the static block, indicators first.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetIndicatorsType;

/**
 * Ordinal lookup tables for switches over widget preference enums.
 */
public class IndicatorsTypeContentTypeSwitchMap {
    /**
     * Sized from values(), so any indicators-type ordinal is in range; all constants except Icons
     * read 0.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetIndicatorsType = new int[WidgetIndicatorsType.values().length];
    /**
     * Left blank at declaration; the static block assigns it once, as the language requires for a
     * static final without an initializer.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType;

    static {
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetIndicatorsType[WidgetIndicatorsType.Icons.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Allocated here, ahead of its entries, since writing into a null array would fail.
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
            // Example: whatever ordinal Internet has, reading the table at that ordinal gives 5.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.Internet.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
