/*
 * Fills an ordinal-indexed int array that gives Costs, CustomRequest, Call, Sms and Internet the
 * case numbers 1 to 5, once, when the class is initialized.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;

/**
 * Ordinal lookup table for switches over the widget content type.
 */
public class ContentTypeInternetSwitchMap {
    /**
     * The length comes from values(), so any WidgetContentType ordinal indexes it; entries left
     * unassigned read 0, outside the 1 to 5 range used below.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType = new int[WidgetContentType.values().length];

    static {
        // A missing enum constant raises NoSuchFieldError on this line; catching it leaves that
        // entry at 0 and lets the remaining entries be written.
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
            // The stored number is independent of position: if Internet were declared first, entry
            // 0 would hold 5.
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.Internet.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
