/*
 * Runnable that links the fragment's tab layout to its view pager, so the tabs are rebuilt from
 * the pager's pages when it runs.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.SettingsLkTabFragment;

public class LkTabsRefreshRunnable implements Runnable {
    final SettingsLkTabFragment fragment;

    public LkTabsRefreshRunnable(SettingsLkTabFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SettingsLkTabFragment.getTabLayout(fragment).setupWithViewPager(SettingsLkTabFragment.getViewPager(fragment));
    }
}
