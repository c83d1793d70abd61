// Stand-in for Fabric's com.crashlytics.android.Crashlytics (crash reporting, not served by any
// registry). Nothing is sent anywhere: the reports go to the Android log under "Crashlytics".
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void start(Context context) {
        Log.d(TAG, "start");
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void setInt(String key, int value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, key + " = " + value);
    }
}
