/*
 * A SwitchPreference that binds its toggle widget and summary text itself. On each bind it finds
 * the android.R.id.toggle view and copies the preference's checked state into it. If that view is
 * a platform Switch or a SwitchCompat, it also attaches one shared DrTariffSwitchCheckListener. It
 * then chooses the summary text and visibility. notifyChangeListener exposes the protected
 * callChangeListener as a static call, so other code can run the change-listener check for a given
 * preference.
 */
package ru.velvevo.dr.tariff.ui_elements.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.SwitchPreference;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.Switch;
import android.widget.TextView;

import unnamed.DrTariffSwitchCheckListener;

public class DrTariffSwitchPreference extends SwitchPreference {

    /**
     * A single listener instance is created with the preference and reused for every view that
     * gets bound.
     */
    private final DrTariffSwitchCheckListener checkListener = new DrTariffSwitchCheckListener(this, null);

    public DrTariffSwitchPreference(final Context context) {
        super(context, null);
    }

    public DrTariffSwitchPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DrTariffSwitchPreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the result of callChangeListener, which is true when no listener is set or when the
     * listener accepts newValue.
     */
    public static boolean notifyChangeListener(final DrTariffSwitchPreference preference, final Object newValue) {
        return preference.callChangeListener(newValue);
    }

    /**
     * Uses summaryOn or summaryOff, by checked state, when that text is not empty, and otherwise
     * falls back to getSummary. The summary view is shown if some text was set and made GONE
     * otherwise. Example: checked, with an empty summaryOn and a null summary, leaves the old text
     * in place and hides the view.
     */
    void updateSummary(final View view) {
        final TextView summary = (TextView) view.findViewById(android.R.id.summary);
        if (summary != null) {
            boolean useDefaultSummary = true;
            if (isChecked() && !TextUtils.isEmpty(getSummaryOn())) {
                summary.setText(getSummaryOn());
                useDefaultSummary = false;

            } else if (!isChecked() && !TextUtils.isEmpty(getSummaryOff())) {
                summary.setText(getSummaryOff());
                useDefaultSummary = false;
            }

            if (useDefaultSummary) {
                final CharSequence sum = getSummary();
                if (sum != null) {
                    summary.setText(sum);
                    useDefaultSummary = false;
                }
            }

            final int newVisibility = useDefaultSummary ? View.GONE : View.VISIBLE;
            if (newVisibility != summary.getVisibility()) {
                summary.setVisibility(newVisibility);
            }
        }
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);

        final View checkableView = view.findViewById(android.R.id.toggle);
        if (checkableView != null && checkableView instanceof Checkable) {
            // The old listener is cleared before setChecked, so copying the stored value into the
            // widget doesn't fire a check-change callback as if the user had toggled it.
            if (checkableView instanceof Switch) {
                ((Switch) checkableView).setOnCheckedChangeListener(null);
            } else if (checkableView instanceof SwitchCompat) {
                ((SwitchCompat) checkableView).setOnCheckedChangeListener(null);
            }
            ((Checkable) checkableView).setChecked(isChecked());

            if (checkableView instanceof Switch) {
                final Switch switchView = (Switch) checkableView;
                switchView.setTextOn(getSwitchTextOn());
                switchView.setTextOff(getSwitchTextOff());
                switchView.setOnCheckedChangeListener(checkListener);
            } else if (checkableView instanceof SwitchCompat) {
                final SwitchCompat switchView = (SwitchCompat) checkableView;
                switchView.setTextOn(getSwitchTextOn());
                switchView.setTextOff(getSwitchTextOff());
                switchView.setOnCheckedChangeListener(checkListener);
            }
        }

        updateSummary(view);
    }

    @TargetApi(21)
    public DrTariffSwitchPreference(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
