/*
 * A ListPreference that stores the selected value under its XML key with the suffix "_value"
 * added, and stores the selected entry's index under the original XML key. Every constructor
 * captures the key before renaming it. setValue writes the index through the SharedPreferences
 * editor after the superclass has saved the value.
 */
package ru.velvevo.dr.tariff.ui_elements.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ListPositionPreference extends ListPreference {
    private String baseKey;

    public ListPositionPreference(Context context) {
        super(context);
        baseKey = getKey();
        setKey(baseKey + "_value");
    }

    public ListPositionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseKey = getKey();
        setKey(baseKey + "_value");
    }

    public ListPositionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseKey = getKey();
        setKey(baseKey + "_value");
    }

    public ListPositionPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        baseKey = getKey();
        setKey(baseKey + "_value");
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        //save position of the selected value in list
        if (shouldPersist()) {
            SharedPreferences.Editor editor = getEditor();
            // findIndexOfValue returns -1 when the value is not among the entry values, so -1 is
            // stored in that case.
            editor.putInt(baseKey, findIndexOfValue(value));
            if (shouldCommit()) {
                // try apply() first and fall back to commit() where it is missing
                try {
                    editor.apply();
                } catch (java.lang.AbstractMethodError unused) {
                    editor.commit();
                }
            }
        }
        notifyChanged();
    }
}
