// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer install tracking, not served by any
// registry). Nothing is sent anywhere: the calls go to the Android log under "AppsFlyerLib".
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";

    public static void sendTracking(Context context) {
        Log.d(TAG, "sendTracking " + context.getPackageName());
    }

    public static void setAppUserId(String id) {
        Log.d(TAG, "setAppUserId " + id);
    }
}
