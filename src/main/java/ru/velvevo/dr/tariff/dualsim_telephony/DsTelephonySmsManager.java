/*
 * Sends SMS and answers per-SIM telephony queries on dual-SIM phones by looking up slot-taking
 * methods through reflection. initializeManager checks isAvailable first, then builds an instance
 * whose constructor resolves every Method once. After that, each getter only invokes a stored
 * Method on the TelephonyManager with the slot and casts the boxed result. The send path is fixed
 * at construction: through the object returned by MSimSmsManager.getDefault when that is non-null,
 * otherwise through the default SmsManager with a slot-first send method. Any failure during
 * construction makes initializeManager return null instead of an instance.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DsTelephonySmsManager implements ITelephonySmsManager {
	/**
	 * <b>MSimSmsManager</b> (android.telephony.MSimSmsManager)
	 */
	private final Object multiSimManager;
	/**
	 * <b>TelephonyManager</b> (android.telephony.TelephonyManager)
	 */
	private final TelephonyManager telephonyManager;
	/**
	 * Looked up only when the multi-SIM manager exists and no single-part send method was found;
	 * otherwise it stays null, and sendTextViaMultiSim then reports false.
	 */
	private Method multipartSendMethod;

	/*
	 * Reflect only needed methods and fields
	 */

	/**
	 * <b>sendTextMessage</b> (android.telephony.MSimSmsManager or android.telephony.SmsManager)
	 */
	private Method sendTextMethod;
	/**
	 * Each Method below is resolved once in the constructor against the runtime TelephonyManager
	 * class and later invoked with the slot as its only argument; currentDuosActiveTypeMethod is
	 * the exception and takes none.
	 */
	private final Method simSerialNumberMethod;
	private final Method callStateMethod;
	private final Method deviceIdMethod;
	private final Method networkTypeMethod;
	private final Method simStateMethod;
	private final Method subscriberIdMethod;
	private final Method simOperatorNameMethod;
	private final Method networkRoamingMethod;
	private final Method networkOperatorMethod;
	private final Method currentDuosActiveTypeMethod;

	private DsTelephonySmsManager(Context context) throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Class.forName throws when MSimSmsManager is absent, which aborts construction and makes
		// initializeManager return null.
		Class<?> managerClass = Class.forName("android.telephony.MSimSmsManager");
		Method getDefaultMethod = managerClass.getMethod("getDefault");
		// getDefault is invoked with a null receiver, as a static method.
		multiSimManager = getDefaultMethod.invoke(null);
		if (multiSimManager != null) {
			initSendTextMethod(managerClass);
			// The single-part send is preferred, and the multipart lookup runs only as a fallback,
			// so at most one of the two send Methods is set on this path.
			if (sendTextMethod == null) {
				initMultipartMethod(managerClass);
			}
		} else {
			// Without a multi-SIM manager, the send method must take the slot as its first
			// parameter; any exception from this lookup propagates out of the constructor.
			sendTextMethod = TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.getDefault().getClass(),
					1, "sendTextMessage", int.class, String.class, String.class,
					String.class, PendingIntent.class, PendingIntent.class);
		}
		Class<?> telephonyManagerClass = telephonyManager.getClass();
		simSerialNumberMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				1, "getSimSerialNumber", int.class);
		callStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				1, "getCallState", int.class);
		deviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				1, "getDeviceId", int.class);
		networkTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				1, "getNetworkType", int.class);
		simStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				1, "getSimState", int.class);
		subscriberIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				1, "getSubscriberId", int.class);
		simOperatorNameMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				1, "getSimOperatorName", int.class);
		networkRoamingMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				1, "isNetworkRoaming", int.class);
		networkOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				1, "getNetworkOperator", int.class);
		currentDuosActiveTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyManagerClass,
				1, "getCurrentDuosActiveType");
	}

	/**
	 * Catches every Throwable, so a missing method leaves the field null instead of failing
	 * construction; the slot is the last parameter, after the three ArrayLists.
	 */
	private void initMultipartMethod(Class<?> clazz) {
		try {
			multipartSendMethod = TelephonySmsManagerApi.getMethodWithSuffixes(clazz,
					"sendMultipartTextMessage", String.class, String.class,
					ArrayList.class, ArrayList.class, ArrayList.class, int.class);
		} catch (Throwable throwable) {
			multipartSendMethod = null;
		}
	}

	/**
	 * The text is sent as a one-part message with one sent intent, and the delivery intents are
	 * null. smsc fills the first String argument and the second String is null. Returns true
	 * whenever the call does not throw, and false when no send method was found.
	 */
	private boolean sendTextViaMultiSim(String smsc, String text, PendingIntent sentIntent, int simSlot)
			throws IllegalAccessException, InvocationTargetException {
		// The slot goes last here, matching the signature looked up in initSendTextMethod, unlike
		// the SmsManager path.
		if (sendTextMethod != null) {
			sendTextMethod.invoke(multiSimManager, smsc, null, text, sentIntent, null, simSlot);
		} else if (multipartSendMethod == null) {
			return false;
		} else {
			ArrayList<String> parts = new ArrayList<String>();
			parts.add(text);
			ArrayList<PendingIntent> intents = new ArrayList<PendingIntent>();
			intents.add(sentIntent);
			multipartSendMethod.invoke(multiSimManager, smsc, null, parts, intents, null, simSlot);
		}
		return true;
	}

	/**
	 * Same guarded lookup as initMultipartMethod: a null field afterwards means
	 * sendTextViaMultiSim moves on to the multipart method.
	 */
	private void initSendTextMethod(Class<?> clazz) {
		try {
			sendTextMethod = TelephonySmsManagerApi.getMethodWithSuffixes(
					clazz, "sendTextMessage", String.class,
					String.class, String.class, PendingIntent.class, PendingIntent.class, int.class);
		} catch (Throwable throwable) {
			sendTextMethod = null;
		}
	}

	/**
	 * Used only when multiSimManager is null, which is exactly when the constructor resolved the
	 * slot-first SmsManager signature, so the slot goes first here.
	 */
	private boolean sendTextViaSmsManager(String smsc, String text, PendingIntent sentIntent, int simSlot)
			throws IllegalAccessException, InvocationTargetException {
		sendTextMethod.invoke(SmsManager.getDefault(), simSlot, smsc, null, text, sentIntent, null);
		return true;
	}

	/**
	 * Returns null both when isAvailable is false and when the constructor throws; every Throwable
	 * is logged to Crashlytics and swallowed, so callers must null-check the result.
	 */
	public static ITelephonySmsManager initializeManager(Context context) {
		DsTelephonySmsManager telephonySmsManager = null;
		if (isAvailable(context)) {
			try {
				telephonySmsManager = new DsTelephonySmsManager(context);
			} catch (Throwable throwable) {
				Crashlytics.logException(throwable);
			}
		}
		return telephonySmsManager;
	}

	/**
	 * True only when the TelephonyManager class has both isMultiSimEnabled() and
	 * getSimSerialNumberDs(int) and isMultiSimEnabled returns true; a missing method or a failing
	 * call gives false.
	 */
	public static boolean isAvailable(Context context) {
		boolean available = false;
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Class<?> clazz = manager.getClass();
			Method isMultiSimEnabledMethod = clazz.getMethod("isMultiSimEnabled");
			Method getSimSerialNumberDsMethod = clazz.getMethod("getSimSerialNumberDs", int.class);
			if (getSimSerialNumberDsMethod != null && isMultiSimEnabledMethod != null) {
				available = (Boolean) isMultiSimEnabledMethod.invoke(manager);
			}
		} catch (NoSuchMethodException ignored) {
		} catch (InvocationTargetException ignored) {
		} catch (IllegalAccessException ignored) {
		}
		return available;
	}

	/**
	 * Always false: this class keeps no SIM id list, so the database is left untouched.
	 */
	@Override
	public boolean fillSimInfo(SQLiteDatabase database) {
		return false;
	}

	/**
	 * This getter and the slot getters below invoke the stored Method with the slot and cast the
	 * result; reflective failures are thrown to the caller.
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
		return TelephonyWrapper.DualSimType.DsSamsung;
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
	 * Always -1, the same not-found value getSimSlotBySimSerial uses, since no id-to-slot mapping
	 * is kept.
	 */
	@Override
	public int getSimIdBySimSlot(int simSlot) {
		return -1;
	}

	@Override
	public String getSimOperatorName(int simSlot) throws IllegalAccessException, InvocationTargetException {
		return (String) simOperatorNameMethod.invoke(telephonyManager, simSlot);
	}

	/**
	 * A SIM id is used as a slot index: a non-negative id goes straight to getSimSerialNumber, so
	 * id 1 returns the serial of slot 1, and a negative id yields null.
	 */
	@Override
	public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {
		return simId >= 0 ? getSimSerialNumber(simId) : null;
	}

	@Override
	public String getSimSerialNumber(int simSlot) throws IllegalAccessException, InvocationTargetException {
		return (String) simSerialNumberMethod.invoke(telephonyManager, simSlot);
	}

	/**
	 * Scans the given slots in order, and the first slot whose live serial equals simSerial wins;
	 * slots reporting a null serial are skipped. A null simSerial, an empty array or no match
	 * gives -1. Example: serial X with slots {0, 1}, where only slot 1 reports X, returns 1.
	 */
	@Override
	public int getSimSlotBySimSerial(String simSerial, int[] availableSimSlots) throws IllegalAccessException, InvocationTargetException {
		int simIndex = -1;
		if (simSerial != null) {
			for (int simSlot : availableSimSlots) {
				String serial = getSimSerialNumber(simSlot);
				if (serial != null && simSerial.contentEquals(serial)) {
					simIndex = simSlot;
					break;
				}
			}
		}
		return simIndex;
	}

	/**
	 * The networkInfo argument is not consulted; the slot comes from getCurrentDuosActiveType,
	 * which is invoked with a null receiver and so has to be static on the runtime class.
	 */
	@Override
	public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) throws IllegalAccessException, InvocationTargetException {
		return (Integer) currentDuosActiveTypeMethod.invoke(null);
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
	 * Picks the send path by multiSimManager and turns reflective access and invocation errors
	 * into false. True only means the platform call returned without throwing, not that the
	 * message was delivered.
	 */
	@Override
	public boolean sendSms(String smsc, String text, PendingIntent sentIntent, int simSlot) {
		boolean sent;
		try {
			if (multiSimManager != null) {
				sent = sendTextViaMultiSim(smsc, text, sentIntent, simSlot);
			} else {
				sent = sendTextViaSmsManager(smsc, text, sentIntent, simSlot);
			}
		} catch (IllegalAccessException ignored) {
			sent = false;
		} catch (InvocationTargetException ignored) {
			sent = false;
		}
		return sent;
	}
}
