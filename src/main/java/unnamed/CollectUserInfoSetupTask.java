/*
 * Builds the first-launch screen of the collect-user-info activity when run. It registers the back
 * stack listener, picks a layout by screen size, hides the action bar, shows the tutorial
 * fragment, and then pushes the fragment type saved in preferences on top of it. Each screen goes
 * through showFragment, which replaces the content container and adds a back stack entry, so Back
 * returns from a restored screen to the tutorial.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfoFragmentType;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Svyaznoy_Tutorial;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

public class CollectUserInfoSetupTask implements Runnable {
	final DrTariff_CollectUserInfo_Activity activity;

	public CollectUserInfoSetupTask(DrTariff_CollectUserInfo_Activity activity) {
		super();
		this.activity = activity;
	}

	private void showFragment(FragmentManager fm, Fragment fragment,
			String tag) {
		// commitAllowingStateLoss lets the commit go ahead even after the activity has saved its
		// instance state.
		try {
			FragmentTransaction transaction = fm.beginTransaction()
					.addToBackStack(tag)
					.setCustomAnimations(2130968590,
							2130968591,
							2130968592,
							2130968593)
					.replace(R.id.content,
							fragment);

			transaction.commitAllowingStateLoss();
		} catch (IllegalStateException ignored) {
		}
	}

	@Override
	public void run() {
		final DrTariff_CollectUserInfo_Activity parent = activity;

		FragmentManager fm = parent.getSupportFragmentManager();

		// Registered before the first transaction, so the listener is in place for the screens
		// added below.
		fm.addOnBackStackChangedListener(new BackStackChangeListener(this));

		int screenLayout = parent.getResources().getConfiguration().screenLayout;
		// Keeps only the size bits, so the comparison ignores the other flags packed into
		// screenLayout.
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

		if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// Large screens are forced to landscape
			parent.setContentView(2130903103);
			parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// Small and normal screens
			parent.setContentView(2130903102);
		}

		ActionBar actionBar = parent.getSupportActionBar();

		if (actionBar != null) {
			actionBar.hide();
		}

		showFragment(fm, new CollectUserInfo_Svyaznoy_Tutorial(), "base");

		final DefaultPreferences preferences = DefaultPreferences
				.getInstance(parent);

		final CollectUserInfoFragmentType fragmentType = preferences
				.getValue(DefaultPreferences.CollectUserInfoFragment);

		// A null type means nothing was saved. The tutorial type is skipped because the tutorial
		// is already on screen as the "base" entry.
		if ((fragmentType != null)
				&& (fragmentType != CollectUserInfoFragmentType.SvyaznoyTutorial)) {
			final Integer argument = preferences
					.getValue(DefaultPreferences.CollectUserInfoArgument);

			final Fragment fragment = fragmentType.getFragment();
			// A stored slot is passed to the fragment as its "simSlot" argument; without a stored
			// value, the fragment gets no arguments.
			if (argument != null) {
				Bundle data = new Bundle();
				data.putInt("simSlot", argument);
				fragment.setArguments(data);
			}

			showFragment(fm, fragment, null);
		}
	}
}
