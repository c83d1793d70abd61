/*
 * Holds four lookup tables, filled once during class initialization, that map widget preference
 * enum ordinals to case numbers from 1 upward for switch statements on those enums. The tables
 * cover WidgetBlocksCount, Widget1x2Type, Widget1x1Type and WidgetType. Each write is wrapped so
 * that a constant missing at run time throws NoSuchFieldError, which is swallowed, and does not
 * stop class loading. Skipped or unlisted constants keep the default 0 and match no numbered case.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class BlocksCountWidgetTypeSwitchMap {
    /**
     * Has one slot per ordinal, because it is sized from values().length when the class
     * initializes.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetBlocksCount = new int[WidgetStatePreferences.WidgetBlocksCount.values().length];
    /**
     * A blank final field; the static block below gives it its only assignment.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type;
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type;
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType;

    static {
        try {
            // The value stored is the case position, not the ordinal. If Zero had ordinal 2, slot
            // 2 would still hold 1.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetBlocksCount[WidgetStatePreferences.WidgetBlocksCount.Zero.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetBlocksCount[WidgetStatePreferences.WidgetBlocksCount.One.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetBlocksCount[WidgetStatePreferences.WidgetBlocksCount.Two.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // This allocation must stay ahead of the two writes that follow, or they would hit a null
        // array.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type = new int[WidgetStatePreferences.Widget1x2Type.values().length];
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type[WidgetStatePreferences.Widget1x2Type.Balance.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type[WidgetStatePreferences.Widget1x2Type.Statistics.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Sized for every Widget1x1Type constant, then None, Balance and Statistics are numbered 1
        // to 3.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type = new int[WidgetStatePreferences.Widget1x1Type.values().length];
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type[WidgetStatePreferences.Widget1x1Type.None.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type[WidgetStatePreferences.Widget1x1Type.Balance.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type[WidgetStatePreferences.Widget1x1Type.Statistics.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The last table maps the three listed WidgetType sizes to 1, 2 and 3; any unlisted
        // WidgetType constant keeps 0.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType = new int[WidgetStatePreferences.WidgetType.values().length];
        try {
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
