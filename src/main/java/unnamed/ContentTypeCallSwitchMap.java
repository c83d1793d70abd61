/*
 * Turns each WidgetContentType constant into a fixed case number from 1 to 5 through an array
 * indexed by ordinal, so a switch that reads the table is not tied to the order in which the enum
 * declares its constants.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;

/**
 * Ordinal lookup table for switches over the widget content type.
 */
public class ContentTypeCallSwitchMap {
    /**
     * Sized to the enum's constant count, so every ordinal is a valid index; a constant not
     * assigned below keeps the default 0, which matches none of the numbers 1 to 5.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType = new int[WidgetContentType.values().length];

    static {
        // Each assignment sits in its own try so that, if the running enum lacks a constant, the
        // NoSuchFieldError is dropped and the later entries are still filled.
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
            $SwitchMap$ru$velvevo$dr$tariff$preferences$WidgetStatePreferences$WidgetContentType[WidgetContentType.Internet.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
