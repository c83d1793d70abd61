/*
 * Fills two ordinal-indexed tables when the class is initialized: WidgetTextSize maps Small,
 * Medium and Large to 1, 2 and 3, while WidgetContentType maps only Costs to 1 and CustomRequest
 * to 2. Any content type other than those two, such as Sms, reads 0 and matches no case number.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetTextSize;

/**
 * Ordinal lookup tables for switches over widget preference enums.
 */
public class TextSizeContentTypeLimitedSwitchMap {
    /**
     * One slot per text size; all three listed sizes get a number, so only a size not named below
     * would read 0.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize = new int[WidgetTextSize.values().length];
    /**
     * A blank final given its value inside the static block, after the text size entries are
     * written.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType;

    static {
        // A missing constant raises NoSuchFieldError; dropping it leaves that slot at 0 and lets
        // the rest of the block run.
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetTextSize.Small.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetTextSize.Medium.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetTextSize[WidgetTextSize.Large.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The array spans all content types even though only two slots are filled; the others stay
        // 0.
        $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType = new int[WidgetContentType.values().length];
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.Costs.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.CustomRequest.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
