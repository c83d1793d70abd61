package ru.velvevo.dr.tariff;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * After each test (surefire's listener): waits, up to 20 s, until no thread still runs the app's
 * startup sequence or an AsyncTask's background work that the test started, so that none of it
 * touches the app's singletons while the next test sets them up.
 */
public class BackgroundWorkListener extends RunListener {

    @Override
    public void testFinished(Description description) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 20000; busy() && System.currentTimeMillis() < deadline; )
            Thread.sleep(20);
    }

    private static boolean busy() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals("unnamed.StartupRunnable") || frame.getMethodName().equals("doInBackground"))
                    return true;
        return false;
    }
}
