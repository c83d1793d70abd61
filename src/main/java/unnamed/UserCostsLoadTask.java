/*
 * Fetches the user's costs for one SIM slot over a date range. doInBackground checks connectivity
 * and asks the server for costs between fromDate and toDate. onPostExecute stores any returned
 * value under a key suffixed with getSimSerialNumber5 and sets it on the getter. It then reports
 * Ok or ErrorConnection to the callback, depending on whether costs arrived. Status text in
 * message is forwarded on each publishProgress.
 */
package unnamed;

import android.content.Context;

import java.util.Date;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;
import ru.velvevo.dr.tariff.server.UserCostsGetter;

public class UserCostsLoadTask extends ParallelAsyncTask<Void, Integer, Void> {

	final UserCostsGetter userCostsGetter;
	private final Context context;
	private final Date fromDate;
	private final Date toDate;
	/**
	 * Null until a response arrives; a null from requestUserCosts is handled the same as having no
	 * connection.
	 */
	private Double costs;
	private CharSequence message;
	
	public UserCostsLoadTask(UserCostsGetter userCostsGetter, Context context,
			Date fromDate, Date toDate) {
		super();
		this.userCostsGetter = userCostsGetter;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.message = context.getString(R.string.ajax_load_tariffs);
		this.context = context;
	}
	
	public CharSequence getMessage() {
		return message;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		publishProgress();
		if (!HttpsServer.isInternetAvailable(context)) {
			message = "Проверьте наличие интернета";
			publishProgress();
			// Without a connection, costs stays null, and onPostExecute keeps the stored costs.
			return null;
		}
		HttpsServer server = HttpsServer.getServer(context);
		
		message = context.getString(R.string.ajax_unloading);
		publishProgress();
		
        // The dates are passed unchanged, so the range limits are whatever the caller supplied.
        costs = server.requestUserCosts(UserCostsGetter.getSimSlot(userCostsGetter), fromDate, toDate);
		publishProgress();
		
		return null;
	}
	
	/**
	 * Called only with costs that are not null; the value is stored and then mirrored into the
	 * getter.
	 */
	private void saveUserCosts() {
		UserCostsGetter.getPreferences(userCostsGetter).putSerializableObject("user_costs" + UserCostsGetter.getSimSerialNumber5(userCostsGetter), costs);
		UserCostsGetter.setCosts(userCostsGetter, costs);
	}
	
	// must run in gui thread
	@Override
	protected void onPostExecute(Void nothing) {
		// Only costs that came are saved; without them the callback gets ErrorConnection.
		if (costs != null)
			saveUserCosts();
		if (UserCostsGetter.getCallbackRef(userCostsGetter).get() != null)
			UserCostsGetter.getCallbackRef(userCostsGetter).get().onPostExecute(costs != null ? PersonalCabinetResultCode.Ok : PersonalCabinetResultCode.ErrorConnection);
	}

	// must run in gui thread
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (UserCostsGetter.getCallbackRef(userCostsGetter).get() != null)
			UserCostsGetter.getCallbackRef(userCostsGetter).get().onProgressUpdate(message);
	}

}
