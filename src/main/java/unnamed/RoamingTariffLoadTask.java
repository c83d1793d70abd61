/*
 * Requests roaming expense estimates from the server in the background, parses the JSON reply into
 * tariff records with their options, and caches them. fetchTariffs, called from doInBackground,
 * checks connectivity, fills operator and region in the shared argument object from SIM
 * preferences, sends the request and parses the reply. At each stage it sets message and publishes
 * empty progress, so the callback can show the current status. On the UI thread, deliverResult
 * saves any parsed tariffs through the getter, stores the answer and passes the message and answer
 * to the callback. The callback is held weakly, so once it is collected it simply gets no further
 * updates.
 */
package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;
import ru.velvevo.dr.tariff.server.TariffPackGetter$Answer;
import ru.velvevo.dr.tariff.server.data.ExpensesCallback;
import ru.velvevo.dr.tariff.server.data.RoamingExpensesArgument;

public class RoamingTariffLoadTask extends ParallelAsyncTask {
    final OptimizerRoamingTariffGetter getter;
    /**
     * Null until deliverResult runs; after that it holds the final answer returned by getAnswer.
     */
    private TariffPackGetter$Answer answer;
    /**
     * Filled by parseTariffs on the background thread. Tariffs parsed before a JSONException stay
     * in the list, and deliverResult saves any non-empty list.
     */
    private ArrayList<OptimizerRoamingTariffGetter.TariffOptionsData> tariffs;
    /**
     * Makes the Tariff banner cache load at most once per task, however many tariffs point to
     * banners missing from the cache.
     */
    private boolean bannersLoaded;
    private final RoamingExpensesArgument args;
    /**
     * Status text for the callback. It starts as a string resource and is overwritten at each
     * stage or error, so deliverResult reports the last value set.
     */
    private CharSequence message;
    private final Context context;
    /**
     * Held weakly so the task does not keep its receiver alive; setCallback can replace it while
     * the task runs.
     */
    private WeakReference<ExpensesCallback> callback;

    public RoamingTariffLoadTask(OptimizerRoamingTariffGetter getter,
                                 final RoamingExpensesArgument args,
                                 Context context, ExpensesCallback callback) {
        this.tariffs = new ArrayList<>();
        this.bannersLoaded = false;
        this.getter = getter;
        this.args = args;
        // The initial status comes from a string resource, so the context must be usable at
        // construction time.
        this.message = context.getString(2131230827);
        this.context = context;
        this.callback = new WeakReference<>(callback);
    }

    /**
     * Swaps the receiver of later updates and returns the same reference. A WeakReference holding
     * null silences updates, because both delivery methods check get() first.
     */
    public static WeakReference setCallback(RoamingTariffLoadTask task,
                                            WeakReference callback) {
        task.callback = callback;
        return callback;
    }

    /**
     * Stores the list and the args that produced it under keys sharing the getter's cache suffix,
     * so a later read can tell which request the cache answers. For a suffix s, the keys are
     * "roaming_tariffs"+s and "roaming_tariffs_args"+s. The list is then handed to the getter.
     */
    private void saveTariffs(final ArrayList<OptimizerRoamingTariffGetter.TariffOptionsData> arrayForSave) {
        OptimizerRoamingTariffGetter.getPreferences(this.getter)
                .putSerializableObject("roaming_tariffs" + OptimizerRoamingTariffGetter.getCacheKeySuffix(this.getter),
                        arrayForSave);
        OptimizerRoamingTariffGetter.getPreferences(this.getter)
                .putSerializableObject("roaming_tariffs_args" + OptimizerRoamingTariffGetter.getCacheKeySuffix(this.getter),
                        this.args);
        OptimizerRoamingTariffGetter.setTariffs(this.getter, arrayForSave);
    }

    /**
     * Appends one string list per inner array, so [["a","b"],["c"]] adds [a,b] and then [c]. An
     * empty outer array adds nothing, and an element that is not an array throws JSONException.
     */
    private void parseStringLists(final ArrayList<ArrayList<String>> target,
                                  final JSONArray jsonArray) throws JSONException {
        int i = 0;
        while (i < jsonArray.length()) {
            ArrayList<String> list = new ArrayList<String>();
            JSONArray array = jsonArray.getJSONArray(i);
            for (int j = 0; j < array.length(); ++j) {
                list.add(array.getString(j));
            }
            target.add(list);
            ++i;
        }
    }

