/*
 * Sets up the fragment's tabs as a runnable task. It returns early if the fragment has no view or
 * activity. It then sets elevation to zero when the pager has more than one page and to the
 * default otherwise, links the tab layout to the view pager and selects the stored tab if it
 * exists.
 */
package unnamed;

import android.support.design.widget.TabLayout;

import ru.velvevo.dr.tariff.fragment.general.TabFragment;

public class TabSetupRunnable implements Runnable {

    final TabFragment fragment;
    final int position;

    public TabSetupRunnable(TabFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        if (this.fragment.getView() == null || this.fragment.getActivity() == null) {
            return;
        }

        if (TabFragment.getPagerAdapter(this.fragment).getCount() > 1) {
            this.fragment.setElevation(0);
        } else {
            this.fragment.setElevation(this.fragment.getDefaultElevation());
        }

        TabFragment.getTabLayout(this.fragment).setupWithViewPager(TabFragment.getViewPager(this.fragment));

        // setupWithViewPager creates the tabs from the pager, so the position is checked against
        // the new count; position 2 with two tabs selects nothing.
        if (this.position < TabFragment.getTabLayout(this.fragment).getTabCount()) {
            final TabLayout.Tab tab = TabFragment.getTabLayout(this.fragment).getTabAt(this.position);
            if (tab != null) {
                tab.select();
            }
        }
    }
}
