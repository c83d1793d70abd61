/*
 * Provides session-profiling calls that callers can make freely, but every method body here is
 * empty and sendSessionsSummary returns false without using the server.
 */
package ru.velvevo.dr.tariff;

import android.content.Context;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

import ru.velvevo.dr.tariff.server.HttpsServer;

/**
 * Заглушка
 */
public class Profiler {

    private static SparseArray<SessionLog> sessionLogs;
    static  {
        sessionLogs = new SparseArray<SessionLog>(29);
    }

    /**
     * Holds a start time plus parallel lists of mark labels and their timestamps; being
     * Serializable, it can be written out whole.
     */
    public static class SessionLog implements Serializable{
        long startTime =0;
        ArrayList<String> marks=new ArrayList<String>();
        ArrayList<Long> timestamps=new ArrayList<Long>();
    }

    public static void clearProfile(Context context){}

    public static void endSession(Context context, int sessionId) {}

    public static void mark(int sessionId, String markInfo) {}

    public static void newSession(Context context, int sessionId) {}

    public static boolean sendSessionsSummary(HttpsServer server) {
        return false;
    }

}
