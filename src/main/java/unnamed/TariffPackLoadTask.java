/*
 * Computes tariff costs for one SIM slot. doInBackground checks connectivity and, on the getter's
 * first run, runs four sync calls. It then builds an expenses request, normal on devices with
 * telephony and tablet otherwise, and has packGetter load tariffs for the request's region. Next
 * it sends the request and lets packGetter parse the response into an Answer that picks the status
 * message. onPostExecute finishes the download, stores any non-empty tariff list with the interval
 * and costs under SIM-serial keys, and passes message and answer to the callback.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.TariffInfo;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.HttpsServer$TabletExpensesRequest;
import ru.velvevo.dr.tariff.server.HttpsServer$NormalExpensesRequest;
import ru.velvevo.dr.tariff.server.HttpsServer$ExpensesRequest;
import ru.velvevo.dr.tariff.server.OptimizerTariffGetter;
import ru.velvevo.dr.tariff.server.TariffPackGetter;
import ru.velvevo.dr.tariff.server.TariffPackGetter$Answer;
import ru.velvevo.dr.tariff.server.data.NormalExpensesArgument;

public class TariffPackLoadTask extends ParallelAsyncTask<Void, Integer, TariffPackGetter$Answer> {

	final OptimizerTariffGetter tariffGetter;
	private TariffPackGetter packGetter;
	private final NormalExpensesArgument argument;
	private final Context context;
	private CharSequence message;
	/**
	 * Null until onPostExecute runs; getAnswer reads it.
	 */
	private TariffPackGetter$Answer answer;
	
	public TariffPackLoadTask(OptimizerTariffGetter tariffGetter, Context context,
			TariffPackGetter packGetter, NormalExpensesArgument argument) {
		super();
		this.tariffGetter = tariffGetter;
		this.packGetter = packGetter;
		this.argument = argument;
		this.message = context.getString(R.string.ajax_load_tariffs);
		this.context = context;
	}
	
	public CharSequence getMessage() {
		return message;
	}
	
	@Override
	protected TariffPackGetter$Answer doInBackground(Void... params) {
		// This return comes before the try block, so the finally publish does not run and this
		// branch publishes its own message.
		if (!HttpsServer.isInternetAvailable(context)) {
			message = "Проверьте наличие интернета";
			publishProgress();
			return TariffPackGetter$Answer.Error;
		}
		HttpsServer server = HttpsServer.getServer(context);
		TariffPackGetter$Answer answer;
		// The finally publishes the last message on every return or exception below, including the
		// requestTariffs failure, which sets a message without publishing.
		try {
		// enabled is set only after all four sync calls return, so if one throws, the next run
		// repeats them all.
		if (!tariffGetter.enabled) {
			server.syncronizeOptimizerData(context);
			server.sendPersonalInfo(context);
			server.syncCustomRequests();
			server.syncronizeBanners();
			tariffGetter.enabled = true;
		}
		
		message = context.getString(R.string.ajax_unloading);
		publishProgress();
		
		final PersonalInfoPreferences prefs = PersonalInfoPreferences.getInstance(context);
		HttpsServer$ExpensesRequest expensesRequest = null;
		if (TelephonyWrapper.hasTelephony(context)) {
			expensesRequest = buildNormalRequest(server);
		}
		else {
			expensesRequest = buildTabletRequest(server);
		}
		// request tariffs
		if (!packGetter.requestTariffs(expensesRequest.getRegionId())) {
			// If tariffs fail to load, the expenses are never requested and the answer is Error.
			message = context.getString(R.string.ajax_load_pack_error);
			return TariffPackGetter$Answer.Error;
		}
		
		// calculate expenses
		JSONObject response = server.requestExpenses(expensesRequest);
		answer = packGetter.parseExpenses(response);
		// Ok with no data, or with getNotEmptyDataCount equal to zero, clears the message;
		// otherwise it stores showAdv as true. NoData clears the message, and any other answer
		// shows the game-over string.
		switch (answer) {
		case Ok:
			if (packGetter.getDownloadedData().size() == 0) {
				message = "";
			}
			else if (packGetter.getNotEmptyDataCount() == 0) {
				message = "";
			}
			else {
				prefs.putValue(PersonalInfoPreferences.showAdv, true);
			}
			break;
		case NoData:
			message = "";
			break;
		default:
			message = context.getString(R.string.ajax_result_game_over);
			break;
		}
		return answer;
		} finally {
			publishProgress();
		}
	}
	
	/**
	 * Fills the server's normal request. The region, serial and number come from the chosen slot.
	 * Numbers, regions and operators of slots 0 and 1 are always sent whatever slot is chosen. The
	 * dates and premiumTest come from argument.
	 */
	private HttpsServer$ExpensesRequest buildNormalRequest(HttpsServer server) {
		final HttpsServer$NormalExpensesRequest request = server.getNormalExpensesRequestData();
		
		final PersonalInfoPreferences prefs = PersonalInfoPreferences.getInstance(context);
		final TelephonyWrapper telephony = TelephonyWrapper.getInstance(context);
		
		// When getSimSlot returns -1, the region comes from the first active slot. The serial and
		// number are then sent empty.
		if (OptimizerTariffGetter.getSimSlot(tariffGetter) != -1) {
			request.regionId = (prefs.getSimValue(PersonalInfoPreferences.RegionId, OptimizerTariffGetter.getSimSlot(tariffGetter)));
			String ssn = telephony.getSimSerialNumber(OptimizerTariffGetter.getSimSlot(tariffGetter));
			// A null serial is sent as an empty string.
			request.ssn = ssn != null ? ssn : "";
			request.number = prefs.getSimValue(PersonalInfoPreferences.Number, OptimizerTariffGetter.getSimSlot(tariffGetter));
		}
		else {
			// This branch reads the first entry of getActiveSimSlots, so it expects at least one
			// active slot.
			request.regionId = (prefs.getSimValue(PersonalInfoPreferences.RegionId, telephony.getActiveSimSlots()[0]));
			request.ssn = "";
			request.number = "";
		}

		request.number0 = prefs.getSimValue(PersonalInfoPreferences.Number, 0);
		request.number1 = prefs.getSimValue(PersonalInfoPreferences.Number, 1);
		request.region0 = prefs.getSimValue(PersonalInfoPreferences.RegionId, 0);
		request.region1 = prefs.getSimValue(PersonalInfoPreferences.RegionId, 1);
		request.operator0 = prefs.getSimValue(PersonalInfoPreferences.Operator, 0);
		request.operator1 = prefs.getSimValue(PersonalInfoPreferences.Operator, 1);
		
		request.startDate = argument.from;
		request.stopDate = argument.to;
		
		request.premiumTest = argument.isSpecialOptimizer;
		return request;
	}
	
	/**
	 * Fills the tablet request with only region, number and dates, with no serial, per-slot fields
	 * or premium flag; it uses the same slot fallback as the normal request.
	 */
	private HttpsServer$ExpensesRequest buildTabletRequest(HttpsServer server) {
		final HttpsServer$TabletExpensesRequest request = server.getTabletExpensesRequestData();
		
		final PersonalInfoPreferences prefs = PersonalInfoPreferences.getInstance(context);
		final TelephonyWrapper telephony = TelephonyWrapper.getInstance(context);
		
		if (OptimizerTariffGetter.getSimSlot(tariffGetter) != -1) {
			request.regionId = (prefs.getSimValue(PersonalInfoPreferences.RegionId, OptimizerTariffGetter.getSimSlot(tariffGetter)));
			request.number = prefs.getSimValue(PersonalInfoPreferences.Number, OptimizerTariffGetter.getSimSlot(tariffGetter));
		}
		else {
			request.regionId = (prefs.getSimValue(PersonalInfoPreferences.RegionId, telephony.getActiveSimSlots()[0]));
			request.number = "";
		}
		
		request.startDate = argument.from;
		request.stopDate = argument.to;
		return request;
	}
	
	/**
	 * Stores the list and the date interval under keys suffixed with the SIM serial. Costs are
	 * written to preferences only when not null, yet the getter's costs are set even to null, so
	 * preferences may keep an older value.
	 */
	private void saveTariffs(ArrayList<TariffInfo> items, Float currentCosts) {
		OptimizerTariffGetter.getPreferences(tariffGetter).putSerializableObject("tariffs" + OptimizerTariffGetter.getSimSerial(tariffGetter), items);
		OptimizerTariffGetter.getPreferences(tariffGetter).putSerializableObject("tariffs_intervals" + OptimizerTariffGetter.getSimSerial(tariffGetter),
				argument);
		if (currentCosts != null)
			OptimizerTariffGetter.getPreferences(tariffGetter).putFloat("tariffs_costs" + OptimizerTariffGetter.getSimSerial(tariffGetter), currentCosts);
		OptimizerTariffGetter.setDownloadedData(tariffGetter, items);
		OptimizerTariffGetter.setCosts(tariffGetter, currentCosts);
	}
	
	// must run in gui thread
	@Override
	protected void onPostExecute(TariffPackGetter$Answer result) {
		super.onPostExecute(result);
		// finishDownload runs before the data is read, and saving depends only on the list size,
		// not on result.
		packGetter.finishDownload();
		ArrayList<TariffInfo> items = packGetter.getData();
		Float currentCosts = packGetter.getCosts();
		if (items.size() > 0) {
			saveTariffs(items, currentCosts);
		}
		this.answer = result;
		if (OptimizerTariffGetter.getCallbackRef(tariffGetter).get() != null)
			OptimizerTariffGetter.getCallbackRef(tariffGetter).get().onPostExecute(message, result);
	}

	// must run in gui thread
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (OptimizerTariffGetter.getCallbackRef(tariffGetter).get() != null)
			OptimizerTariffGetter.getCallbackRef(tariffGetter).get().onProgressUpdate(message);
	}
	
	public TariffPackGetter$Answer getAnswer() {
		return answer;
	}
	
}
