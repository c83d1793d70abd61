/*
 * Fills two ordinal-indexed tables once, at class initialization: Widget1x2Type, where only
 * Statistics maps to 1, and WidgetContentType, where Costs maps to 1 and CustomRequest to 2. Any
 * other constant of either enum reads 0.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.Widget1x2Type;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;

/**
 * Ordinal lookup tables for switches over widget preference enums.
 */
public class Widget1x2TypeContentTypeSwitchMap {
    /**
     * Only Statistics gets a nonzero entry, so Balance and any other 1x2 type read 0.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type = new int[Widget1x2Type.values().length];
    /**
     * A blank final assigned once inside the static block, after the widget type entry.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType;

    static {
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type[Widget1x2Type.Statistics.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Must exist before the two writes below; the unfilled content type slots keep 0.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType = new int[WidgetContentType.values().length];
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.Costs.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.CustomRequest.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
