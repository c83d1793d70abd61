/*
 * Carries the result of a request-data sync: the date of the last sync and the requests as raw
 * JSON array text, defaulting to the epoch and an empty array.
 */
package ru.velvevo.dr.tariff.custom_requests;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.server.HttpsServer;

public class CustomRequestServerData implements Serializable {

    public Date mSyncDate;
    public String mRequestsData;

    public CustomRequestServerData() {
        mSyncDate = new Date(0);
        mRequestsData = new JSONArray().toString();
    }

    /**
     * Returns null when "last_date" is absent. Otherwise "requests" must be an array or
     * JSONException is thrown, and a date the format cannot read throws ParseException.
     */
    public static CustomRequestServerData parseJson(JSONObject jsonData) throws ParseException, JSONException {
        CustomRequestServerData result = null;

        if (jsonData.has("last_date")) {
            result = new CustomRequestServerData();
            result.mSyncDate = HttpsServer.sDateFormat.parseIOS(jsonData.getString("last_date"));
            result.mRequestsData = jsonData.getJSONArray("requests").toString();
        }

        return result;
    }
}
