package ru.velvevo.dr.tariff.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's call log (CallLog.Calls) and SMS store (content://sms) for the tests: Robolectric has
 * neither provider. Each insert notifies the observers of its address, as the system's do.
 */
public class DeviceLogs extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the provider under the call log's and the SMS store's authorities. */
    public static DeviceLogs install() {
        DeviceLogs logs = Robolectric.setupContentProvider(DeviceLogs.class, CallLog.AUTHORITY);
        ShadowContentResolver.registerProviderInternal("sms", logs);
        return logs;
    }

    /** type 1 incoming, 2 outgoing; duration in seconds. */
    public static void addCall(Context context, String number, long date, int type, int duration) {
        ContentValues call = new ContentValues();
        call.put("number", number);
        call.put("date", date);
        call.put("type", type);
        call.put("duration", duration);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    /** type 1 inbox, 2 sent. */
    public static void addSms(Context context, String address, String body, long date, int type) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        sms.put("date", date);
        sms.put("type", type);
        context.getContentResolver().insert(Uri.parse("content://sms"), sms);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, type INTEGER, duration INTEGER)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, type INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return "sms".equals(uri.getAuthority()) ? "sms" : "calls";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, Long.toString(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
