/*
 * Versioned store for all saved custom requests, at schema version 5. When an older version is
 * found, onUpdate runs every migration from that version upward, in order, through one shared
 * editor.
 */
package ru.velvevo.dr.tariff.custom_requests;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.VersionedSharedPreferences;

public class CustomRequestData$RequestPreferences extends VersionedSharedPreferences {


		public CustomRequestData$RequestPreferences() {
			super(CustomRequestData.PREFERENCES_CUSTOM_REQUESTS, 5);
		}


		@Override
		public void onUpdate(Context context, int oldVersion, int newVersion) {

			SharedPreferences preferences = getPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();

			// Versions fall through so that every later migration is applied too
			switch (oldVersion) {
				case 0:
				case 1:
					// Versions 0 and 1 kept conditions as enum names under "requestCondition";
					// this rewrites them as flag strings under "requestConditionNew" and moves
					// their time data.
					migrateConditions(preferences, editor);
				case 2:
					// Version 2 keys had no SIM serial prefix; each listed id is read under the
					// bare id and rewritten under SIM slot 0's serial followed by the id.
					migrateRequest(preferences, context, 4);
					migrateRequest(preferences, context, 1);
					migrateRequest(preferences, context, 2);
					migrateRequest(preferences, context, 3);
					migrateRequest(preferences, context, 102);
				case 3:
					ArrayList<String> keysForRemoval = new ArrayList<>();

					// Removes every request stored with id 3: the part of a key before its
					// trailing "3isActive" is the serial prefix, and that prefix plus 3 names the
					// whole request.
					for (String key : preferences.getAll().keySet()) {
						if (key.contains("3isActive")) {
							keysForRemoval.add(key.substring(0, key.length() - "3isActive".length()));
						}
					}

					for (String key : keysForRemoval) {
						CustomRequestData.removeFromPreferences(preferences, key + 3);
					}

				case 4:
					// Negative group positions are reset to 0 on the shared editor.
					for (String key : preferences.getAll().keySet()) {
						if (key.contains("groupPosition") && preferences.getInt(key, 0) < 0) {
							editor.putInt(key, 0);
						}
					}

					// Each old version from 0 to 4 falls through to this apply.
					editor.apply();
					break;

				default:
					break;
			}
		}


		/**
		 * Only keys with the bare "requestCondition" suffix are handled, so entries already stored
		 * under "requestConditionNew" are left alone.
		 */
		private void migrateConditions(SharedPreferences preferences, SharedPreferences.Editor editor) {

			for (String key : preferences.getAll().keySet()) {

				if (key.contains("requestCondition") && !key.contains("requestConditionNew")) {

					final String keyPrefix = key.substring(0, key.length() - "requestCondition".length());

					String requestConditionString;

					try {
						requestConditionString = preferences.getString(key, "");
					}
					catch (Exception exception) {
						// getString throws when the stored value is not a string; such a request
						// is logged with its raw value and all of its keys are removed.
						Crashlytics.log("Custom Request Data, key = " + key + ", value = " + preferences.getAll().get(key));
						CustomRequestData.removeFromPreferences(preferences, keyPrefix);
						continue;
					}

					CustomRequestData$RequestCondition requestCondition;

					try {
						requestCondition = CustomRequestData$RequestCondition.valueOf(requestConditionString);
					}
					catch (IllegalArgumentException exception) {

						// Try to read the value in the new condition format
						if (CustomRequestData$RequestCond.isValidValue(requestConditionString)) {
							// A value that is no enum name but has five or six characters is taken
							// as a flag string and moved to the new key; any other value stays
							// where it is.
							editor.putString(key + "New", CustomRequestData$RequestCond.valueOf(requestConditionString).toString());
							editor.remove(key);
						}
						continue;
					}

					// Migrate time data

					final CustomRequestData$TimeData timeData = new CustomRequestData$TimeData();
					// The old time keys sit directly on the request prefix, one spelled
					// "lastTimeInMilis"; they are copied to exactTimeData or periodData only for
					// the condition that uses them, and removed in every case.
					timeData.period = preferences.getInt(keyPrefix + "period", -1);
					timeData.lastTimeInMillis = preferences.getLong(keyPrefix + "lastTimeInMilis", -1);

					switch (requestCondition) {
						case RC_EXACT_TIME:
						case RC_AFTER_BOTH_EXACT_TIME:
							timeData.saveToPreferences(editor, keyPrefix + "exactTimeData");
							break;
						case RC_PERIOD:
							timeData.saveToPreferences(editor, keyPrefix + "periodData");
							break;
						default:
							break;
					}

					editor.remove(keyPrefix + "period");
					editor.remove(keyPrefix + "lastTimeInMilis");
					editor.remove(key);
					editor.putString(key + "New", CustomRequestData$RequestCond.valueOf(requestCondition).toString());
				}
			}
			editor.apply();
		}


		private void migrateRequest(SharedPreferences preferences, Context context, int operatorId) {

			// With an empty serial the key prefix is the bare id; nothing is rewritten when no
			// request type is stored, because restoreFromPreferences then returns null.
			CustomRequestData customRequestData = CustomRequestData.restoreFromPreferences(preferences, context, "", operatorId, 0);

			if (customRequestData != null) {
				customRequestData.key = TelephonyWrapper.getInstance(context).getSimSerialNumber(0) + customRequestData.getId();
				customRequestData.saveToPreferences(preferences.edit());
			}
		}


	}
