/*
 * A background task that asks the server to fetch and store tariff economy data, then refreshes
 * the promo text of the premium tariff promote fragment. doInBackground does the server work.
 * onSafePostExecute, inherited from FragmentAsyncTask, then triggers the refresh.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.fragment.PremiumTariffPromoteFragment;
import ru.velvevo.dr.tariff.server.HttpsServer;

public class TariffEconomyTask extends FragmentAsyncTask {
	final PremiumTariffPromoteFragment fragment;
	final AppCompatActivity activity;

	/**
	 * fragment1 goes to FragmentAsyncTask, while fragment is the promote fragment whose text is
	 * refreshed.
	 */
	public TariffEconomyTask(PremiumTariffPromoteFragment fragment, Fragment fragment1, AppCompatActivity activity) {
		super(fragment1);
		this.fragment = fragment;
		this.activity = activity;
	}

	protected Void loadTariffEconomy(Void... params) {
		HttpsServer server = HttpsServer.getServer(activity);
		server.requestAndStoreTariffEconomy();

		return null;
	}

	protected void onTariffEconomyLoaded(Void result) {
		PremiumTariffPromoteFragment.refreshPromoText(fragment, activity);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadTariffEconomy();
	}

	@Override
	protected void onSafePostExecute(Object result) {
		// The cast cannot fail, since loadTariffEconomy always returns null.
		onTariffEconomyLoaded((Void) result);
	}

}
