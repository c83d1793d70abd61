/*
 * Maps WidgetTextSize constants Small, Medium and Large to 1 to 3, and WidgetContentType constants
 * Costs and CustomRequest to 1 and 2, through arrays indexed by ordinal that the static block
 * fills once. Content types without an entry, for example Call, read 0.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetTextSize;

/**
 * Ordinal lookup tables for switches over widget preference enums.
 */
public class TextSizeContentTypeSwitchMap {
    /**
     * Length comes from values(), so every text size ordinal is a valid index.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize = new int[WidgetTextSize.values().length];
    /**
     * Assigned once in the static block, as the language requires for a static final with no
     * initializer.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType;

    static {
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetTextSize.Small.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetTextSize.Medium.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetTextSize.Large.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Created before its two writes; slots for the remaining content types keep 0.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType = new int[WidgetContentType.values().length];
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.Costs.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Example: reading the table at CustomRequest's ordinal gives 2, and at Internet's
            // ordinal gives 0.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.CustomRequest.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
