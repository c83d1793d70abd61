/*
 * A switch preference whose default click handling is turned off: onClick does nothing. After each
 * bind, the row view gets a ClickSwitchPreferenceClickListener built around this preference. The
 * checked state can still be set directly through forceCheck, which calls setChecked.
 */
package ru.velvevo.dr.tariff.ui_elements.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ClickSwitchPreferenceClickListener;

public class ClickSwitchPreference extends DrTariffSwitchPreference {

    public ClickSwitchPreference(final Context context) {
        super(context, null);
    }

    public ClickSwitchPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickSwitchPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onClick() {
        // do nothing
    }

    public void forceCheck(final boolean value) {
        setChecked(value);
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);

        // Runs after super.onBindView, so the superclass has finished binding the view before this
        // listener is attached.
        view.setOnClickListener(new ClickSwitchPreferenceClickListener(this));
    }

    @TargetApi(21)
    public ClickSwitchPreference(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
