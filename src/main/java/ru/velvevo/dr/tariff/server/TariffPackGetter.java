/*
 * Builds a list of tariffs with costs in three steps that must run in order. requestTariffs or
 * requestArchiveTariffs fetches tariff headers from HttpsServer, appends each to downloadedData
 * and indexes it by id in tariffsById. parseExpenses then matches each expense entry to a header
 * by id, fills its cost and detail blocks, and rebuilds both collections from the matched tariffs
 * alone. finishDownload trims the list to the counted entries and publishes it as data, while
 * clear resets the collections and the count between runs.
 */
package ru.velvevo.dr.tariff.server;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.TariffInfo;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;

public class TariffPackGetter extends ContextWeakReference {

	/**
	 * Taken from the "dialog" value of the last parsed response.
	 */
	private String optimizerMessage;
	/**
	 * Scratch slot the header parsers write into, so it must be set to a fresh TariffInfo before
	 * each call.
	 */
	private TariffInfo currentTariff;
	/**
	 * Counts matched entries whose cost is not "---"; finishDownload keeps that many entries.
	 */
	private int notEmptyDataCount = 0;
	/**
	 * Null when the response has no "bills" value.
	 */
	private Double costs = null;
	/**
	 * Set once a banner cache load has started and never reset, not even by clear, so each getter
	 * starts at most one load.
	 */
	private boolean bannerCacheLoading = false;

	/**
	 * Maps id to tariff; after parseExpenses it holds only tariffs that matched an expense entry.
	 */
	private Map<String, TariffInfo> tariffsById = new HashMap<String, TariffInfo>();
	private ArrayList<TariffInfo> downloadedData = new ArrayList<TariffInfo>();
	/**
	 * The list getData exposes; only finishDownload replaces it, with the same list object as
	 * downloadedData.
	 */
	private ArrayList<TariffInfo> data = new ArrayList<TariffInfo>();

	public TariffPackGetter(Context context) {
		super(context);
	}

