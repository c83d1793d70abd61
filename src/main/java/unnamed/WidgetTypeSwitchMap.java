/*
 * Maps each WidgetStatePreferences.WidgetType constant, by its ordinal, to a fixed case number: 1
 * to 3 for the plain 1x1, 1x2 and 1x4 types, and 4 to 6 for the pack variants. Switches on the
 * widget type can then keep their meaning if the enum order changes.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class WidgetTypeSwitchMap {
    /**
     * One slot per enum constant; an ordinal left unset keeps 0, which matches no case.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType = new int[WidgetStatePreferences.WidgetType.values().length];

    static {
        // Each entry is guarded on its own, so a constant missing at run time raises
        // NoSuchFieldError and skips only that entry while the rest are still filled.
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType[WidgetStatePreferences.WidgetType.WT_1x1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType[WidgetStatePreferences.WidgetType.WT_1x2.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType[WidgetStatePreferences.WidgetType.WT_1x4.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType[WidgetStatePreferences.WidgetType.WT_PACK_1x1.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType[WidgetStatePreferences.WidgetType.WT_PACK_1x2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType[WidgetStatePreferences.WidgetType.WT_PACK_1x4.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
