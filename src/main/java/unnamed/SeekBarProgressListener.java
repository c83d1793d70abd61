/*
 * Copies a seek bar's position into its value label on the roaming settings screen. The index
 * tells the fragment's formatting helper which setting the bar belongs to. Touch start and stop
 * are ignored.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import ru.velvevo.dr.tariff.fragment.RoamingSettingsFragment;

public class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    final RoamingSettingsFragment fragment;
    final TextView valueView;
    final int index;

    public SeekBarProgressListener(RoamingSettingsFragment fragment, TextView valueView, int index) {
        this.fragment = fragment;
        this.valueView = valueView;
        this.index = index;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so the label also updates when the progress is set from code.
        RoamingSettingsFragment.setLabelTextFor(fragment, valueView, index, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
