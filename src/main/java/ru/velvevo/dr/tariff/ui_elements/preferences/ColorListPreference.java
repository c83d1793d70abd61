package ru.velvevo.dr.tariff.ui_elements.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.text.Html;
import android.util.AttributeSet;

import ru.velvevo.dr.tariff.DrTariff;

public class ColorListPreference extends ListPreference {

    /**
     * Constructs a new ListPreference with the same arguments as for {@code
     * Preference}.
     *
     * @param context The Context this is associated with.
     */
    public ColorListPreference(final Context context) {
        super(context);
        // The super constructor has already loaded the XML entries. Setting them again sends them
        // through the colouring override below.
        setEntries(getEntries());
    }

    /**
     * Constructs a new ListPreference object with the specified class, and
     * attributes.
     *
     * @param context The Context this is associated with.
     * @param attrs   The attributes of the XML tag that is inflating the
     *                preference.
     */
    public ColorListPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setEntries(getEntries());
    }

    /**
     * Wraps each entry, in place, in a font tag coloured by the matching entry value. Nothing
     * happens until both arrays are known, and entryValues must be at least as long as entries.
     */
    private void applyHtmlColors(final CharSequence[] entries, final CharSequence[] entryValues) {
        if (entries != null && entryValues != null) {
            for (int i = 0; i < entries.length; i++) {
                CharSequence color = entryValues[i];

                // swap white and black so the entry stays visible on the current theme
                if ("#ffffff".contentEquals(entryValues[i]) && !DrTariff.isThemeBlack()) {
                    color = "#000000";
                } else if ("#000000".contentEquals(entryValues[i]) && DrTariff.isThemeBlack()) {
                    color = "#ffffff";
                }

                // Example: entry "Red" with value "#ff0000" becomes fromHtml("<font
                // color=#ff0000>Red</font>").
                entries[i] = Html.fromHtml("<font color=" + color + ">" + entries[i] + "</font>");
            }
        }
    }

    @Override
    public void setEntries(final CharSequence[] entries) {
        applyHtmlColors(entries, getEntryValues());
        super.setEntries(entries);
    }

    @Override
    public void setEntryValues(final CharSequence[] entryValues) {
        // Colours the entries already held, in place, using the new values.
        applyHtmlColors(getEntries(), entryValues);
        super.setEntryValues(entryValues);
    }
}
