/*
 * Wraps dual-SIM telephony calls whose TelephonyManager and SmsManager methods take a slot, and
 * keeps per-SIM records read by reflection. The constructor resolves every Method once. It then
 * fills three lookup tables (by SIM id, by ICC serial, by slot) from the first SIM-info source
 * that works, trying Telephony$SIMInfo before SimInfoManager. If neither works, the tables become
 * null and lookups fall back to live slot queries. fillSimInfo later copies the id table into the
 * sim_info database table, and initializeManager returns null when multi-SIM is unsupported or
 * construction throws.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.database.DatabaseHelper;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

public class DualSimTelephonySmsManager extends ContextWeakReference implements ITelephonySmsManager {
	/**
	 * SmsManager
	 */
	private final Object smsManager;
	/**
	 * TelephonyManager
	 */
	private final TelephonyManager telephonyManager;

	/**
	 * Keyed by the record's SIM id and filled from the list of all known SIMs, inserted or not.
	 */
	private SparseArray<Object> simInfoById = new SparseArray<Object>();
	/**
	 * Keyed by ICC id and filled only from inserted SIMs; a null ICC id is stored under the null
	 * key, which HashMap allows.
	 */
	private Map<String, Object> simInfoBySerial = new HashMap<String, Object>();
	/**
	 * Keyed by slot, holding only inserted SIMs whose slot is not -1.
	 */
	private SparseArray<Object> simInfoBySlot = new SparseArray<Object>();
	/**
	 * SIMInfo.mICCId / SimInfoRecord.mIccId <b>String/</b>
	 */
	private Field iccIdField;
	/**
	 * android.provider.Telephony$SIMInfo.mSimId / SimInfoRecord.mSimInfoId <b>int/</b>
	 */
	private Field simInfoIdField;
	/**
	 * android.provider.Telephony$SIMInfo.mSlot / SimInfoRecord.mSimSlotId <b>int/</b>
	 */
	private Field simSlotField;
	/**
	 * android.net.NetworkInfo.getSimId <b>int/</b>
	 */
	private Method simIdMethod;

	/**
	 * Reflect only needed methods and fields
	 */
	private final Method sendTextMethod;
	private final Method simSerialNumberMethod;
	private final Method callStateMethod;
	private final Method deviceIdMethod;
	private final Method networkTypeMethod;
	private final Method simStateMethod;
	private final Method subscriberIdMethod;
	private final Method simOperatorNameMethod;
	private final Method networkRoamingMethod;
	private final Method networkOperatorMethod;
	private final Method preferredDataSubscriptionMethod;

	private DualSimTelephonySmsManager(Context context) throws NoSuchMethodException {
		super(context);
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		smsManager = SmsManager.getDefault();
		// The slot is the last parameter of sendTextMessage here; if the lookup fails, the
		// exception leaves the constructor and initializeManager returns null.
		sendTextMethod = TelephonySmsManagerApi.getMethodWithSuffixes(smsManager.getClass(), "sendTextMessage",
				String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class);
		Class<?> telephonyManagerClass = telephonyManager.getClass();
		simSerialNumberMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				"getSimSerialNumber", int.class);
		callStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				"getCallState", int.class);
		deviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				"getDeviceId", int.class);
		networkTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				"getNetworkType", int.class);
		simStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				"getSimState", int.class);
		subscriberIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				"getSubscriberId", int.class);
		simOperatorNameMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				"getSimOperatorName", int.class);
		networkRoamingMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				"isNetworkRoaming", int.class);
		networkOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				"getNetworkOperator", int.class);
		preferredDataSubscriptionMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				"getPreferredDataSubscription");
		// Telephony$SIMInfo is tried first, and SimInfoManager only when it fails. The tables are
		// not cleared between attempts, so records put in before a failure are kept.
		if (!fillFromTelephonySimInfo(context)) {
			if (!fillFromSimInfoManager(context)) {
				// Null tables tell fillSimInfo and the lookup methods that no SIM-info source
				// could be read.
				simInfoById = null;
				simInfoBySerial = null;
				simInfoBySlot = null;
			}
		}
		// Runs after both fill attempts and replaces whatever fillFromTelephonySimInfo stored in
		// simIdMethod.
		simIdMethod = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(NetworkInfo.class, "getSimId");
	}

	/**
	 * Returns null when isAvailable is false or when construction throws; the Throwable is logged
	 * to Crashlytics, not rethrown.
	 */
	public static ITelephonySmsManager initializeManager(Context context) {
		DualSimTelephonySmsManager telephonySmsManager = null;
		if (isAvailable(context)) {
			try {
				telephonySmsManager = new DualSimTelephonySmsManager(context);
			} catch (Throwable throwable) {
				Crashlytics.logException(throwable);
			}
		}
		return telephonySmsManager;
	}

	/**
	 * Needs only isMultiSimEnabled on the runtime TelephonyManager class, and it must return true;
	 * a missing method or a failing call gives false.
	 */
	public static boolean isAvailable(Context context) {
		boolean available = false;
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Method isMultiSimEnabledMethod = manager.getClass().getMethod("isMultiSimEnabled");
			if (isMultiSimEnabledMethod != null) {
				available = (Boolean) isMultiSimEnabledMethod.invoke(manager);
			}
		} catch (NoSuchMethodException ignored) {
		} catch (InvocationTargetException ignored) {
		} catch (IllegalAccessException ignored) {
		}
		return available;
	}

	/**
	 * From SimInfoManager
	 *
	 * @param context context
	 */
	public boolean fillFromSimInfoManager(Context context) {
		// Any Throwable, from a missing class, field or method or from reading a record, ends the
		// method with false; field handles assigned before the failure stay assigned.
		boolean complete = false;
		try {
			Class<?> simInfoManagerClass = Class.forName("com.mediatek.telephony.SimInfoManager");
			Class<?> simInfoClass = Class.forName("com.mediatek.telephony.SimInfoManager$SimInfoRecord");
			iccIdField = simInfoClass.getField("mIccId");
			simInfoIdField = simInfoClass.getField("mSimInfoId");
			simSlotField = simInfoClass.getField("mSimSlotId");
			List<?> simInfoAll = (List<?>) simInfoManagerClass.getMethod("getAllSimInfoList", Context.class).invoke(null, context);
			List<?> simInfoInserted = (List<?>) simInfoManagerClass.getMethod("getInsertedSimInfoList", Context.class).invoke(null, context);
			// Every SIM feeds the id table except those with id -1, while only inserted SIMs feed
			// the serial and slot tables; a later record with the same key replaces an earlier
			// one.
			for (Object obj : simInfoAll) {
				int id = TelephonySmsManagerApi.getInt(simInfoIdField.get(obj));
				if (id != -1) {
					simInfoById.put(id, obj);
				}
			}
			for (Object obj : simInfoInserted) {
				String iccId = (String) iccIdField.get(obj);
				simInfoBySerial.put(iccId, obj);
				int slot = TelephonySmsManagerApi.getInt(simSlotField.get(obj));
				if (slot != -1) {
					simInfoBySlot.put(slot, obj);
				}
			}
			complete = true;
		} catch (Throwable ignored) {
		}
		return complete;
	}

	/**
	 * Fills the same three tables as fillFromSimInfoManager, from the Telephony$SIMInfo record
	 * class. It also resolves NetworkInfo.getSimId, and a missing getSimId makes this source count
	 * as failed even after the tables were filled.
	 */
	public boolean fillFromTelephonySimInfo(Context context) {
		boolean complete = false;
		try {
			Class<?> simInfoClass = Class.forName("android.provider.Telephony$SIMInfo");
			iccIdField = simInfoClass.getField("mICCId");
			simInfoIdField = simInfoClass.getField("mSimId");
			simSlotField = simInfoClass.getField("mSlot");
			List<?> simInfoAll = (List<?>) simInfoClass.getMethod("getAllSIMList", Context.class).invoke(null, context);
			List<?> simInfoInserted = (List<?>) simInfoClass.getMethod("getInsertedSIMList", Context.class).invoke(null, context);
			for (Object obj : simInfoAll) {
				int id = TelephonySmsManagerApi.getInt(simInfoIdField.get(obj));
				if (id != -1) {
					simInfoById.put(id, obj);
				}
			}
			for (Object obj : simInfoInserted) {
				String iccId = (String) iccIdField.get(obj);
				simInfoBySerial.put(iccId, obj);
				int slot = TelephonySmsManagerApi.getInt(simSlotField.get(obj));
				if (slot != -1) {
					simInfoBySlot.put(slot, obj);
				}
			}
			simIdMethod = NetworkInfo.class.getMethod("getSimId");
			complete = true;
		} catch (Throwable ignored) {
		}
		return complete;
	}

	/**
	 * Returns false and leaves the database untouched when no source was read. Otherwise it
	 * rebuilds sim_info with one row per SIM id and its ICC serial, stores the id count as
	 * totalSimCount, and marks every calls and sms row. Example: ids 3 and 5 give rows (3, serial)
	 * and (5, serial) and a count of 2.
	 */
	@Override
	public boolean fillSimInfo(SQLiteDatabase database) {
		boolean complete = false;
		if (simInfoById != null) {
			// Dropping first ensures that rows for SIMs no longer listed do not survive the
			// rebuild.
			database.execSQL("DROP TABLE IF EXISTS sim_info");
			database.execSQL(DatabaseHelper.CREATE_SIM_INFO);
			for (int i = 0; i < simInfoById.size(); i++) {
				try {
					ContentValues values = new ContentValues(2);
					values.put("_id", simInfoById.keyAt(i));
					values.put("sim_serial", (String) iccIdField.get(simInfoById.valueAt(i)));
					database.insert("sim_info", null, values);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.totalSimCount, simInfoById.size());
			ContentValues values = new ContentValues(1);
			values.put("sim_id_confidence", 1);
			values.put("added_in_sync", 1);
			// The null where clause updates every row of the calls and sms tables with
			// sim_id_confidence 1 and added_in_sync 1.
			database.update("calls", values, null, null);
			database.update("sms", values, null, null);
			complete = true;
		}
		return complete;
	}

	/**
	 * This getter and the slot getters below invoke the stored Method on telephonyManager with the
	 * slot and cast the result; reflective failures propagate.
	 */
	@Override
	public int getCallState(int simSlot) throws IllegalAccessException, InvocationTargetException {
		return (Integer) callStateMethod.invoke(telephonyManager, simSlot);
	}

	@Override
	public String getDeviceId(int simSlot) throws IllegalAccessException, InvocationTargetException {
		return (String) deviceIdMethod.invoke(telephonyManager, simSlot);
	}

	@Override
	public TelephonyWrapper.DualSimType getDualSimType() {
		return TelephonyWrapper.DualSimType.DualSim;
	}

	@Override
	public String getNetworkOperator(int simSlot) throws IllegalAccessException, InvocationTargetException {
		return (String) networkOperatorMethod.invoke(telephonyManager, simSlot);
	}

	@Override
	public int getNetworkType(int simSlot) throws IllegalAccessException, InvocationTargetException {
		return (Integer) networkTypeMethod.invoke(telephonyManager, simSlot);
	}

	/**
	 * Maps a slot to its record's SIM id and returns -1 when the tables are null or the slot has
	 * no inserted SIM. Example: slot 1 holding a record whose id field is 5 returns 5.
	 */
	@Override
	public int getSimIdBySimSlot(int simSlot) throws IllegalAccessException {
		int id = -1;
		if (simInfoBySlot != null && simInfoBySlot.indexOfKey(simSlot) >= 0) {
			id = TelephonySmsManagerApi.getInt(simInfoIdField.get(simInfoBySlot.get(simSlot)));
		}
		return id;
	}

	@Override
	public String getSimOperatorName(int simSlot) throws IllegalAccessException, InvocationTargetException {
		return (String) simOperatorNameMethod.invoke(telephonyManager, simSlot);
	}

	/**
	 * Prefers the cached record's ICC id. An unknown id that is non-negative is used as a slot for
	 * a live serial query, and a negative one gives null.
	 */
	@Override
	public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {
		String serial = null;
		if (simInfoById != null && simInfoById.indexOfKey(simId) >= 0) {
			serial = (String) iccIdField.get(simInfoById.get(simId));
		} else {
			if (simId >= 0) {
				serial = getSimSerialNumber(simId);
			}
		}
		return serial;
	}

	@Override
	public String getSimSerialNumber(int simSlot) throws IllegalAccessException, InvocationTargetException {
		return (String) simSerialNumberMethod.invoke(telephonyManager, simSlot);
	}

	/**
	 * The serial table answers first, with the record's slot field. Otherwise the given slots are
	 * scanned in order, and the first whose live serial equals simSerial wins; a null simSerial or
	 * no match gives -1.
	 */
	@Override
	public int getSimSlotBySimSerial(String simSerial, int[] availableSimSlots) throws IllegalAccessException, InvocationTargetException {
		int simIndex = -1;
		if (simInfoBySerial != null && simInfoBySerial.containsKey(simSerial)) {
			simIndex = TelephonySmsManagerApi.getInt(simSlotField.get(simInfoBySerial.get(simSerial)));
		} else {
			if (simSerial != null) {
				for (int simSlot : availableSimSlots) {
					String serial = getSimSerialNumber(simSlot);
					if (serial != null && simSerial.contentEquals(serial)) {
						simIndex = simSlot;
						break;
					}
				}
			}
		}
		return simIndex;
	}

	/**
	 * Prefers getSimId on the given NetworkInfo; without that method it ignores networkInfo and
	 * asks telephonyManager for the preferred data subscription.
	 */
	@Override
	public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) throws IllegalAccessException, InvocationTargetException {
		return simIdMethod != null ? (Integer) simIdMethod.invoke(networkInfo) : (Integer) preferredDataSubscriptionMethod.invoke(telephonyManager);
	}

	@Override
	public int getSimState(int simSlot) throws IllegalAccessException, InvocationTargetException {
		return (Integer) simStateMethod.invoke(telephonyManager, simSlot);
	}

	@Override
	public String getSubscriberId(int simSlot) throws IllegalAccessException, InvocationTargetException {
		return (String) subscriberIdMethod.invoke(telephonyManager, simSlot);
	}

	@Override
	public boolean isNetworkRoaming(int simSlot) throws IllegalAccessException, InvocationTargetException {
		return (Boolean) networkRoamingMethod.invoke(telephonyManager, simSlot);
	}

	/**
	 * Always false: this implementation prepares no USSD intent.
	 */
	@Override
	public boolean makeUssdIntent(Intent intent, int simSlot) {
		return false;
	}

	/**
	 * simSlot is passed through unchanged. The result is true unless the reflective call fails
	 * with an access or invocation error; true only means the call returned, not that the message
	 * was delivered.
	 */
	@Override
	public boolean sendSms(String smsc, String text, PendingIntent sentIntent, int simSlot) {
		boolean sent = true;
		try {
			sendTextMethod.invoke(smsManager, smsc, null, text, sentIntent, null, simSlot);
		} catch (IllegalAccessException e) {
			sent = false;
		} catch (InvocationTargetException e) {
			sent = false;
		}
		return sent;
	}
}
