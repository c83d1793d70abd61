/*
 * Turns Widget1x1Type (None to 1, Balance to 2) and WidgetTextSize (Small, Medium, Large to 1 to
 * 3) into case numbers through arrays indexed by ordinal. Both arrays are filled once, in
 * declaration order, when the class is initialized.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.Widget1x1Type;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetTextSize;

/**
 * Ordinal lookup tables for switches over widget preference enums.
 */
public class Widget1x1TypeTextSizeSwitchMap {
    /**
     * Sized from values(), so every Widget1x1Type ordinal fits; unlisted types read 0, which no
     * case number uses.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type = new int[Widget1x1Type.values().length];
    /**
     * A blank final that the static block assigns once, after the widget type entries.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize;

    static {
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type[Widget1x1Type.None.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type[Widget1x1Type.Balance.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Allocated ahead of its entries; each text size then gets its number in its own try.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize = new int[WidgetTextSize.values().length];
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetTextSize.Small.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetTextSize.Medium.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // Example: whatever position Large holds in the enum, its slot reads 3.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetTextSize.Large.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
