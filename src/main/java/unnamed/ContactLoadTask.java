/*
 * Initializes the statistics fragment's contact list handler in doInBackground, then refreshes
 * that fragment's adapter in onSafePostExecute; the separate frag argument goes only to the
 * FragmentAsyncTask base.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.fragment.general.StatisticsGraphicGeneralFragment;

public class ContactLoadTask extends FragmentAsyncTask<Void, Void, Void> {

	final StatisticsGraphicGeneralFragment fragment;

	public ContactLoadTask(StatisticsGraphicGeneralFragment fragment, Fragment frag) {
		super(frag);
		this.fragment = fragment;
	}

	protected Void initializeContacts(Void... params) {
		FragmentActivity activity = fragment.getActivity();
		// With no activity the fragment is not attached, so initialization is skipped, though the
		// adapter refresh still follows.
		if (activity != null) {
			fragment.mContactListHandler.initializeIfNeed(activity);
		}
		return null;
	}

	protected void refreshAdapter(Void aVoid) {
		StatisticsGraphicGeneralFragment.getAdapter(fragment).notifyDataSetChanged();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return initializeContacts(params);
	}

	@Override
	protected void onSafePostExecute(Void aVoid) {
		refreshAdapter(aVoid);
	}
}
