/*
 * Keeps static bookkeeping for one USSD request at a time, shared under the class lock.
 * increaseUssdRequest records the SIM slot, start time and count. isRequestActive lazily expires
 * the request once SmsUssdRequest's wait time passes. decreaseUssdRequest clears it when the
 * accessibility service reports a response. Binding stores the context used for status strings and
 * returns a stub built from UssdNetworkService.
 */
package ru.velvevo.dr.tariff.ussd;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.internal.telephony.IExtendedNetworkService;
import com.crashlytics.android.Crashlytics;

import ru.velvevo.dr.tariff.R;
import unnamed.UssdNetworkService;

public class USSDService extends Service{
	public static final int INVALID_SLOT = -1;

	private static boolean requestActive = false;
    private static long requestStartTime = 0L;
    private static int requestCount = 0;

    /**
     * Null means no slot is recorded. increaseUssdRequest sets it, and decreaseUssdRequest clears
     * it when the count reaches zero.
     */
    private static Integer simSlot = null;
    private static String statusText = "";
	
	public static final String TAG = "DrTariffUSSDExtNetSvc";

	public static final String LOG_STAMP = "*USSDTestExtendedNetworkService bind successfully*";

	public static final String URI_SCHEME = "ussd";
    public static final String URI_AUTHORITY = "drtariff.com";
	public static final String URI_PATH = "/";

	/**
	 * Set on bind. Together with the accessibility check, it decides whether USSD can be read.
	 */
	public static boolean mServiceAvailable = false;

	private final IExtendedNetworkService.Stub stub = new UssdNetworkService(this);

    /**
     * Null until onBind, so status text is not updated before the service is bound.
     */
    private static Context appContext = null;

    /**
     * A lookup without a recorded slot is logged as a non-fatal error.
     */
    public static synchronized int getSimSlot() {
        if (simSlot == null) {
            Crashlytics.logException(new RuntimeException("simSlots query empty!"));
            return INVALID_SLOT;
        } else {
            return simSlot;
        }
    }

    public static String getStatusText() {
        return statusText;
    }
    

    public static synchronized boolean checkRequestTime() {
        // With start 10000 and a wait of 30000, this stays true until the clock reaches 40000.
        return requestStartTime + SmsUssdRequest.getNextUssdWaitTime() > System.currentTimeMillis();

    }
    
    /**
     * Expects exactly one pending request. For example, a count of 2 drops to 1, and then the
     * method logs and keeps the remaining request and its slot.
     */
    public static synchronized void decreaseUssdRequest() {
        if (requestCount > 0) {
            requestCount--;
        }
        if (requestCount == 0) {
            simSlot = null;
            requestActive = false;
            if (appContext != null) {
                statusText = appContext.getString(R.string.ui_status_wait);
            }
        } else {
            Crashlytics.logException(new RuntimeException("ussd requests still pending"));
        }
    }

    public static synchronized void increaseUssdRequest(int slot) {
        // A count left by an expired request is discarded, so only requests inside the current
        // window are counted.
        if (!checkRequestTime()) {
            requestCount = 0;
        }
        requestCount++;
        simSlot = slot;

        // A second request inside the window is logged, and the latest slot replaces the earlier
        // one.
        if (requestCount > 1) {
            Crashlytics.logException(new RuntimeException("too many ussd requests executed"));
        }

        requestActive = true;
        requestStartTime = System.currentTimeMillis();
        if (appContext != null) {
            statusText = appContext.getString(R.string.ui_status_request);
        }
    }
    
    public static synchronized boolean isRequestActive() {
        if (requestActive) {
            // Expiry resets the count, so a later decreaseUssdRequest has nothing to count down.
            requestActive = checkRequestTime();

            if (!requestActive) {
                requestCount = 0;
            }
        }

        return requestActive;
    }
    
    public static boolean isUssdAvailable(Context context) {
        return mServiceAvailable || USSDAccessibilityService.isServiceActive(context);

    }


	/**
	 * Returns the same stub that onBind hands to clients.
	 */
	public IBinder asBinder() {
		Log.d(TAG, "asBinder");
		return stub;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The first bind marks the extended network service as available and provides the context
		// for status strings.
		mServiceAvailable = true;
        appContext = this;
        statusText = this.getString(R.string.ui_status_wait);
		return stub;
	}
}
