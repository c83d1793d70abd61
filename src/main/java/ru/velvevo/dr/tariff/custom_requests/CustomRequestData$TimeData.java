/*
 * Pairs a repeat period with the time of the last run, saved to SharedPreferences or JSON under a
 * caller-given prefix. CustomRequestData multiplies period by 1000 against millisecond times, so
 * period is in seconds.
 */
package ru.velvevo.dr.tariff.custom_requests;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequestData$TimeData {

		public int period;
		public long lastTimeInMillis;
	
		public CustomRequestData$TimeData() {}
	
		public void saveToPreferences(SharedPreferences.Editor editor, String keyPrefix) {
			editor.putInt(keyPrefix + "period", period);
			editor.putLong(keyPrefix + "lastTimeInMillis", lastTimeInMillis);
		}
	
		public static void removeFromPreferences(String keyPrefix, SharedPreferences.Editor editor) {
			editor.remove(keyPrefix + "period");
			editor.remove(keyPrefix + "lastTimeInMillis");
		}

		/**
		 * Absent keys give -1 for both fields, which the content checks in CustomRequestData
		 * reject when that schedule is required.
		 */
		public static CustomRequestData$TimeData restoreFromPreferences(SharedPreferences preferences, String keyPrefix) {
			CustomRequestData$TimeData data = new CustomRequestData$TimeData();
			data.period = preferences.getInt(keyPrefix + "period", -1);
			data.lastTimeInMillis = preferences.getLong(keyPrefix + "lastTimeInMillis", -1);
			return data;
		}

        public JSONObject getJSONData() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("period", period);
            json.put("lastTimeInMillis", lastTimeInMillis);
            return json;
        }

        /**
         * A null object or a missing field also gives -1 for both fields.
         */
        public static CustomRequestData$TimeData restoreFromJSON(JSONObject json) {
            CustomRequestData$TimeData data = new CustomRequestData$TimeData();
            data.period = json != null ? json.optInt("period", -1) : -1;
            data.lastTimeInMillis = json != null ? json.optLong("lastTimeInMillis", -1) : -1;
            return data;
        }
	}
