/*
 * Fills two lookup tables when the class initializes: one for WidgetTextSize and one for
 * WidgetType. Each maps a constant's ordinal() to a case number from 1, for use as the index of a
 * switch. A NoSuchFieldError from any write is caught, leaving that slot at 0 while the other
 * writes still run.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class WidgetTextSizeWidgetTypeSwitchMap {
    /**
     * Holds one slot per WidgetTextSize constant; any constant not written below stays 0.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize = new int[WidgetStatePreferences.WidgetTextSize.values().length];
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType;

    static {
        try {
            // Small, Medium and Large get 1, 2 and 3 in the order written, not in ordinal order.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetStatePreferences.WidgetTextSize.Small.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetStatePreferences.WidgetTextSize.Medium.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetStatePreferences.WidgetTextSize.Large.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Created after the text-size table is filled, and assigned only once as a final field.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType = new int[WidgetStatePreferences.WidgetType.values().length];
        try {
            // WT_1x1, WT_1x2 and WT_1x4 map to 1 to 3.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType[WidgetStatePreferences.WidgetType.WT_1x1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType[WidgetStatePreferences.WidgetType.WT_1x2.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType[WidgetStatePreferences.WidgetType.WT_1x4.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
