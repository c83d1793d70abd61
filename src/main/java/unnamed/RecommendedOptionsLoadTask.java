/*
 * Downloads recommended options for one SIM slot and turns them into item objects. doInBackground
 * checks connectivity and, on the getter's first run, synchronizes optimizer data. It then
 * requests a JSON array and records through setDataDownloaded whether one arrived. onPostExecute
 * reads that flag and, only when it is set, parses each element into an Item and stores the list
 * and the flag under keys suffixed with the SIM serial. Status text in message is forwarded on
 * each publish, and the finishing callback receives the message rather than a result code.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.RecommendedOptionsGetter;
import ru.velvevo.dr.tariff.server.RecommendedOptionsGetter$Item;
import ru.velvevo.dr.tariff.server.RecommendedOptionsGetter$Category;

public class RecommendedOptionsLoadTask extends ParallelAsyncTask<Void, Integer, Integer> {

	final RecommendedOptionsGetter recommendedGetter;
	private final Context context;
	private CharSequence message;
	/**
	 * Starts as an empty array, so onPostExecute never sees null, even when the request did not
	 * run.
	 */
	private JSONArray response = new JSONArray();
	
	public RecommendedOptionsLoadTask(RecommendedOptionsGetter recommendedGetter, Context context) {
		super();
		this.recommendedGetter = recommendedGetter;
		this.message = context.getString(R.string.ajax_load_tariffs);
		this.context = context;
	}
	
	public CharSequence getMessage() {
		return message;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		publishProgress();
		if (!HttpsServer.isInternetAvailable(context)) {
			message = "Проверьте наличие интернета";
			publishProgress();
			// The flag is cleared before returning, so onPostExecute does not overwrite the saved
			// options with the empty default response.
			RecommendedOptionsGetter.setDataDownloaded(recommendedGetter, false);
			// The result value is unused; the outcome travels through the downloaded flag and the
			// message.
			return null;
		}
		HttpsServer server = HttpsServer.getServer(context);
		// enabled acts as a per-getter first-run flag, so the optimizer sync happens once before
		// the first request.
		if (!recommendedGetter.enabled) {
			server.syncronizeOptimizerData(context);
			recommendedGetter.enabled = true;
		}
		
		message = context.getString(R.string.ajax_unloading);
		publishProgress();
		
		response = server.requestRecommendedOptions(RecommendedOptionsGetter.getSimSlot(recommendedGetter));
		// A null response clears the flag and is replaced by an empty array.
		if (response == null) {
			RecommendedOptionsGetter.setDataDownloaded(recommendedGetter, false);
			response = new JSONArray();
		}
		else {
			RecommendedOptionsGetter.setDataDownloaded(recommendedGetter, true);
		}
		
		publishProgress();
		return null;
	}
	
	/**
	 * Builds one Item per array element. An element that is not an object, lacks name or ussd, or
	 * has an install or fee that is not numeric throws JSONException. That element is then skipped
	 * with a stack trace while the rest are still parsed.
	 */
	private void saveRecommendedOptions(JSONArray response) {
		ArrayList<RecommendedOptionsGetter$Item> items = new ArrayList<RecommendedOptionsGetter$Item>();
		
		for (int i = 0; i<response.length(); i++) {
			RecommendedOptionsGetter$Item item;
			try {
				JSONObject obj = response.getJSONObject(i);
				item = new RecommendedOptionsGetter$Item(obj.getString("name"), obj.getString("ussd"));
				// Example: install "150" gives install 150.0 and installText "150.0 руб./мес."
				// through Double.toString. A missing or empty install gives null and the
				// "Бесплатно" text; fee follows the same rule.
				if (obj.has("install") && obj.getString("install").length() > 0) {
					item.install = obj.getDouble("install");
					item.installText = item.install.toString() + " руб./мес.";
				}
				else {
					item.install = null;
					item.installText = "Бесплатно";
				}
				if (obj.has("fee") && obj.getString("fee").length() > 0) {
					item.fee = obj.getDouble("fee");
					item.feeText = item.fee.toString() + " руб./мес.";
				}
				else {
					item.fee = null;
					item.feeText = "Бесплатно";
				}
				// Missing info and instructions become empty strings, and a missing category
				// becomes null.
				if (obj.has("info")) {
					item.info = obj.getString("info");
				}
				else {
					item.info = "";
				}
				if (obj.has("category")) {
					item.category = RecommendedOptionsGetter$Category.getCategory(obj.getString("category"));
				}
				else {
					item.category = null;
				}
				if (obj.has("instructions")) {
					item.instructions = obj.getString("instructions");
				}
				else {
					item.instructions = "";
				}
				items.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// The parsed list and the downloaded flag are stored under keys suffixed with the SIM
		// serial, and the list is then handed to the getter.
		CachePreferences.getInstance(context).putSerializableObject("recommended_options_parsed" + RecommendedOptionsGetter.getSimSerial(recommendedGetter),
				items);
		
		CachePreferences.getInstance(context).putBoolean("recommended_options_is_data_downloaded" + RecommendedOptionsGetter.getSimSerial(recommendedGetter),
				RecommendedOptionsGetter.readDataDownloaded(recommendedGetter));
		RecommendedOptionsGetter.setDownloadedData(recommendedGetter, items);
	}

	// must run in gui thread
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		JSONArray lastData = response;
		// Parsing and saving happen only when the flag is set; the callback fires either way.
		if (RecommendedOptionsGetter.readDataDownloaded(recommendedGetter)) {
			// save recommended options
			saveRecommendedOptions(lastData);
		}
		if (RecommendedOptionsGetter.getCallbackRef(recommendedGetter).get() != null)
			RecommendedOptionsGetter.getCallbackRef(recommendedGetter).get().onPostExecute(message);
	}

	// must run in gui thread
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (RecommendedOptionsGetter.getCallbackRef(recommendedGetter).get() != null)
			RecommendedOptionsGetter.getCallbackRef(recommendedGetter).get().onProgressUpdate(message);
	}

}