	private ArrayList<String> parseStringList(JSONArray json_array) throws JSONException {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < json_array.length(); ++i) {
			result.add(json_array.getString(i));
		}
		return result;
	}

	/**
	 * Appends one inner list per row without clearing result; for example, two rows of three
	 * strings add two lists.
	 */
	private void parseStringLists(ArrayList<ArrayList<String>> result, JSONArray json_arrayTotal) throws JSONException {
		for (int i = 0; i < json_arrayTotal.length(); ++i) {
			result.add(parseStringList(json_arrayTotal.getJSONArray(i) ));
		}
	}

	private void parseTariffHeader(JSONObject json_tariff) throws JSONException {
		currentTariff.mOperator = json_tariff.getString("op");
		currentTariff.mTariffName = json_tariff.getString("name");
		currentTariff.mTariffUssdCode = json_tariff.getString("code");
		currentTariff.mId = json_tariff.getString("id");
	}

	/**
	 * The calls, sms and gprs tables under "info" are required. link and drtariff_link default to
	 * an empty string, and banner_id and tariff_form_data default to null. The form data object is
	 * stored as its JSON text.
	 */
	private void parseTariffDetails(TariffInfo tariff, JSONObject json_detailedInfo) throws JSONException {
		JSONObject json_info = json_detailedInfo.getJSONObject("info");
		parseStringLists(tariff.mDetailedBlock.mCallsTable, json_info.getJSONArray("calls"));
		parseStringLists(tariff.mDetailedBlock.mSMSTable, json_info.getJSONArray("sms"));
		parseStringLists(tariff.mDetailedBlock.mGPRSTable, json_info.getJSONArray("gprs"));

		if (json_info.has("link")) {
			tariff.mDetailedBlock.mHotlink = json_info.getString("link");
		} else {
			tariff.mDetailedBlock.mHotlink = "";
		}
		if (json_info.has("drtariff_link")) {
			tariff.mDetailedBlock.mDrTariffHotlink = json_info.getString("drtariff_link");
		} else {
			tariff.mDetailedBlock.mDrTariffHotlink = "";
		}
		if (json_info.has("banner_id")) {
			tariff.mDetailedBlock.mBannerId = json_info.getInt("banner_id");
			// A banner missing from the cache triggers one cache load for the tariff place; later
			// tariffs skip this step even if their banners are also missing.
			if (!bannerCacheLoading && BannerData.getFromCache(tariff.mDetailedBlock.mBannerId) == null) {
				BannerData.loadCache(getContext(), BannerPlace.Tariff);
				bannerCacheLoading = true;
			}
		} else {
			tariff.mDetailedBlock.mBannerId = null;
		}
		if (json_info.has("tariff_form_data")) {
			tariff.mDetailedBlock.mJsonBannerData = json_info.getJSONObject("tariff_form_data").toString();
		} else {
			tariff.mDetailedBlock.mJsonBannerData = null;
		}
	}

	/**
	 * Archive headers supply only the operator and the name.
	 */
	private void parseArchiveTariffHeader(JSONObject json_tariff) throws JSONException {
		currentTariff.mOperator = json_tariff.getString("op");
		currentTariff.mTariffName = json_tariff.getString("name");
	}

	/**
	 * bannerCacheLoading and costs survive a clear.
	 */
	public void clear() {
		downloadedData.clear();
		data.clear();
		notEmptyDataCount = 0;
		tariffsById.clear();
	}

	/**
	 * Keeps the first notEmptyDataCount entries, whatever their costs. For example, five entries
	 * with a count of three lose the last two, and data then shares the same list object as
	 * downloadedData.
	 */
	public void finishDownload() {
		while (downloadedData.size() > notEmptyDataCount)
			downloadedData.remove(downloadedData.size() - 1);
		data = downloadedData;
	}

	public Float getCosts() {
		// Narrows to float, for example 123.45 to 123.45f; null stays null.
		return (costs != null) ? (float) (double) costs : null;
	}

	public ArrayList<TariffInfo> getData() {
		return data;
	}

	public ArrayList<TariffInfo> getDownloadedData() {
		return downloadedData;
	}

	public int getNotEmptyDataCount() {
		return notEmptyDataCount;
	}

	public String getOptimizerMessage() {
		return optimizerMessage;
	}

	/**
	 * Returns Error for a null object or a missing expenses array; matching then runs entry by
	 * entry.
	 */
	public TariffPackGetter$Answer parseExpenses(JSONObject json_data) {
		notEmptyDataCount = 0;
		if (json_data == null)
			return TariffPackGetter$Answer.Error;

		JSONObject json_detailedInfo = null;
		JSONArray json_expensesArray;
		try {
			// costs is set even when the parse fails later.
			costs = json_data.has("bills") ? json_data.getDouble("bills") : null;
			json_expensesArray = json_data.getJSONArray("expenses");
		} catch (JSONException e) {
			Crashlytics.logException(e);
			return TariffPackGetter$Answer.Error;
		}

		ArrayList<TariffInfo> tempDownloadedData = new ArrayList<TariffInfo>();
		try {
			for(int i = 0; i < json_expensesArray.length(); ++i) {
				// A malformed entry is logged and skipped
				try {
					json_detailedInfo = json_expensesArray.getJSONObject(i);
					String tariffId = json_detailedInfo.getString("id");
					// Entries with an unknown id are skipped without counting; a repeated id adds
					// the same tariff twice and counts it twice.
					if (tariffsById.containsKey(tariffId)) {
						TariffInfo tariff = tariffsById.get(tariffId);
						String costsString = json_detailedInfo.getString("cost");
						// "---" marks a tariff with no cost, which stays in the list but is not
						// counted.
						if (!costsString.contentEquals("---")) {
							++notEmptyDataCount;
						}
						tariff.mCostBlock.mTariffCost = costsString;
						tariff.mCostBlock.mLicenseFee = json_detailedInfo.getString("fee");
						tariff.mCostBlock.mCallsCosts = json_detailedInfo.getString("calls");
						tariff.mCostBlock.mSMSCosts = json_detailedInfo.getString("sms");
						tariff.mCostBlock.mGPRSCosts = json_detailedInfo.getString("gprs");
						tariff.mCostBlock.mLicenseFeeDescription = json_detailedInfo.getString("text");
						tariff.mCostBlock.mTariffCostsDiff = json_detailedInfo.getString("economy");
						// hidden is true only when present and equal to 1.
						tariff.mCostBlock.isHidden = json_detailedInfo.has("hidden") ? (json_detailedInfo.getInt("hidden") == 1) : false;
						tariff.mCostBlock.mAddedOptionsText = json_detailedInfo.has("added_options_text") ? json_detailedInfo.getString("added_options_text") : "";
						parseTariffDetails(tariff, json_detailedInfo);
						tempDownloadedData.add(tariff);
					}
				} catch (JSONException e) {
					Crashlytics.logException(e);
				}
			}
			// Replaced before the trailing fields are read, so a missing dialog, premium_test or
			// status still leaves the new list in place while Error is returned.
			downloadedData = tempDownloadedData;
			// The index is rebuilt from matched tariffs only, so a later parseExpenses without new
			// headers can match nothing else.
			tariffsById.clear();
			for (TariffInfo tariff : downloadedData)
				tariffsById.put(tariff.mId, tariff);
			
			optimizerMessage = json_data.getString("dialog");
			// premium_test equal to 1 takes priority over status; otherwise a status of "no_data"
			// gives NoData and any other status gives Ok.
			if (json_data.getInt("premium_test") == 1) {
				return TariffPackGetter$Answer.PaidOptimizer;
			} else {
				if (json_data.getString("status").contentEquals("no_data")) {
					return TariffPackGetter$Answer.NoData;
				}
			}
		} catch (JSONException e) {
			Crashlytics.logException(e);
			return TariffPackGetter$Answer.Error;
		}

		return TariffPackGetter$Answer.Ok;

	}

	/**
	 * Works like requestTariffs but parses archive headers, which set only operator and name.
	 */
	public boolean requestArchiveTariffs(int simSlot) {
		HttpsServer server = HttpsServer.getServer(getContext());
		try {
			JSONArray json_tariffs = server.requestArchiveTariffs(simSlot);
			if (json_tariffs != null) {

				for (int i = 0; i < json_tariffs.length(); ++i) {
					currentTariff = new TariffInfo();
					parseArchiveTariffHeader(json_tariffs.getJSONObject(i));
					downloadedData.add(currentTariff);
					tariffsById.put(currentTariff.mId, currentTariff);
				}
			}
		} catch (JSONException e) {
			Crashlytics.logException(e);
			return false;
		}

		return true;
	}

	/**
	 * Appends to whatever the collections already hold, so clear must come first for a fresh run.
	 * A null response returns true with nothing added; a malformed header returns false but keeps
	 * the headers added before it.
	 */
	public boolean requestTariffs(int simSlot) {
		HttpsServer server = HttpsServer.getServer(getContext());
		try {
			JSONArray json_tariffs = server.requestTariffs(simSlot);
			if (json_tariffs != null) {

				for (int i = 0; i < json_tariffs.length(); ++i) {
					currentTariff = new TariffInfo();
					parseTariffHeader(json_tariffs.getJSONObject(i));
					downloadedData.add(currentTariff);
					tariffsById.put(currentTariff.mId, currentTariff);
				}
			}
		} catch (JSONException e) {
			Crashlytics.logException(e);
			return false;
		}

		return true;
	}

}
