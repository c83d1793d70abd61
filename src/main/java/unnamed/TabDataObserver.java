/*
 * Keeps a fixed tab selected in the tab fragment: any change or invalidation of the observed data
 * set selects the stored position again.
 */
package unnamed;

import android.database.DataSetObserver;

import ru.velvevo.dr.tariff.fragment.general.TabFragment;

public class TabDataObserver extends DataSetObserver {

    final TabFragment fragment;
    final int position;

    public TabDataObserver(TabFragment fragment, int position) {
        super();
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        TabFragment.selectTab(this.fragment, this.position);
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        TabFragment.selectTab(this.fragment, this.position);
    }
}
