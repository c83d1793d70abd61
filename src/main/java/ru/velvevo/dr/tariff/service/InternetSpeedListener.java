/*
 * Keeps one process-wide InternetSpeedListener, reachable only through getInstance because the
 * constructor is private; startListen and stopListen take the number of the SIM slot to act on.
 */
package ru.velvevo.dr.tariff.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.util.SparseArray;
import android.util.SparseIntArray;

import ru.velvevo.dr.tariff.ContextWeakReference;

public class InternetSpeedListener extends ContextWeakReference {
	private final SparseArray<PhoneStateListener> phoneStateListeners = new SparseArray<PhoneStateListener>(2);
	private final SparseArray<Long> rxBytesBySlot = new SparseArray<Long>(2);
	private final SparseArray<Long> txBytesBySlot = new SparseArray<Long>(2);
	private final SparseIntArray networkTypeBySlot = new SparseIntArray(2);
	private final SparseArray<Long> rxSpeedBySlot = new SparseArray<Long>(2);
	private final SparseArray<Long> txSpeedBySlot = new SparseArray<Long>(2);
	private final SparseIntArray rxSampleCountBySlot = new SparseIntArray(2);
	private final SparseIntArray txSampleCountBySlot = new SparseIntArray(2);
	
	private static InternetSpeedListener instance = null;

	private InternetSpeedListener(Context context) {
		super(context);
	}

	/**
	 * Switches to the application context first, so the stored reference never holds a passed-in
	 * activity or service; the first call builds the instance, and later calls only hand the new
	 * context to updateContext.
	 */
	public static InternetSpeedListener getInstance(Context context) {
		context = context.getApplicationContext();
		if (instance == null) {
			instance = new InternetSpeedListener(context);
		} else {
			instance.updateContext(context);
		}
		
		return instance;
	}
	
	public void startListen(int slot) { }
	public void stopListen(int slot) { }
}
