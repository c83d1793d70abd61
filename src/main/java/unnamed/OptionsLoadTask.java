/*
 * Background task that downloads the option list for one SIM slot. doInBackground checks
 * connectivity, then asks the server for the slot's options and keeps the list only on an Ok
 * result. onPostExecute stores that list in preferences under SIM-serial keys, updates the
 * getter's cached state and reports the result to the callback. The message field holds the
 * current status text, and each publishProgress makes onProgressUpdate forward it. The callback is
 * held through a reference whose get() may return null, and in that case it is skipped.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.HttpsServer$PersonalCabinetRequestResult;
import ru.velvevo.dr.tariff.server.OptionItem;
import ru.velvevo.dr.tariff.server.OptionsGetter;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;

public class OptionsLoadTask extends ParallelAsyncTask<Void, Integer, PersonalCabinetResultCode> {

	private final Context context;
	private ArrayList<OptionItem> options = new ArrayList<OptionItem>();
	/**
	 * Written on the background thread before each publishProgress, then read on the GUI thread in
	 * onProgressUpdate; it starts as the loading string.
	 */
	private CharSequence message;
	
	final OptionsGetter optionsGetter;
	
	public OptionsLoadTask(OptionsGetter optionsGetter, Context context) {
		super();
		this.optionsGetter = optionsGetter;
		this.message = context.getString(R.string.ajax_load_tariffs);
		this.context = context;
	}
	
	public CharSequence getMessage() {
		return message;
	}
	
	@Override
	protected PersonalCabinetResultCode doInBackground(Void... params) {
		PersonalCabinetResultCode answer;
		// The first publish shows the initial loading message before any network check.
		publishProgress();
		if (!HttpsServer.isInternetAvailable(context)) {
			message = "Проверьте наличие интернета";
			publishProgress();
			answer = PersonalCabinetResultCode.ErrorNoConnection;
			return answer;
		}
		HttpsServer server = HttpsServer.getServer(context);
		
		message = context.getString(R.string.ajax_unloading);
		publishProgress();
		
		HttpsServer$PersonalCabinetRequestResult request = server.requestOptions(OptionsGetter.getSimSlot(optionsGetter));
		answer = request.result;
		if (answer == PersonalCabinetResultCode.Ok) {
			// On Ok the response content is cast to the option list; the cast of each element is
			// not checked.
			options = (ArrayList<OptionItem>) request.content;
		}
		else {
			// A non-Ok result returns without the final publish; options stays the empty list and
			// onPostExecute does not save it.
			return answer;
		}
		publishProgress();
		return answer;
	}
	
	/**
	 * Keys are suffixed with the SIM serial, for example "options" plus the serial, so each SIM
	 * keeps its own cache; the same list and the current time are then mirrored into the getter.
	 */
	private void saveOptions(ArrayList<OptionItem> options2) {
		OptionsGetter.getPreferences(optionsGetter).putSerializableObject("options" + OptionsGetter.getSimSerial(optionsGetter), options2);
		OptionsGetter.getPreferences(optionsGetter).putLong("options_update_date" + OptionsGetter.getSimSerial(optionsGetter),
				System.currentTimeMillis());
		OptionsGetter.setUpdateDate(optionsGetter, new Date(System.currentTimeMillis()));
		OptionsGetter.setDataDownloaded(optionsGetter, true);
		OptionsGetter.setDownloadedData(optionsGetter, options2);
	}
	
	// must run in gui thread
	@Override
	protected void onPostExecute(PersonalCabinetResultCode result) {
		// On any result other than Ok nothing is saved, but the callback is still told the result.
		ArrayList<OptionItem> lastData = options;
		if (result == PersonalCabinetResultCode.Ok) {
			// save options
			// write answers in prefs
			saveOptions(lastData);
		}
		if (OptionsGetter.getCallbackRef(optionsGetter).get() != null)
			OptionsGetter.getCallbackRef(optionsGetter).get().onPostExecute(result);
	}

	// must run in gui thread
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (OptionsGetter.getCallbackRef(optionsGetter).get() != null)
			OptionsGetter.getCallbackRef(optionsGetter).get().onProgressUpdate(message);
	}
	
}
