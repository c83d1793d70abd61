/*
 * Deferred refresh of the tariffs with the flag true. It is skipped when the fragment has no
 * activity, as happens when it is not attached.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.SettingsLKFragment;

public class LkShowRunnable implements Runnable {
    final SettingsLKFragment fragment;

    public LkShowRunnable(SettingsLKFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            SettingsLKFragment.updateTariffs(fragment, true);
        }
    }
}