    /**
     * Only "ussd" and "sms" set a type; any other value leaves type, number and smsText as they
     * were. The description is read in every case and throws if it is absent.
     */
    private void parseConnection(final OptimizerRoamingTariffGetter.Option option, final JSONObject jsonObject) throws JSONException {
        final String string = jsonObject.getString("type");
        if (string.contentEquals("ussd")) {
            option.type = OptimizerRoamingTariffGetter.OptionConnectionType.Ussd;
            option.number = jsonObject.getString("number");
        } else if (string.contentEquals("sms")) {
            option.type = OptimizerRoamingTariffGetter.OptionConnectionType.Sms;
            option.number = jsonObject.getString("number");
            option.smsText = jsonObject.getString("text");
        }
        option.connectionDescription = jsonObject.getString("description");
    }

    /**
     * Builds one TariffOptionsData per element of "tariffs". Missing id, operator, tariff_name,
     * total_cost, without_options_cost, options or info throws. Economy, expenses, banner_id,
     * tariff_form_data and the info sections are optional. The method returns true only when every
     * entry parses.
     */
    private boolean parseTariffs(final JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("tariffs");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                OptimizerRoamingTariffGetter.TariffOptionsData tariffOptionsData = new OptimizerRoamingTariffGetter.TariffOptionsData();
                tariffOptionsData.id = jsonObject2.getInt("id");
                tariffOptionsData.operatorName = jsonObject2.getString("operator");
                tariffOptionsData.tariffName = jsonObject2.getString("tariff_name");
                tariffOptionsData.totalCost = jsonObject2.getString("total_cost");
                // A missing economy becomes an empty string, not null.
                tariffOptionsData.economy = jsonObject2.has("economy") ? jsonObject2.getString("economy") : "";
                // Without an expenses object, the four cost fields keep whatever TariffOptionsData
                // sets by default.
                if (jsonObject2.has("expenses")) {
                    JSONObject jsonObject3 = jsonObject2.getJSONObject("expenses");
                    tariffOptionsData.feeCosts = jsonObject3.getString("fee");
                    tariffOptionsData.callsCosts = jsonObject3.getString("call");
                    tariffOptionsData.smsCosts = jsonObject3.getString("sms");
                    tariffOptionsData.internetCosts = jsonObject3.getString("internet");
                }
                tariffOptionsData.withoutOptionsCost = jsonObject2.getString("without_options_cost");
                if (jsonObject2.has("banner_id")) {
                    tariffOptionsData.bannerId = jsonObject2.getInt("banner_id");
                    // Only the first uncached banner triggers loadCache. Once bannersLoaded is
                    // true, later tariffs skip the check and rely on that single load of the
                    // Tariff place.
                    if (!bannersLoaded && BannerData.getFromCache(tariffOptionsData.bannerId) == null) {
                        BannerData.loadCache(OptimizerRoamingTariffGetter.getContext(this.getter), BannerPlace.Tariff);
                        bannersLoaded = true;
                    }
                } else {
                    tariffOptionsData.bannerId = null;
                }
                if (jsonObject2.has("tariff_form_data")) {
                    // Kept as raw JSON text and not parsed further here.
                    tariffOptionsData.jsonBannerData = jsonObject2.getJSONObject("tariff_form_data").toString();
                } else {
                    tariffOptionsData.jsonBannerData = null;
                }

                JSONArray jsonArray2 = jsonObject2.getJSONArray("options");
                for (int i2 = 0; i2 < jsonArray2.length(); ++i2) {
                    JSONObject jsonObject4 = jsonArray2.getJSONObject(i2);
                    OptimizerRoamingTariffGetter.Option option = new OptimizerRoamingTariffGetter.Option();
                    option.id = jsonObject4.getInt("id");
                    option.name = jsonObject4.getString("name");
                    // An option's cost field is filled from its economy value.
                    option.cost = jsonObject4.getString("economy");
                    // Only the first connection entry is read. An empty connection array throws,
                    // which fails the whole parse.
                    parseConnection(option, jsonObject4.getJSONArray("connection").getJSONObject(0));
                    JSONObject jsonObject5 = jsonObject4.getJSONObject("info");
                    if (jsonObject5.has("about")) {
                        parseStringLists(option.aboutData, jsonObject5.getJSONArray("about"));
                    }
                    if (jsonObject5.has("calls")) {
                        parseStringLists(option.callsData, jsonObject5.getJSONArray("calls"));
                    }
                    if (jsonObject5.has("sms")) {
                        parseStringLists(option.smsData, jsonObject5.getJSONArray("sms"));
                    }
                    if (jsonObject5.has("internet")) {
                        parseStringLists(option.internetData, jsonObject5.getJSONArray("internet"));
                    }
                    tariffOptionsData.options.add(option);
                }


                // The same four optional info sections as for options, this time filled on the
                // tariff itself.
                JSONObject jsonObject5 = jsonObject2.getJSONObject("info");
                if (jsonObject5.has("about")) {
                    parseStringLists(tariffOptionsData.aboutData, jsonObject5.getJSONArray("about"));
                }
                if (jsonObject5.has("calls")) {
                    parseStringLists(tariffOptionsData.callsData, jsonObject5.getJSONArray("calls"));
                }
                if (jsonObject5.has("sms")) {
                    parseStringLists(tariffOptionsData.smsData, jsonObject5.getJSONArray("sms"));
                }
                if (jsonObject5.has("internet")) {
                    parseStringLists(tariffOptionsData.internetData, jsonObject5.getJSONArray("internet"));
                }
                // A tariff is added only after all its required fields have parsed, so a tariff
                // that throws never enters the list.
                tariffs.add(tariffOptionsData);
            }
            return true;
        } catch (JSONException e) {
            Crashlytics.logException(e);
            message = "Получены неправильные данные от сервера." +
                    " Пожалуйста, сообщите нам.";
            return false;
        }
    }

    public CharSequence getMessage() {
        return message;
    }

    /**
     * Starts as Error and becomes Ok only when the server returns an object that parses
     * completely. No connection and a null reply both end as Error, with different messages. This
     * method never produces NoData.
     */
    protected TariffPackGetter$Answer fetchTariffs(Void... voids) {
        TariffPackGetter$Answer answer = TariffPackGetter$Answer.Error;
        if (!HttpsServer.isInternetAvailable(this.context)) {
            this.message = "Проверьте наличие интернета";
            // Progress carries no values; the callback reads message instead.
            publishProgress(new Integer[0]);
        } else {
            HttpsServer server = HttpsServer.getServer(this.context);
            try {
                this.message = this.context.getString(2131230828);
                publishProgress(new Integer[0]);
                PersonalInfoPreferences prefs = PersonalInfoPreferences.getInstance(this.context);
                // args is changed in place before the request, so the args saved later carry the
                // SIM's operator and region.
                args.operator = prefs.getSimValue(PersonalInfoPreferences.Operator, OptimizerRoamingTariffGetter.getSimIndex(this.getter));
                args.regionId = prefs.getSimValue(PersonalInfoPreferences.RegionId, OptimizerRoamingTariffGetter.getSimIndex(this.getter))
                        .intValue();

                JSONObject result = server.requestRoamingExpenses(args);
                // The return inside try still runs finally, so the null-reply message is published
                // before the method returns.
                if (result == null) {
                    this.message = this.context.getString(2131230830);
                    return answer;
                }
                answer = parseTariffs(result) ? TariffPackGetter$Answer.Ok : answer;
            } finally {
                // Runs on success, on parse failure and on a null reply, so the callback sees the
                // final message before deliverResult runs.
                publishProgress(new Integer[0]);
            }
        }
        return answer;
    }

    protected void deliverResult(final TariffPackGetter$Answer data) {
        super.onPostExecute(data);
        ArrayList<OptimizerRoamingTariffGetter.TariffOptionsData> tariffs = this.tariffs;
        // An empty list leaves the cache and the getter untouched, so data cached earlier remains.
        if (tariffs.size() > 0) {
            saveTariffs(tariffs);
        }
        this.answer = data;
        // If the reference is cleared, the result is dropped for the callback, but answer is still
        // stored for getAnswer.
        if (this.callback.get() != null) {
            this.callback.get().onPostExecute(this.message, data);
        }
    }

    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (this.callback.get() != null) {
            this.callback.get().onProgressUpdate(this.message);
        }
    }

    public TariffPackGetter$Answer getAnswer() {
        return this.answer;
    }

    /**
     * The parameters are ignored; all inputs come from the constructor fields.
     */
    @Override
    protected Object doInBackground(final Object[] obj) {
        return fetchTariffs();
    }

    @Override
    protected void onPostExecute(Object data) {
        deliverResult((TariffPackGetter$Answer) data);
    }

    /**
     * The cast holds because every publishProgress call in this class passes an Integer[].
     */
    @Override
    protected void onProgressUpdate(Object[] values) {
        reportProgress((Integer[]) values);
    }
}
