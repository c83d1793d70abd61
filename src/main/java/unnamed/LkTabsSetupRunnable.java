/*
 * Runnable that ties the tab layout to the view pager when it runs, so the tabs follow the pager's
 * pages and page changes.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.SettingsLkTabFragment;

public class LkTabsSetupRunnable implements Runnable {
    final SettingsLkTabFragment fragment;

    public LkTabsSetupRunnable(SettingsLkTabFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SettingsLkTabFragment.getTabLayout(fragment).setupWithViewPager(SettingsLkTabFragment.getViewPager(fragment));
    }
}
