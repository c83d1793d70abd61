/*
 * Provides one process-wide SignalStrengthListener, reachable only through getInstance because the
 * constructor is private; startListen and stopListen take a SIM slot and a request string.
 */
package ru.velvevo.dr.tariff.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.ContextWeakReference;

public class SignalStrengthListener extends ContextWeakReference {
	private final SparseArray<PhoneStateListener> phoneStateListeners = new SparseArray<PhoneStateListener>(2);
	private final SparseIntArray signalStrengths = new SparseIntArray(2);
	private final SparseArray<ArrayList<String>> pendingRequests = new SparseArray<ArrayList<String>>(2);
	
	private static SignalStrengthListener instance = null;

	private SignalStrengthListener(Context context) {
		super(context);
	}

	/**
	 * Switches to the application context first; the first call creates the instance, and later
	 * calls only pass the new context to updateContext.
	 */
	public static SignalStrengthListener getInstance(Context context) {
		context = context.getApplicationContext();
		if (instance == null) {
			instance = new SignalStrengthListener(context);
		} else {
			instance.updateContext(context);
		}
		
		return instance;
	}

	public void startListen(int slot, String request) { }
	public void stopListen(int slot, String request) { }
}
