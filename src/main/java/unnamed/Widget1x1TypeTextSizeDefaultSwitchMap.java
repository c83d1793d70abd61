/*
 * Builds two ordinal-indexed tables when the class is initialized: Widget1x1Type maps None to 1
 * and Balance to 2, and WidgetTextSize maps Small, Medium and Large to 1 to 3. The static block
 * fills the widget type table, then creates and fills the text size table.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.Widget1x1Type;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetTextSize;

/**
 * Ordinal lookup tables for switches over widget preference enums.
 */
public class Widget1x1TypeTextSizeDefaultSwitchMap {
    /**
     * One slot per Widget1x1Type constant; any type other than None and Balance reads 0.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type = new int[Widget1x1Type.values().length];
    /**
     * Left blank here and assigned exactly once inside the static block.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize;

    static {
        // Catching NoSuchFieldError keeps a missing constant from aborting class initialization;
        // its slot stays 0.
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type[Widget1x1Type.None.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type[Widget1x1Type.Balance.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Must be allocated before the writes below, which would otherwise hit a null array.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize = new int[WidgetTextSize.values().length];
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetTextSize.Small.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetTextSize.Medium.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetTextSize.Large.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
