package ru.velvevo.dr.tariff.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.NotificationInfo;
import ru.velvevo.dr.tariff.NotificationUtils;
import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestServerData;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.database.DatabaseUpdater;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.PremiumVariant;
import ru.velvevo.dr.tariff.server.data.CatalogData;
import ru.velvevo.dr.tariff.server.data.RoamingExpensesArgument;
import ru.velvevo.dr.tariff.server.data.SupportData;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager.OperatorData;

import unnamed.PersonalInfoSendRunnable;
import unnamed.PersonalInfoSyncRunnable;
import unnamed.ServerObjectRequest;
import unnamed.ServerSyncRunnable;
import unnamed.SettingsOpenClickListener;

/**
 * The app's client of its own backend. Every request is a POST to <address>/api/<method>?id=<unique id>
 * with a JSON body (the expenses request sends its form parameters instead) and is answered by one JSON
 * object. The address is the system property "drtariff.server".
 */
public class HttpsServer extends ContextWeakReference {

	/**
	 * Server dates are local wall time; sUtcDateFormat writes the same pattern in UTC.
	 */
	public static final SynchronizesDateFormat sDateFormat = new SynchronizesDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SynchronizesDateFormat sUtcDateFormat = new SynchronizesDateFormat("yyyy-MM-dd HH:mm:ss").setTimeZone(TimeZone.getTimeZone("UTC"));

	private static final String DEFAULT_ADDRESS = "http://127.0.0.1:8765";
	private static final int TIMEOUT = 30000;
	private static final int PACK_LIMIT = 500;

	private static HttpsServer instance;

	/**
	 * Held by the personal info runnables around their check and send.
	 */
	public final Object publicLock = new Object();
	private final Object syncLock = new Object();
	private WeakReference<HttpsServer$IBannersCallback> bannersCallback = new WeakReference<HttpsServer$IBannersCallback>(null);
	private HttpsServer$SyncDates syncDates;

	private HttpsServer(Context context) {
		super(context);
	}

	public static HttpsServer getServer(Context context) {
		Context appContext = context.getApplicationContext();
		synchronized (HttpsServer.class) {
			if (instance == null)
				instance = new HttpsServer(appContext);
			else
				instance.updateContext(appContext);
		}
		return instance;
	}

	public static boolean isInternetAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Made once per installation and sent with every request.
	 */
	public static synchronized String getUniqueID(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String id = preferences.getString("server_unique_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString("server_unique_id", id).apply();
		}
		return id;
	}

	/**
	 * Shows the errors that have a way out: no connection (a dialog to the system settings) and a
	 * missing or wrong personal cabinet number or password (a snackbar to the cabinet settings).
	 * Returns false for the other codes, which the caller shows itself.
	 */
	public static boolean showError(final FragmentActivity activity, View view, PersonalCabinetResultCode code) {
		switch (code) {
		case ErrorNoConnection:
			new AlertDialog.Builder(activity).setMessage(code.getMessage())
					.setPositiveButton("Настройки", new SettingsOpenClickListener(activity))
					.setNegativeButton("Отмена", null).show();
			return true;
		case ErrorNoNumber:
		case ErrorNoPassword:
		case ErrorNoNumberPass:
		case ErrorWrongPassword:
			if (view == null)
				return false;
			SnackbarWrapper.make(view, code.getMessage(), SnackbarWrapper.LENGTH_ERROR)
					.setAction("Настройки", v -> DrTariff_Main_Activity.changeMainFragment(activity, FragmentType.SettingsLK, FragmentChangeType.AddToBackStack))
					.show();
			return true;
		default:
			return false;
		}
	}

	public static void sendPersonalInfoAsync(Context context) {
		new Thread(new PersonalInfoSendRunnable(context.getApplicationContext())).start();
	}

	public static void sendPersonalInfoAsyncAndRequestBanners(Context context) {
		new Thread(new PersonalInfoSyncRunnable(context.getApplicationContext())).start();
	}

	public static void syncronizeWithServerAsync(Context context) {
		new Thread(new ServerSyncRunnable(context.getApplicationContext())).start();
	}

