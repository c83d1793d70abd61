/*
 * Completion callback for a roaming tariff refresh. It ends the fragment's refresh state and shows
 * the returned text in a snackbar unless the answer is Ok. It then reloads the tariff list from
 * the getter's downloaded data.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.RoamingOptimizerFragment;
import ru.velvevo.dr.tariff.server.TariffPackGetter;
import ru.velvevo.dr.tariff.server.TariffPackGetter$Answer;
import ru.velvevo.dr.tariff.server.data.ExpensesCallback;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;

public class RoamingRefreshCallback implements ExpensesCallback {

	final RoamingOptimizerFragment fragment;

	public RoamingRefreshCallback(RoamingOptimizerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressUpdate(CharSequence s) {

	}

	@Override
	public void onPostExecute(CharSequence s, TariffPackGetter$Answer answer) {
		// A fragment that is no longer attached to an activity is left untouched, so no view work
		// runs after it is gone.
		if (fragment.getActivity() == null) {
			return;
		}

		fragment.completeRefresh();
		if (answer != TariffPackGetter$Answer.Ok) {
			SnackbarWrapper.make(fragment.getView(), s, 20000).show();
		}
		// The adapter's tariffs are cleared first, then setTariffList supplies the downloaded
		// list, even when the answer was not Ok.
		RoamingOptimizerFragment.getTariffAdapter(fragment).setTariffs(null);
		RoamingOptimizerFragment.setTariffList(fragment, RoamingOptimizerFragment.getTariffGetter(fragment).getDownloadedData());
	}
}
