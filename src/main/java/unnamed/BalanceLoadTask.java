/*
 * Reads the last stored balance and its update time for one SIM slot and hands them to the card.
 * doInBackground runs loadBalance, and onSafePostExecute passes its result to applyBalance;
 * lastUpdateTime is written in the first step and read in the second. A stored value is shown,
 * while a missing or unreadable one either starts a fresh request when forceRequest is set or is
 * shown as unknown.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.fragment.MainInfoCard;

public class BalanceLoadTask extends FragmentAsyncTask {

	final MainInfoCard card;
	final int simSlot;
	final boolean forceRequest;

	/**
	 * Stays 0 when the activity is gone or the read throws before it is set, and is then passed to
	 * the card as it is.
	 */
	long lastUpdateTime = 0;

	public BalanceLoadTask(MainInfoCard card,
	                       Fragment hostFragment,
	                       int simSlot,
	                       boolean forceRequest) {
		super(hostFragment);

		this.card = card;
		this.simSlot = simSlot;
		this.forceRequest = forceRequest;
	}

	protected Float loadBalance(Void... thiz) {

		Float value = null;
		final FragmentActivity activity = card.getActivity();

		if (activity != null) {

			DatabaseSelector selector = DatabaseSelector.getInstance(activity);

			try {
				Float record = selector.getLastBalanceRecord(simSlot);
				lastUpdateTime = selector.getLastBalanceUpdateTime(simSlot);
				value = record;
			} catch (NumberFormatException e) {
				// a malformed stored record leaves the balance unknown
			}
		}

		return value;
	}

	protected void applyBalance(Float value) {

		if (value != null) {
			card.setBalance(value, lastUpdateTime);
		} else {

			if (forceRequest) {
				card.requestBalance(true, simSlot);
			} else {
				card.setBalance(null, lastUpdateTime);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadBalance();
	}

	@Override
	protected void onSafePostExecute(Object result) {
		applyBalance((Float) result);
	}

}