	/**
	 * Writes the body of a GET to output; any answer but 200 is an IOException.
	 */
	public static void executeToStreamFor(HttpsServer server, HttpGet request, OutputStream output) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException(connection.getResponseMessage());
			copy(connection.getInputStream(), output);
		} finally {
			connection.disconnect();
		}
	}

	public void setBannersCallback(HttpsServer$IBannersCallback callback) {
		bannersCallback = new WeakReference<HttpsServer$IBannersCallback>(callback);
	}

	public HttpsServer$NormalExpensesRequest getNormalExpensesRequestData() {
		return new HttpsServer$NormalExpensesRequest(this);
	}

	public HttpsServer$TabletExpensesRequest getTabletExpensesRequestData() {
		return new HttpsServer$TabletExpensesRequest(this);
	}

	// ---------------------------------------------------------------- sync

	/**
	 * Sends every pack, the black list and contacts, then refreshes the support and catalog texts.
	 * A failed send stops the sync; the dates of the packs already sent are kept.
	 */
	public void syncronize(Context context) {
		synchronized (syncLock) {
			for (OldProtocolSyncContent content : OldProtocolSyncContent.values())
				if (!sendPack(context, content))
					return;
			for (SyncContent content : SyncContent.DATA)
				if (!syncData(context, content))
					return;
			syncSupportAndCatalog(context);
			PersonalInfoPreferences.getInstance(context).putLastSyncTime(System.currentTimeMillis());
		}
	}

	/**
	 * Sends the usage the optimizer prices: calls, SMS, mobile internet and Wi-Fi.
	 */
	public void syncronizeOptimizerData(Context context) {
		synchronized (syncLock) {
			for (OldProtocolSyncContent content : OldProtocolSyncContent.OPTIMIZER_DATA)
				if (!sendPack(context, content))
					return;
		}
	}

	public void syncronizeEvents() {
		synchronized (syncLock) {
			sendPack(getContext(), OldProtocolSyncContent.Events);
		}
	}

	/**
	 * Sends the rows changed since the pack's sync date in parts of PACK_LIMIT; the date moves to
	 * the start of this send only when every part was taken.
	 */
	private boolean sendPack(Context context, OldProtocolSyncContent content) {
		DatabaseInterface database = DatabaseInterface.getInstance(context);
		HttpsServer$SyncDates dates = getSyncDates(context);
		Date since = dates.getSyncDate(content);
		long startTime = System.currentTimeMillis();
		Cursor cursor = database.selectDataForServer(since, content, 0);
		boolean hasMore;
		do {
			JSONArray data = new JSONArray();
			hasMore = database.formDataForServer(cursor, content, data, PACK_LIMIT);
			if (data.length() > 0 && post("sync", body("pack", content.packName, "data", data)) == null) {
				if (hasMore)
					cursor.close();
				return false;
			}
		} while (hasMore);
		if (content == OldProtocolSyncContent.Calls)
			database.markCallsSync(new Date(0));
		else if (content == OldProtocolSyncContent.Sms)
			database.markSmsSync(new Date(0));
		since.setTime(startTime);
		saveSyncDates(context, dates);
		return true;
	}

	/**
	 * The dates are kept in PersonalInfoPreferences.SyncObject as pack name to milliseconds; a
	 * pack never sent starts with its first row, so the usage logged before the first sync goes too.
	 */
	private HttpsServer$SyncDates getSyncDates(Context context) {
		if (syncDates == null) {
			syncDates = new HttpsServer$SyncDates();
			String saved = PersonalInfoPreferences.getInstance(context).getValue(PersonalInfoPreferences.SyncObject);
			try {
				JSONObject dates = new JSONObject(saved.length() > 0 ? saved : "{}");
				for (OldProtocolSyncContent content : OldProtocolSyncContent.values())
					syncDates.getSyncDate(content).setTime(dates.optLong(content.packName));
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}
		}
		return syncDates;
	}

	private void saveSyncDates(Context context, HttpsServer$SyncDates dates) {
		JSONObject saved = new JSONObject();
		for (OldProtocolSyncContent content : OldProtocolSyncContent.values())
			put(saved, content.packName, dates.getSyncDate(content).getTime());
		PersonalInfoPreferences.getInstance(context).putValue(PersonalInfoPreferences.SyncObject, saved.toString());
	}

	/**
	 * The black list comes back as the server holds it; for contacts the server answers their
	 * region and operator.
	 */
	private boolean syncData(Context context, SyncContent content) {
		PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
		long startTime = System.currentTimeMillis();
		JSONArray data = DatabaseInterface.getInstance(context).selectSyncData(content, new Date(preferences.getSyncContentLastSyncTime(content)));
		JSONObject answer = post("sync_data", body("object", content.serverObjectName, "data", data));
		if (answer == null)
			return false;
		try {
			if (content == SyncContent.BlackList)
				DatabaseUpdater.getInstance(context).updateBlackList(answer.getJSONArray("data"));
			else
				DatabaseUpdater.getInstance(context).updateRegionOperatorIntervals(answer.getJSONArray("data"));
		} catch (JSONException e) {
			Crashlytics.logException(e);
			return false;
		}
		preferences.putSyncContentLastSyncTime(content, startTime);
		return true;
	}

	/**
	 * The server answers a text only when it is newer than the date sent; otherwise parseJson gives
	 * null and the stored text stays.
	 */
	private void syncSupportAndCatalog(Context context) {
		DefaultPreferences preferences = DefaultPreferences.getInstance(context);
		try {
			JSONObject answer = post("support", body("last_date", sDateFormat.formatIOS(preferences.getValue(DefaultPreferences.SupportInfoData).mSyncDate)));
			SupportData support = answer != null ? SupportData.parseJson(answer) : null;
			if (support != null)
				preferences.putValue(DefaultPreferences.SupportInfoData, support);
			answer = post("catalog", body("last_date", sDateFormat.formatIOS(preferences.getValue(DefaultPreferences.CatalogInfoData).mSyncDate)));
			CatalogData catalog = answer != null ? CatalogData.parseJson(answer) : null;
			if (catalog != null)
				preferences.putValue(DefaultPreferences.CatalogInfoData, catalog);
		} catch (JSONException | ParseException e) {
			Crashlytics.logException(e);
		}
	}

	public void syncCustomRequests() {
		DefaultPreferences preferences = DefaultPreferences.getInstance(getContext());
		CustomRequestServerData current = preferences.getValue(DefaultPreferences.CustomRequestsServerData);
		JSONObject answer = post("custom_requests", body("last_date", sDateFormat.formatIOS(current.mSyncDate), "sims", sims()));
		try {
			CustomRequestServerData data = answer != null ? CustomRequestServerData.parseJson(answer) : null;
			if (data != null)
				preferences.putValue(DefaultPreferences.CustomRequestsServerData, data);
		} catch (JSONException | ParseException e) {
			Crashlytics.logException(e);
		}
	}

	// ---------------------------------------------------------------- personal info, settings

	/**
	 * A taken send sets PersonalInfoPreferences.Sync, which the callers check before sending again.
	 */
	public void sendPersonalInfo(Context context) {
		JSONObject answer = post("personal_info", body("manufacturer", Build.MANUFACTURER, "model", Build.MODEL,
				"cloud_messaging_id", PersonalInfoPreferences.getInstance(context).getValue(PersonalInfoPreferences.cloudMessagingRegId),
				"sims", sims()));
		if (answer != null)
			PersonalInfoPreferences.getInstance(context).putValue(PersonalInfoPreferences.Sync, true);
	}

	/**
	 * Number, operator, region, tariff and serial of each active SIM.
	 */
	private JSONArray sims() {
		Context context = getContext();
		PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
		TelephonyWrapper telephony = TelephonyWrapper.getInstance(context);
		JSONArray sims = new JSONArray();
		for (int slot : telephony.getActiveSimSlots())
			sims.put(body("slot", slot,
					"number", preferences.getSimValue(PersonalInfoPreferences.Number, slot),
					"operator", preferences.getSimValue(PersonalInfoPreferences.Operator, slot),
					"region", preferences.getSimValue(PersonalInfoPreferences.RegionId, slot),
					"tariff", preferences.getSimValue(PersonalInfoPreferences.Tariff, slot),
					"ssn", telephony.getSimSerialNumber(slot)));
		return sims;
	}

	public void requestAndParseSettings() {
		JSONObject answer = post("settings", new JSONObject());
		if (answer == null)
			return;
		DefaultPreferences preferences = DefaultPreferences.getInstance(getContext());
		try {
			preferences.putValue(DefaultPreferences.premiumVariant, PremiumVariant.valueOf(answer.getString("premium_variant")));
		} catch (JSONException | IllegalArgumentException e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Stores the yearly economy text that the tariff promo shows; an empty text hides it.
	 */
	public void requestAndStoreTariffEconomy() {
		JSONObject answer = post("tariff_economy", body("sims", sims()));
		if (answer != null)
			PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.TarffEconomyYearText, answer.optString("text"));
	}

	/**
	 * Each notification the server has not handed to this installation yet becomes a status bar
	 * notification that opens the main activity.
	 */
	public void requestNotification() {
		JSONObject answer = post("notification", body("sims", sims()));
		if (answer == null)
			return;
		try {
			JSONArray notifications = answer.getJSONArray("notifications");
			for (int i = 0; i < notifications.length(); i++) {
				JSONObject object = notifications.getJSONObject(i);
				NotificationInfo info = new NotificationInfo();
				info.mId = object.getString("id");
				info.mDialogTitle = object.getString("title");
				info.mDialogMessage = object.getString("message");
				info.mLink = object.optString("link", null);
				info.mScreen = object.optString("screen", null);
				info.mPositiveButtonText = object.optString("positive", null);
				info.mNegativeButtonText = object.optString("negative", null);
				info.mArguments = object.optJSONObject("arguments");
				NotificationUtils.getInstance(getContext()).createInfoNotification(info.mDialogTitle, info.mDialogMessage, info, true);
			}
		} catch (JSONException e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * feedback is the JSON text SupportAdviceFragment stores; true when the server took it.
	 */
	public boolean sendSupportFeedback(String feedback) {
		try {
			return post("support_feedback", body("feedback", new JSONObject(feedback))) != null;
		} catch (JSONException e) {
			Crashlytics.logException(e);
			return false;
		}
	}

	/**
	 * The server's check of a purchase; null when there was no answer.
	 */
	public HttpsServer$InAppData checkInAppData(String purchase) {
		JSONObject answer = post("in_app", body("purchase", purchase));
		if (answer == null)
			return null;
		try {
			Date expiration = answer.has("expiration_date") ? sDateFormat.parseIOS(answer.getString("expiration_date")) : null;
			return new HttpsServer$InAppData(answer.getInt("status"), expiration, answer.optInt("validity"), answer.getBoolean("need_drop"));
		} catch (JSONException | ParseException e) {
			Crashlytics.logException(e);
			return null;
		}
	}

	public OperatorData requestRegionOperator(PhoneNumberFormat number) {
		JSONObject answer = post("region_operator", body("number", number.get11DigitNumber()));
		if (answer == null || !answer.has("operator"))
			return null;
		return new OperatorData(answer.optString("operator"), answer.optInt("region"));
	}

	// ---------------------------------------------------------------- banners and forms

	/**
	 * Replaces the stored banners and their forms with the server's, downloads their images and
	 * hands the banners of its place to the registered callback.
	 */
	public void syncronizeBanners(DatabaseInterface database) {
		JSONObject answer = post("banners", body("sims", sims()));
		if (answer == null)
			return;
		ArrayList<Object[]> images = new ArrayList<Object[]>();
		database.beginTransaction();
		try {
			database.dropBannersTable();
			JSONArray banners = answer.getJSONArray("banners");
			for (int i = 0; i < banners.length(); i++) {
				JSONObject banner = banners.getJSONObject(i);
				int bannerId = banner.getInt("id");
				database.insertBannerData(bannerId, BannerPlace.valueOf(banner.getString("place")), banner.getDouble("order"),
						banner.optString("image", null), banner.optString("type", null),
						banner.has("view_data") ? banner.getJSONObject("view_data").toString() : null);
				if (banner.has("image"))
					images.add(new Object[]{bannerId, banner.getString("image"), true});
				JSONArray forms = banner.getJSONArray("forms");
				for (int j = 0; j < forms.length(); j++) {
					JSONObject form = forms.getJSONObject(j);
					database.insertBannersFormData(form.getInt("id"), form.getJSONObject("data"), form.optBoolean("activated"));
					database.insertBannerToFormConnectData(bannerId, form.getInt("id"), form.getInt("order"));
					if (form.has("image"))
						images.add(new Object[]{form.getInt("id"), form.getString("image"), false});
				}
				JSONArray endForms = banner.getJSONArray("end_forms");
				for (int j = 0; j < endForms.length(); j++)
					database.insertBannerEndFormData(bannerId, endForms.getInt(j));
			}
			database.setTransactionSuccessful();
		} catch (JSONException | IllegalArgumentException e) {
			Crashlytics.logException(e);
			return;
		} finally {
			database.endTransaction();
		}
		for (Object[] image : images) {
			File file = new File(getContext().getFilesDir(), ((Boolean) image[2] ? "banner_" : "banner_form_") + image[0]);
			try {
				FileOutputStream output = new FileOutputStream(file);
				try {
					executeToStreamFor(this, new HttpGet((String) image[1]), output);
				} finally {
					output.close();
				}
			} catch (IOException e) {
				Crashlytics.logException(e);
				continue;
			}
			if ((Boolean) image[2])
				database.insertBannerDownloadImage((Integer) image[0], file.getAbsolutePath());
			else
				database.insertBannersFormDownloadImage((Integer) image[0], file.getAbsolutePath());
		}
		BannerData.removeCache();
		HttpsServer$IBannersCallback callback = bannersCallback.get();
		if (callback != null)
			callback.onBannersLoaded(DatabaseSelector.getInstance(getContext()).loadBannerData(callback.getPlace()));
	}

	public void syncronizeBanners() {
		syncronizeBanners(DatabaseInterface.getInstance(getContext()));
	}

	/**
	 * Sends the answers typed into banner forms; the ones the server took are marked sent.
	 */
	public void sendBannersFormResponse() {
		DatabaseInterface database = DatabaseInterface.getInstance(getContext());
		ArrayList<HttpsServer$FormResponse> responses = database.selectBannersFormResponses();
		if (responses.isEmpty())
			return;
		JSONArray forms = new JSONArray();
		for (HttpsServer$FormResponse response : responses)
			forms.put(body("id", response.formId, "input", response.response));
		JSONObject answer = post("form_response", body("forms", forms));
		if (answer == null)
			return;
		ArrayList<Integer> accepted = new ArrayList<Integer>();
		JSONArray ids = answer.optJSONArray("accepted");
		for (int i = 0; ids != null && i < ids.length(); i++)
			accepted.add(ids.optInt(i));
		if (!accepted.isEmpty())
			database.updateFormSentOnServer(accepted);
	}

	// ---------------------------------------------------------------- optimizer

	/**
	 * The tariffs sold in a region: op, name, code and id of each.
	 */
	public JSONArray requestTariffs(int regionId) {
		JSONObject answer = post("tariffs", body("region", regionId));
		return answer != null ? answer.optJSONArray("tariffs") : null;
	}

	public JSONArray requestArchiveTariffs(int regionId) {
		JSONObject answer = post("archive_tariffs", body("region", regionId));
		return answer != null ? answer.optJSONArray("tariffs") : null;
	}

	/**
	 * The tariffs priced against the usage synced for the request's period, cheapest first.
	 */
	public JSONObject requestExpenses(HttpsServer$ExpensesRequest expensesRequest) {
		return execute("expenses", "application/x-www-form-urlencoded", expensesRequest.toString()).object;
	}

	public JSONObject requestRoamingExpenses(RoamingExpensesArgument argument) {
		try {
			return execute("roaming_expenses", "application/json", argument.toPostRequestContent()).object;
		} catch (JSONException e) {
			Crashlytics.logException(e);
			return null;
		}
	}

	/**
	 * What the SIM's current tariff cost for the synced usage between from and to; null when the
	 * server does not know the tariff.
	 */
	public Double requestUserCosts(int simSlot, Date from, Date to) {
		PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getContext());
		JSONObject answer = post("user_costs", body("number", preferences.getSimValue(PersonalInfoPreferences.Number, simSlot),
				"tariff", preferences.getSimValue(PersonalInfoPreferences.Tariff, simSlot),
				"start", sDateFormat.formatIOS(from), "stop", sDateFormat.formatIOS(to)));
		return answer != null && answer.has("costs") ? answer.optDouble("costs") : null;
	}

	/**
	 * The options worth connecting for the usage synced: name, ussd, fee, install, info, category
	 * and instructions of each.
	 */
	public JSONArray requestRecommendedOptions(int simSlot) {
		PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getContext());
		JSONObject answer = post("recommended_options", body("number", preferences.getSimValue(PersonalInfoPreferences.Number, simSlot),
				"operator", preferences.getSimValue(PersonalInfoPreferences.Operator, simSlot),
				"region", preferences.getSimValue(PersonalInfoPreferences.RegionId, simSlot),
				"tariff", preferences.getSimValue(PersonalInfoPreferences.Tariff, simSlot)));
		return answer != null ? answer.optJSONArray("options") : null;
	}

	// ---------------------------------------------------------------- personal cabinet

	/**
	 * A request made for the SIM's personal cabinet: the number and password go with it, and the
	 * answer's "result" names the PersonalCabinetResultCode ("message" replaces its text). The
	 * content of the result is the answer.
	 */
	private HttpsServer$PersonalCabinetRequestResult cabinetRequest(String method, int simSlot, JSONObject requestBody) {
		PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getContext());
		String number = preferences.getSimValue(PersonalInfoPreferences.Number, simSlot);
		String password = preferences.getSimValue(PersonalInfoPreferences.Password, simSlot);
		if (number.length() == 0)
			return result(password.length() == 0 ? PersonalCabinetResultCode.ErrorNoNumberPass : PersonalCabinetResultCode.ErrorNoNumber, null);
		if (password.length() == 0)
			return result(PersonalCabinetResultCode.ErrorNoPassword, null);
		put(requestBody, "number", number);
		put(requestBody, "password", password);
		put(requestBody, "operator", preferences.getSimValue(PersonalInfoPreferences.Operator, simSlot));
		ServerObjectRequest request = execute(method, "application/json", requestBody.toString());
		if (request.object == null)
			return result(request.index == -1 ? PersonalCabinetResultCode.ErrorConnection
					: request.index >= 500 ? PersonalCabinetResultCode.Error500 : PersonalCabinetResultCode.ErrorData, null);
		PersonalCabinetResultCode code;
		try {
			code = PersonalCabinetResultCode.valueOf(request.object.getString("result"));
		} catch (JSONException | IllegalArgumentException e) {
			Crashlytics.logException(e);
			return result(PersonalCabinetResultCode.ErrorData, null);
		}
		code.setDefault();
		if (request.object.has("message"))
			code.setMessage(request.object.optString("message"));
		preferences.putSimValue(PersonalInfoPreferences.passwordWrong, simSlot, code == PersonalCabinetResultCode.ErrorWrongPassword);
		return result(code, request.object);
	}

	private static HttpsServer$PersonalCabinetRequestResult result(PersonalCabinetResultCode code, Object content) {
		return new HttpsServer$PersonalCabinetRequestResult(code, content);
	}

	/**
	 * The options connected on the SIM's number, as a list of OptionItem.
	 */
	public HttpsServer$PersonalCabinetRequestResult requestOptions(int simSlot) {
		HttpsServer$PersonalCabinetRequestResult result = cabinetRequest("options", simSlot, new JSONObject());
		if (result.result != PersonalCabinetResultCode.Ok)
			return result;
		ArrayList<OptionItem> options = new ArrayList<OptionItem>();
		try {
			JSONArray array = ((JSONObject) result.content).getJSONArray("options");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				OptionItem item = new OptionItem();
				item.name = object.getString("name");
				item.description = object.getString("description");
				item.date = sDateFormat.parseIOS(object.getString("date"));
				item.fee = object.has("fee") ? object.getDouble("fee") : null;
				item.isRemovable = object.getBoolean("removable");
				item.isDisabling = object.getBoolean("disabling");
				options.add(item);
			}
		} catch (JSONException | ParseException e) {
			Crashlytics.logException(e);
			return result(PersonalCabinetResultCode.ErrorData, null);
		}
		return result(PersonalCabinetResultCode.Ok, options);
	}

	/**
	 * Returns the given items that the server turned off, or null when the request failed.
	 */
	public ArrayList<OptionItem> sendRemovedOptions(ArrayList<OptionItem> options, int simSlot) {
		JSONArray names = new JSONArray();
		for (OptionItem item : options)
			names.put(item.name);
		HttpsServer$PersonalCabinetRequestResult result = cabinetRequest("remove_options", simSlot, body("options", names));
		if (result.result != PersonalCabinetResultCode.Ok)
			return null;
		HashSet<String> removed = names((JSONObject) result.content, "removed");
		ArrayList<OptionItem> items = new ArrayList<OptionItem>();
		for (OptionItem item : options)
			if (removed.contains(item.name))
				items.add(item);
		return items;
	}

	/**
	 * Content: whether the bonus program is on and the points on it (BonusesGetter.Bonuses).
	 */
	public HttpsServer$PersonalCabinetRequestResult requestBonuses(int simSlot) {
		HttpsServer$PersonalCabinetRequestResult result = cabinetRequest("bonuses", simSlot, new JSONObject());
		if (result.result != PersonalCabinetResultCode.Ok)
			return result;
		JSONObject answer = (JSONObject) result.content;
		return result(PersonalCabinetResultCode.Ok, new BonusesGetter.Bonuses(answer.optBoolean("active"), answer.has("bonuses") ? answer.optInt("bonuses") : null));
	}

	/**
	 * Content: the bonuses that can be taken for points.
	 */
	public HttpsServer$PersonalCabinetRequestResult requestBonusesList(int simSlot) {
		return bonusesList("bonuses_list", simSlot);
	}

	/**
	 * Content: the bonuses taken, or Boolean false when the SIM's operator has no bonus program.
	 */
	public HttpsServer$PersonalCabinetRequestResult requestActiveBonusesList(int simSlot) {
		return bonusesList("active_bonuses", simSlot);
	}

	private HttpsServer$PersonalCabinetRequestResult bonusesList(String method, int simSlot) {
		HttpsServer$PersonalCabinetRequestResult result = cabinetRequest(method, simSlot, new JSONObject());
		if (result.result != PersonalCabinetResultCode.Ok)
			return result;
		JSONObject answer = (JSONObject) result.content;
		if (!answer.optBoolean("available", true))
			return result(PersonalCabinetResultCode.Ok, Boolean.FALSE);
		ArrayList<BonusesListItem> bonuses = new ArrayList<BonusesListItem>();
		try {
			JSONArray array = answer.getJSONArray("bonuses");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				BonusesListItem item = new BonusesListItem();
				item.name = object.getString("name");
				item.cost = object.getInt("cost");
				item.description = object.getString("description");
				bonuses.add(item);
			}
		} catch (JSONException e) {
			Crashlytics.logException(e);
			return result(PersonalCabinetResultCode.ErrorData, null);
		}
		return result(PersonalCabinetResultCode.Ok, bonuses);
	}

	/**
	 * Returns the given items that the server turned on, or null when the request failed.
	 */
	public ArrayList<BonusesListItem> sendEnabledBonuses(ArrayList<BonusesListItem> bonuses, int simSlot) {
		JSONArray names = new JSONArray();
		for (BonusesListItem item : bonuses)
			names.put(item.name);
		HttpsServer$PersonalCabinetRequestResult result = cabinetRequest("enable_bonuses", simSlot, body("bonuses", names));
		if (result.result != PersonalCabinetResultCode.Ok)
			return null;
		HashSet<String> enabled = names((JSONObject) result.content, "enabled");
		ArrayList<BonusesListItem> items = new ArrayList<BonusesListItem>();
		for (BonusesListItem item : bonuses)
			if (enabled.contains(item.name))
				items.add(item);
		return items;
	}

	/**
	 * Content: what is left of the packages of the SIM's tariff this month, a JSONArray of
	 * packet_id, name, type, value, max_value and value_string.
	 */
	public HttpsServer$PersonalCabinetRequestResult requestPackets(int simSlot) {
		HttpsServer$PersonalCabinetRequestResult result = cabinetRequest("packets", simSlot, new JSONObject());
		if (result.result != PersonalCabinetResultCode.Ok)
			return result;
		JSONArray packets = ((JSONObject) result.content).optJSONArray("packets");
		return result(packets != null ? PersonalCabinetResultCode.Ok : PersonalCabinetResultCode.ErrorData, packets);
	}

	public boolean sendActivateBonusProgram(int simSlot) {
		return cabinetRequest("bonus_program", simSlot, new JSONObject()).result == PersonalCabinetResultCode.Ok;
	}

	/**
	 * Asks the server to send the personal cabinet password to the SIM's number by SMS.
	 */
	public void requestSmsPassword(int simSlot, HttpsServer$SmsPasswordCallback callback) {
		PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getContext());
		JSONObject answer = post("sms_password", body("number", preferences.getSimValue(PersonalInfoPreferences.Number, simSlot),
				"operator", preferences.getSimValue(PersonalInfoPreferences.Operator, simSlot)));
		if (answer == null)
			callback.onResultFailed(PersonalCabinetResultCode.ErrorConnection.getMessage());
		else if (answer.optString("result").contentEquals(PersonalCabinetResultCode.Ok.name())) {
			preferences.putValue(PersonalInfoPreferences.LastLKPassRequestTime, System.currentTimeMillis());
			callback.onResultComplete(answer.optString("message"));
		} else
			callback.onResultFailed(answer.optString("message"));
	}

	/**
	 * With update false the server only says what an update would do (returnCode 2 asks to
	 * confirm); with update true it orders the statistics. Content: an UpdateLkStatisticsStatus.
	 */
	public HttpsServer$PersonalCabinetRequestResult requestToUpdateLkStatistics(int simSlot, boolean update) {
		HttpsServer$PersonalCabinetRequestResult result = cabinetRequest("lk_statistics_update", simSlot, body("update", update));
		if (result.result != PersonalCabinetResultCode.Ok)
			return result;
		HttpsServer$UpdateLkStatisticsStatus status = new HttpsServer$UpdateLkStatisticsStatus();
		status.message = ((JSONObject) result.content).optString("message");
		status.returnCode = ((JSONObject) result.content).optInt("code");
		if (update)
			PersonalInfoPreferences.getInstance(getContext()).putSimValue(PersonalInfoPreferences.updateLkStatisticsTime, simSlot, System.currentTimeMillis());
		return result(PersonalCabinetResultCode.Ok, status);
	}

	/**
	 * Sends the hidden and deleted marks made since the last sync and stores the statistics the
	 * server answers. OkNeedNewRequest means more remain; the callers ask again.
	 */
	public HttpsServer$PersonalCabinetRequestResult syncLkStatistics(int simSlot) {
		Context context = getContext();
		PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
		DatabaseInterface database = DatabaseInterface.getInstance(context);
		// the cabinet's records are keyed by the number without +7, as the costs list reads them
		String number = PhoneNumberFormat.getNumberWithoutCountryCode(preferences.getSimValue(PersonalInfoPreferences.Number, simSlot));
		JSONObject requestBody = new JSONObject();
		long since = Long.MAX_VALUE;
		for (SyncContent content : SyncContent.LK_DATA) {
			long time = preferences.getSyncContentLastSyncTime(content, simSlot);
			since = Math.min(since, time);
			put(requestBody, content.serverObjectName, database.selectSyncLkData(content, number, new Date(time)));
		}
		put(requestBody, "since", since);
		HttpsServer$PersonalCabinetRequestResult result = cabinetRequest("lk_statistics", simSlot, requestBody);
		if (result.result != PersonalCabinetResultCode.Ok && result.result != PersonalCabinetResultCode.OkNeedNewRequest)
			return result;
		JSONObject answer = (JSONObject) result.content;
		DatabaseUpdater updater = DatabaseUpdater.getInstance(context);
		try {
			updater.updateCallsLk(number, answer.getJSONArray(SyncContent.CallsLk.serverObjectName));
			updater.updateSmsLk(number, answer.getJSONArray(SyncContent.SmsLk.serverObjectName));
			updater.updateInternetLk(number, answer.getJSONArray(SyncContent.InternetLk.serverObjectName));
			updater.updateOtherCostsLk(number, answer.getJSONArray(SyncContent.OtherLk.serverObjectName));
			updater.updateBlackList(number, answer.getJSONArray(SyncContent.BlackListLk.serverObjectName));
			CachePreferences.getInstance(context).notifyCacheChange(CachePreferences.Notification.Lk);
			for (SyncContent content : SyncContent.LK_DATA)
				preferences.putSyncContentLastSyncTime(content, answer.getLong("time"), simSlot);
		} catch (JSONException e) {
			Crashlytics.logException(e);
			return result(PersonalCabinetResultCode.ErrorData, null);
		}
		return result(result.result, null);
	}

	/**
	 * Syncs the statistics of every active SIM to the end.
	 */
	public void syncronizeLKStatistics() {
		for (int slot : TelephonyWrapper.getInstance(getContext()).getActiveSimSlots())
			while (syncLkStatistics(slot).result == PersonalCabinetResultCode.OkNeedNewRequest) ;
	}

	// ---------------------------------------------------------------- transport

	private static String getAddress() {
		return System.getProperty("drtariff.server", DEFAULT_ADDRESS);
	}

	/**
	 * index is the HTTP status, -1 when the server was not reached; object is null unless the
	 * status is 200 and the body is a JSON object.
	 */
	private ServerObjectRequest execute(String method, String contentType, String requestBody) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(getAddress() + "/api/" + method + "?id=" + URLEncoder.encode(getUniqueID(getContext()), "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
			OutputStream output = connection.getOutputStream();
			output.write(requestBody.getBytes("UTF-8"));
			output.close();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				return new ServerObjectRequest(this, code, null, null);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			copy(connection.getInputStream(), text);
			JSONObject answer = null;
			try {
				answer = new JSONObject(text.toString("UTF-8"));
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}
			return new ServerObjectRequest(this, code, answer, null);
		} catch (IOException e) {
			return new ServerObjectRequest(this, -1, null, null);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private JSONObject post(String method, JSONObject requestBody) {
		return execute(method, "application/json", requestBody.toString()).object;
	}

	private static void copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		try {
			while ((count = input.read(buffer)) != -1)
				output.write(buffer, 0, count);
		} finally {
			input.close();
		}
	}

	/**
	 * A JSON object from key, value pairs.
	 */
	private static JSONObject body(Object... pairs) {
		JSONObject object = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2)
			put(object, (String) pairs[i], pairs[i + 1]);
		return object;
	}

	private static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static HashSet<String> names(JSONObject answer, String key) {
		HashSet<String> names = new HashSet<String>();
		JSONArray array = answer.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++)
			names.add(array.optString(i));
		return names;
	}
}
