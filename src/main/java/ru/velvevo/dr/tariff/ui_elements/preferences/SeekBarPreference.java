/*
 * A dialog preference that picks an integer within a range using a SeekBar and persists it as an
 * int. The range bounds and the dialog title come from the app's XML namespace, and the default
 * comes from android:defaultValue. The dialog view loads the persisted value, and while the bar is
 * dragged it reports offsets from minValue into pendingValue. A positive close copies pendingValue
 * into currentValue and persists it, while a cancel leaves the stored value unchanged.
 */
package ru.velvevo.dr.tariff.ui_elements.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private static final String NAMESPACE = "http://schemas.android.com/apk/res/ru.velvevo.dr.tariff";

    private final int minValue;
    private final int maxValue;
    private final int defaultValue;
    private final String title;

    private int currentValue;
    private int pendingValue;
    private SeekBar seekBar;
    private TextView valueText;

    public SeekBarPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // When an attribute is absent these defaults apply: a range of 0 to 300 and a default
        // value of 15.
        minValue = attrs.getAttributeIntValue(NAMESPACE, "minValue", 0);
        maxValue = attrs.getAttributeIntValue(NAMESPACE, "maxValue", 300);
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 15);
        title = attrs.getAttributeValue(NAMESPACE, "title");
    }

    public int getCurrentValue() {
        return currentValue;
    }

    @Override
    public CharSequence getSummary() {
        // The summary string is used as a format pattern and filled with the persisted value, so
        // "%d sec" with 15 stored shows "15 sec".
        return String.format(super.getSummary().toString(), getPersistedInt(defaultValue));
    }

    @Override
    protected View onCreateDialogView() {
        currentValue = getPersistedInt(defaultValue);
        pendingValue = currentValue;
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.seek_bar_preference, null);

        ((TextView) view.findViewById(R.id.minText)).setText(Integer.toString(minValue));
        ((TextView) view.findViewById(R.id.maxText)).setText(Integer.toString(maxValue));
        ((TextView) view.findViewById(R.id.title)).setText(title);

        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        // SeekBar progress starts at zero, so the bar is shifted: with min 10 and max 60 it spans
        // 0 to 50, and a current value of 25 sets progress 15.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);

        valueText = (TextView) view.findViewById(R.id.valueText);
        valueText.setText(Integer.toString(currentValue));

        return view;
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            setCurrentValue(pendingValue);

            if (shouldPersist()) {
                persistInt(currentValue);
            }

            notifyChanged();
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seek, final int value, final boolean fromTouch) {
        // Reverses the shift made in onCreateDialogView: progress 15 with min 10 becomes 25.
        pendingValue = minValue + value;
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seek) {
        //do nothing
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seek) {
        //do nothing
    }

    public void setCurrentValue(final int value) {
        currentValue = value;
        if (valueText != null) {
            valueText.setText(Integer.toString(currentValue));
        }

        if (shouldPersist()) {
            persistInt(currentValue);
        }

        notifyChanged();
    }
}
