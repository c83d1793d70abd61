/*
 * Logs an analytics event with the class name of the fragment in the content container whenever
 * the back stack changes, reaching the activity through the setup task that registers it.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;

class BackStackChangeListener implements
		FragmentManager.OnBackStackChangedListener {

	final CollectUserInfoSetupTask setupTask;

	BackStackChangeListener(CollectUserInfoSetupTask setupTask) {
		super();
		this.setupTask = setupTask;
	}

	@Override
	public void onBackStackChanged() {
		FragmentManager fragmentManager = setupTask.activity
				.getSupportFragmentManager();

		final Fragment fragment = fragmentManager
				.findFragmentById(R.id.content);

		// The container can be empty, and then no event is logged.
		if (fragment != null) {
			FlurryEvents.writeEventWithParameter(setupTask.activity,
					"first_launch_screen_change", fragment
							.getClass().getCanonicalName());
		}
	}
}
