/*
 * Holds a balance limit for a request: a threshold value, a notification text and a timestamp. It
 * copies these to and from SharedPreferences or JSON under fixed field names behind a caller-given
 * prefix, so several limits can share one preferences file.
 */
package ru.velvevo.dr.tariff.custom_requests;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequestData$LimitData {

		/**
		 * Threshold that CustomRequestData.isLimitReached compares against the balance; the limit
		 * counts as reached when this value is greater than the balance.
		 */
		public float value;
		public String notificationInfo;
		public long lastTimeInMillis;

		public void saveToPreferences(SharedPreferences.Editor editor, String keyPrefix) {
			editor.putFloat(keyPrefix + "value", value);
			editor.putString(keyPrefix + "notificationInfo", notificationInfo);
			editor.putLong(keyPrefix + "lastTimeInMillis", lastTimeInMillis);
		}

		public static void removeFromPreferences(String keyPrefix, SharedPreferences.Editor editor) {
			editor.remove(keyPrefix + "value");
			editor.remove(keyPrefix + "notificationInfo");
			editor.remove(keyPrefix + "lastTimeInMillis");
		}

		/**
		 * Missing keys give value 0, an empty notification text and a timestamp of -1.
		 */
		public static CustomRequestData$LimitData restoreFromPreferences(SharedPreferences preferences, String keyPrefix) {
			CustomRequestData$LimitData data = new CustomRequestData$LimitData();
			data.value = preferences.getFloat(keyPrefix + "value", 0);
			data.notificationInfo = preferences.getString(keyPrefix + "notificationInfo", "");
			data.lastTimeInMillis = preferences.getLong(keyPrefix + "lastTimeInMillis", -1);
			return data;
		}

		public JSONObject getJSONData() throws JSONException {
			JSONObject json = new JSONObject();
			json.put("value", value);
			json.put("notificationInfo", notificationInfo);
			json.put("lastTimeInMillis", lastTimeInMillis);
			return json;
		}

		/**
		 * A null object, or any missing field, gives the same defaults as restoreFromPreferences:
		 * 0, empty text and -1.
		 */
		public static CustomRequestData$LimitData restoreFromJSON(JSONObject json) {
			CustomRequestData$LimitData data = new CustomRequestData$LimitData();
			data.value = json != null ? (float) json.optDouble("value", 0) : 0;
			data.notificationInfo = json != null ? json.optString("notificationInfo", "") : "";
			data.lastTimeInMillis = json != null ? json.optLong("lastTimeInMillis", -1) : -1;
			return data;
		}
	}
