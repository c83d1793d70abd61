/*
 * Declares the callback that hands a fragment a TabLayout to configure.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.support.design.widget.TabLayout;

public interface TabFragmentInterface {
	void customizeTabLayout(TabLayout tabLayout);
}
