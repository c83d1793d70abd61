/*
 * Builds four int tables, one for each of four widget preference enums. Each table turns an enum
 * constant's ordinal() into a small case number starting at 1, so a switch on that enum can index
 * the table and branch on a fixed number. All tables are filled once, in the static initializer,
 * before any field can be read. If a listed constant is absent at run time, the lookup throws
 * NoSuchFieldError, which is caught so the remaining entries still load. That constant's slot
 * keeps 0, a number no listed constant receives.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class BlocksCountSwitchMap {
    /**
     * Sized by values().length, so every ordinal has a slot. Any constant not written below reads
     * 0; for example, a fourth WidgetBlocksCount constant would land in the switch's default
     * branch.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetBlocksCount = new int[WidgetStatePreferences.WidgetBlocksCount.values().length];
    /**
     * Declared without a value and assigned in the static block; as a final field it must be
     * assigned exactly once there.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type;
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type;
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetType;

    static {
        try {
            // The numbers follow the order written here (Zero 1, One 2, Two 3), not the enum's
            // ordinals, so reordering the enum's constants leaves the case numbers unchanged.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetBlocksCount[WidgetStatePreferences.WidgetBlocksCount.Zero.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetBlocksCount[WidgetStatePreferences.WidgetBlocksCount.One.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetBlocksCount[WidgetStatePreferences.WidgetBlocksCount.Two.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Each array is allocated before its entries are written; moving an allocation below its
        // writes would throw NullPointerException during class initialization.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type = new int[WidgetStatePreferences.Widget1x2Type.values().length];
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type[WidgetStatePreferences.Widget1x2Type.Balance.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x2Type[WidgetStatePreferences.Widget1x2Type.Statistics.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type = new int[WidgetStatePreferences.Widget1x1Type.values().length];
        try {
            // Widget1x1Type None gets 1, Balance 2 and Statistics 3, so None has its own case
            // rather than falling to 0.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type[WidgetStatePreferences.Widget1x1Type.None.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type[WidgetStatePreferences.Widget1x1Type.Balance.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$Widget1x1Type[WidgetStatePreferences.Widget1x1Type.Statistics.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // WT_1x1, WT_1x2 and WT_1x4 become 1, 2 and 3; any other WidgetType constant keeps 0.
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
