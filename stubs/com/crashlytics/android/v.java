// Stand-in for Crashlytics' internal com.crashlytics.android.v, the crash handler core that the
// first commit's com/crashlytics/android/N.java hands a caught crash to. Nothing is sent anywhere:
// the crash goes to the Android log under "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

import java.util.Date;

final class v {

    static void access$4200(v core, Date date, Thread thread, Throwable throwable) {
        Log.e("Crashlytics", "Crash in thread " + thread.getName() + " at " + date, throwable);
    }
}
