/*
 * Copies the device call log and SMS log into the app's own database, and writes server data for
 * blacklists, region and operator ranges, and personal-account records. querySmsCursor and
 * queryCallLogCursor run the content-provider queries; if a column is missing, they retry without
 * it. readSmsLog and readCallLog turn the rows into log data objects and fill in SIM ids. The
 * public update and sync methods then write those objects through the shared DatabaseInterface,
 * mostly inside its transaction. Incoming SMS are also scanned for tariff, password, recharge and
 * promised-payment texts, which produce logged events, cost modifications and a background balance
 * request. One instance from getInstance holds the application context, and every method reaches
 * Android services through getContext().
 */
package ru.velvevo.dr.tariff.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.CallLog;

import com.crashlytics.android.Crashlytics;

import java.sql.Date;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.RegionsHandler;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.custom_requests.RequestsChecker;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.graphic.ActivityLk;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.ForegroundAppsPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.SyncContent;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ussd.RequestManager;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.OffsetScaledUpdateCallback;
import unnamed.ScaledUpdateCallback;

/**
 * Inherits the context holder, so every getContext() call here returns whatever context was given
 * at construction or later replaced by updateContext in getInstance.
 */
public class DatabaseUpdater extends ContextWeakReference {
    /**
     * The single shared instance. It is created lazily and is only read or replaced while holding
     * sDatabaseUpdaterLock inside getInstance.
     */
    private static DatabaseUpdater mInstance = null;
    private static final Object sDatabaseUpdaterLock = new Object();
    /**
     * All SIM id lookups and all writes of calls, SMS, blacklist and account records go through
     * this object, and the transactions begun in this class are its transactions.
     */
    private final DatabaseInterface mDatabaseInterface;

    /**
     * Used only by getInstance; binds the updater to the shared DatabaseInterface for the given
     * context.
     */
    private DatabaseUpdater(final Context context) {
        this(context, DatabaseInterface.getInstance(context));
    }

    /**
     * Package-private so code in this package can supply its own DatabaseInterface instead of the
     * shared one.
     */
    DatabaseUpdater(final Context context, final DatabaseInterface databaseInterface) {
        super(context);
        mDatabaseInterface = databaseInterface;
    }

    /**
     * Passes isFailOnNullCursor as false, so a failed query gives an empty list here and callers
     * of this overload never receive null.
     */
    private ArrayList<SmsLogData> readSmsLog(final Date lastSMSUpdateTime, final UpdateCallback callback) {
        return readSmsLog(lastSMSUpdateTime, callback, false);
    }

    /**
     * Same contract as the SMS overload: a call-log query that yields no cursor becomes an empty
     * list, never null.
     */
    private ArrayList<CallLogData> readCallLog(final Date lastCallsUpdateTime, final UpdateCallback callback) {
        return readCallLog(lastCallsUpdateTime, callback, false);
    }

    /**
     * Util method that obtains index of the id column.
     *
     * Returns index of column "_id" if cursor has it, otherwise index of column "id".
     *
     * @param cursor cursor to check columns
     * @return index of id column. Returned value >= 0.
     */
    private static int getIdColumnIndex(Cursor cursor) {
        // getColumnIndex returns -1 when the column is absent. The fallback throws
        // IllegalArgumentException when neither column exists, and readSmsLog and readCallLog call
        // this outside their catch blocks, so that exception leaves those methods.
        int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
        if (idColumnIndex == -1) {
            idColumnIndex = cursor.getColumnIndexOrThrow("id");
        }

        return idColumnIndex;
    }

    /**
     * Tries query sms table and return cursor with sms.
     * If query fails because some column not found, the query is repeated
     * without that column.
     *
     * @param lastSMSUpdateTime time from which we fetch data
     * @param sms uri for inbox, sent and draft messages
     * @return SMS cursor or <code>null</code>
     */
    private Cursor querySmsCursor(final Date lastSMSUpdateTime, final Uri sms) {
        // Selects rows of type 1, 2 or 5 dated from lastSMSUpdateTime up to the moment of the
        // query, and excludes one fixed sender address. Both bounds are passed as millisecond
        // strings in the selection arguments.
        final String selection = "date >= ? AND date <= ? AND type IN(1,2,5) AND address != \"MTSBonus\"";
        Cursor smsCursor;
        // The projection is null, so the first attempt asks the provider for every column.
        try {
            smsCursor = getContext().getContentResolver().query(sms,
                    null, selection,
                    new String[] { Long.toString(lastSMSUpdateTime.getTime()), Long.toString(System.currentTimeMillis()) },
                    null);
        } catch (Throwable ex) {
            // Every failure is reported first, whether or not the retry below succeeds.
            Crashlytics.logException(ex);

            smsCursor = null;

            // Builds the retry from the provider's error text. For a message such as "no such
            // column: foo: , while compiling: SELECT a, foo, b FROM sms", the first pattern
            // captures foo and the second captures "a, foo, b". The retry then asks for a and b
            // only.
            String message = ex.toString();
            if (message != null) {
                Pattern pattern = Pattern.compile("no such column: ([\\w]*): , while compiling: SELECT");
                Matcher matcher = pattern.matcher(message);
                if (matcher.find()) {
                    final String columnFail = matcher.group(1).trim();

                    pattern = Pattern.compile("while compiling: SELECT (.*) FROM");
                    matcher = pattern.matcher(message);
                    if (matcher.find()) {
                        final String columnsEnumeration = matcher.group(1);
                        final String columns[] = columnsEnumeration.split(",");
                        final List<String> columnsNames = new ArrayList<String>();

                        // Each piece is trimmed because splitting on commas leaves leading spaces,
                        // which would make the comparison with the failing column fail.
                        for (String column : columns) {
                            column = column.trim();
                            if (!column.contentEquals(columnFail)) {
                                columnsNames.add(column);
                            }
                        }

                        // Only one retry is made. If it throws as well, the exception is logged
                        // and control falls through to the failure event and the null return.
                        try {
                            return getContext().getContentResolver().query(sms,
                                    columnsNames.toArray(new String[columnsNames.size()]), selection,
                                    new String[] { Long.toString(lastSMSUpdateTime.getTime()), Long.toString(System.currentTimeMillis()) },
                                    null);
                        } catch (Throwable retryEx) {
                            Crashlytics.logException(retryEx);
                        }
                    }
                }
                // This event is sent whenever the first query failed and no retry returned a
                // cursor, including when the message did not match the expected pattern.
                getContext().startService(MainServiceActivity.getLogEventIntent(getContext(), "update_sms_fail", ex.getMessage()));
            } else {  // message is null
                getContext().startService(MainServiceActivity.getLogEventIntent(getContext(), "update_sms_fail",
                        ex.toString() + "*//*" + ex.getMessage()));
            }
        }

        // The result is non-null only if the first query succeeded; every failure path that does
        // not return from the retry ends here with null.
        return smsCursor;
    }

    /**
     * Tries query call log table and return cursor with call log.
     * If query fails because some column not found, the query is repeated
     * without that column.
     *
     * @param lastCallsUpdateTime time from which we fetch data
     * @param projection columns to query, <code>null</code> for all columns
     * @return call log cursor or <code>null</code>
     */
    private Cursor queryCallLogCursor(final Date lastCallsUpdateTime, final String[] projection) {
        Cursor callCursor;
        try {
            // Returns incoming and outgoing calls (types 1 and 2 in CallLog.Calls) within the date
            // window, newest first. A null projection means all columns.
            callCursor = getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    projection, "date >= ? AND date <= ? AND type IN( 1, 2 ) ",
                    new String[] { Long.toString(lastCallsUpdateTime.getTime()), Long.toString(System.currentTimeMillis()) },
                    CallLog.Calls.DATE + " DESC");
        } catch (Throwable ex) {
            Crashlytics.logException(ex);

            callCursor = null;
            String message = ex.toString();
            if (message != null) {
                // Same error-text parsing as the SMS query: the failing column name and the SELECT
                // column list are taken from the exception message.
                Pattern pattern = Pattern.compile("no such column: ([\\w]*): , while compiling: SELECT");
                Matcher matcher = pattern.matcher(message);
                if (matcher.find()) {
                    final String columnFail = matcher.group(1).trim();

                    pattern = Pattern.compile("while compiling: SELECT (.*) FROM");
                    matcher = pattern.matcher(message);
                    if (matcher.find()) {
                        final String columnsEnumeration = matcher.group(1);
                        final String columns[] = columnsEnumeration.split(",");
                        final List<String> columnsNames = new ArrayList<String>();

                        for (String column : columns) {
                            column = column.trim();
                            if (!column.contentEquals(columnFail)) {
                                columnsNames.add(column);
                            }
                        }

                        // Unlike the SMS version, the retry is recursive with the narrowed
                        // projection. Each further missing-column failure drops one more column,
                        // and a failure of any other kind ends the chain with null.
                        return queryCallLogCursor(lastCallsUpdateTime, columnsNames.toArray(new String[columnsNames.size()]));
                    }
                }
                // Reached when the message does not name a missing column in the expected form;
                // the method then returns null.
                getContext().startService(MainServiceActivity.getLogEventIntent(getContext(), "update_calls_fail", ex.getMessage()));
            } else {  // message is null
                getContext().startService(MainServiceActivity.getLogEventIntent(getContext(), "update_calls_fail",
                        ex.toString() + "*//*" + ex.getMessage()));
            }
        }
        return callCursor;

    }
    /**
     * Returns null only when the query yields no cursor and isFailOnNullCursor is true. A null
     * cursor otherwise, or a cursor without body, address, date or type, gives an empty list.
     */
    private ArrayList<SmsLogData> readSmsLog(final Date lastSMSUpdateTime, final UpdateCallback callback, final boolean isFailOnNullCursor) {
        ArrayList<SmsLogData> smsLog = null;
        Cursor smsCursor = null;

        Uri sms = Uri.parse("content://sms");
        try {
            smsCursor = querySmsCursor(lastSMSUpdateTime, sms);

            // syncDatabase passes true here so it can tell a failed query apart from an empty log.
            if (smsCursor == null) {
                if (isFailOnNullCursor) {
                    //noinspection ReturnOfNull
                    return null;
                } else {
                    smsLog = new ArrayList<SmsLogData>();
                    return smsLog;
                }
            }

            // total is used as the divisor in the progress calculation. The loop body runs only
            // when the cursor has rows, so total is at least 1 whenever it is divided.
            final int total = smsCursor.getCount();
            smsLog = new ArrayList<SmsLogData>();
            smsLog.ensureCapacity(total);

            TelephonyWrapper telephonyAdapter = TelephonyWrapper.getInstance(getContext());

            SmsLogData smsLogData;
            int bodyIndex, addressIndex, dateIndex, typeIndex;

            // The id column is resolved outside the try below, so a cursor lacking both "_id" and
            // "id" throws out of this method instead of returning an empty list.
            int idIndex = getIdColumnIndex(smsCursor);
            try {
                bodyIndex = smsCursor.getColumnIndexOrThrow("body");
                addressIndex = smsCursor.getColumnIndexOrThrow("address");
                dateIndex = smsCursor.getColumnIndexOrThrow("date");
                typeIndex = smsCursor.getColumnIndexOrThrow("type");
            } catch (IllegalArgumentException ex) {
                // Lists the columns the provider did return, so the crash report shows which
                // expected column was absent.
                final int columnCount = smsCursor.getColumnCount();
                final StringBuilder columns = new StringBuilder();
                for (int i = 0; i < columnCount; i++) {
                    columns.append(smsCursor.getColumnName(i)).append("; ");
                }
                Crashlytics.logException(new RuntimeException("Some column not found. Available columns: " + columns.toString()));

                return new ArrayList<SmsLogData>();
            }

            // The SIM column and its confidence are resolved once for the cursor and reused for
            // every row. Every record from one read therefore carries the same confidence value.
            final TelephonyWrapper.CursorSimSlot cursorSimSlot = telephonyAdapter.getSimSerialColumnIndexFromSmsOrCallLog(smsCursor);
            final int confidence = telephonyAdapter.getSimSerialConfidenceFromSmsOrCallLog(smsCursor);

            int counter = 0;
            while (smsCursor.moveToNext()) {
                if (callback != null) {
                    // Reports reading as 0 to 19 percent. For example, with total 50 and counter
                    // 25, 20 * 25 / 50 gives 10.
                    callback.onProgressUpdate(20 * counter / total);
                }

                int id = smsCursor.getInt(idIndex);
                String body = smsCursor.getString(bodyIndex);
                String address = smsCursor.getString(addressIndex);
                Long date = smsCursor.getLong(dateIndex);
                Integer type = smsCursor.getInt(typeIndex);
                final String simSerial = telephonyAdapter.getSimSerialFromSmsOrCallLog(smsCursor, cursorSimSlot);

                smsLogData = new SmsLogData(id, body, address, date, type, simSerial, confidence);

                smsLog.add(smsLogData);

                counter++;
            }

            // fill simId
            final Map<String, Integer> serialToId = new HashMap<String, Integer>();
            // A map caches getSimIdBySimSerial per distinct serial. For example, 200 messages from
            // two SIMs cost two database lookups, and a null serial is a valid HashMap key, so it
            // is looked up once too.
            for (SmsLogData data : smsLog) {
                if (serialToId.containsKey(data.simSerial)) {
                    data.simId = serialToId.get(data.simSerial);
                } else {
                    data.simId = mDatabaseInterface.getSimIdBySimSerial(data.simSerial);
                    serialToId.put(data.simSerial, data.simId);
                }
            }
        } finally {
            // Runs on early returns and exceptions as well, so the cursor is released on every
            // path.
            if (smsCursor != null && !smsCursor.isClosed()) {
                smsCursor.close();
            }
        }

        return smsLog;
    }

    /**
     * Same contract as readSmsLog, except that rows which throw while being read are skipped one
     * by one instead of aborting the read.
     */
    private ArrayList<CallLogData> readCallLog(final Date lastCallsUpdateTime, final UpdateCallback callback, final boolean isFailOnNullCursor) {
        ArrayList<CallLogData> callLog = null;
        Cursor callCursor = null;

        try {
            // Starts with all columns; queryCallLogCursor may narrow the projection on its
            // retries.
            callCursor = queryCallLogCursor(lastCallsUpdateTime, null);

            if (callCursor == null) {
                if (isFailOnNullCursor) {
                    //noinspection ReturnOfNull
                    return null;
                } else {
                    callLog = new ArrayList<CallLogData>();
                    return callLog;
                }
            }

            // As with SMS, total is at least 1 whenever the loop runs and divides by it.
            final int total = callCursor.getCount();
            callLog = new ArrayList<CallLogData>();
            callLog.ensureCapacity(total);

            TelephonyWrapper telephonyAdapter = TelephonyWrapper.getInstance(getContext());

            int numberIndex, dateIndex, typeIndex, durationIndex;

            // Resolved outside the try, so a missing id column throws rather than producing an
            // empty list.
            int idIndex = getIdColumnIndex(callCursor);
            try {
                numberIndex = callCursor.getColumnIndexOrThrow("number");
                dateIndex = callCursor.getColumnIndexOrThrow("date");
                typeIndex = callCursor.getColumnIndexOrThrow("type");
                durationIndex = callCursor.getColumnIndexOrThrow("duration");
            } catch (IllegalArgumentException ex) {
                final int columnCount = callCursor.getColumnCount();
                final StringBuilder columns = new StringBuilder();
                for (int i = 0; i < columnCount; i++) {
                    columns.append(callCursor.getColumnName(i)).append("; ");
                }
                Crashlytics.logException(new RuntimeException("Some column not found. Available columns: " + columns.toString()));

                return new ArrayList<CallLogData>();
            }

            // The SIM column and confidence are computed once per cursor and shared by all
            // records.
            final TelephonyWrapper.CursorSimSlot cursorSimSlot = telephonyAdapter.getSimSerialColumnIndexFromSmsOrCallLog(callCursor);
            final int confidence = telephonyAdapter.getSimSerialConfidenceFromSmsOrCallLog(callCursor);

            int counter = 0;
            while (callCursor.moveToNext()) {
                if (callback != null) {
                    // Reports reading as 0 to 24 percent. For example, with total 200 and counter
                    // 100, 25 * 100 / 200 gives 12.
                    callback.onProgressUpdate(25 * counter / total);
                }

                // Any exception from one row, such as a failing value conversion, drops only that
                // row; the loop continues with the next one.
                try {
                    int id = callCursor.getInt(idIndex);
                    String number = callCursor.getString(numberIndex);
                    Long date = callCursor.getLong(dateIndex);
                    Integer type = callCursor.getInt(typeIndex);
                    Integer duration = callCursor.getInt(durationIndex);
                    final String simSerial = telephonyAdapter.getSimSerialFromSmsOrCallLog(callCursor, cursorSimSlot);

                    // durations longer than a day are stored as zero
                    final Integer checkedDuration = Math.abs(duration) > 86400 ? 0 : duration;
                    // Examples of the duration check: 3600 is kept, while 90000 and -90000 both
                    // become 0.
                    callLog.add(new CallLogData(id, number, date, type, checkedDuration, simSerial, confidence));
                } catch (Exception ex) {
                    // broken record is skipped
                }

                // The counter also advances for skipped rows, so progress still reaches the end of
                // the cursor.
                counter++;
            }
            // Closed before the SIM id lookups below. The isClosed check in finally avoids closing
            // it a second time.
            callCursor.close();

            // fill simId
            final Map<String, Integer> serialToId = new HashMap<String, Integer>();
            // Same per-serial cache as in readSmsLog, so each distinct SIM serial is looked up
            // once per read.
            for (CallLogData data : callLog) {
                if (serialToId.containsKey(data.simSerial)) {
                    data.simId = serialToId.get(data.simSerial);
                } else {
                    data.simId = mDatabaseInterface.getSimIdBySimSerial(data.simSerial);
                    serialToId.put(data.simSerial, data.simId);
                }
            }
        } finally {
            if (callCursor != null && !callCursor.isClosed()) {
                callCursor.close();
            }
        }

        return callLog;
    }

    /**
     * Both checks below need a non-null address and body; without them nothing is logged.
     */
    private void processPasswordSms(final String address, final String body, final int simId) {
        final String[] operators = new String[] {"My Beeline", "3339", "MegaFon", "111"};
        if ((address == null) || (body == null)) {
            return;
        }

        // Sender match: the address must equal one of four fixed strings exactly, and the body
        // must contain the password word in Cyrillic or Latin spelling. The loop stops at the
        // first matching sender, so at most one "lk_password_sms" event is sent.
        for (String operator : operators) {
            if (address.contentEquals(operator) &&
                    (body.contains("пароль") || body.contains("parol"))) {
                // Every digit is turned into 1 before logging. For example, "code 4821" becomes
                // "code 1111", so the event keeps the text's shape but not its digits.
                final String simplifiedBody = body
                        .replaceAll("2", "1")
                        .replaceAll("3", "1")
                        .replaceAll("4", "1")
                        .replaceAll("5", "1")
                        .replaceAll("6", "1")
                        .replaceAll("7", "1")
                        .replaceAll("8", "1")
                        .replaceAll("9", "1")
                        .replaceAll("0", "1");
                getContext().startService(MainServiceActivity.getLogEventIntent(getContext(), "lk_password_sms", "slot" + simId + "//" + address + "//" + simplifiedBody));
                break;
            }
        }

        // Time match, independent of the sender check: within one hour (3,600,000 ms) of
        // LastLKPassRequestTime, a password-word body from any sender logs
        // "theoretical_password_sms". One message can trigger both events.
        final long lastRequestTime = PersonalInfoPreferences.getInstance(getContext()).getValue(PersonalInfoPreferences.LastLKPassRequestTime);
        if ((System.currentTimeMillis() < (lastRequestTime + 3600 * 1000)) && // один час с последней попытки получить пароль
                (body.contains("пароль") || body.contains("parol"))) {
            // Same digit masking as above, applied to the message body before logging.
            final String simplifiedBody = body
                    .replaceAll("2", "1")
                    .replaceAll("3", "1")
                    .replaceAll("4", "1")
                    .replaceAll("5", "1")
                    .replaceAll("6", "1")
                    .replaceAll("7", "1")
                    .replaceAll("8", "1")
                    .replaceAll("9", "1")
                    .replaceAll("0", "1");
            getContext().startService(MainServiceActivity
                            .getLogEventIntent(getContext(), "theoretical_password_sms", address + "//" + simplifiedBody)
            );
        }
    }

    /**
     * The class [02-9] replaces every digit except 1 with 1, so every digit ends up as 1. For
     * example, "balance 250.70" becomes "balance 111.11". Null is passed through.
     */
    private static String maskDigits(final String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[02-9]", "1");
    }

    // Logs an operator sms with all digits masked.
    private void processOperatorSms(final String address, final String body, final int simId) {
        // The caller has already checked that body is non-null. The masking matches maskDigits:
        // every digit ends up as 1.
        final String simplifiedBody = body
                .replaceAll("2", "1")
                .replaceAll("3", "1")
                .replaceAll("4", "1")
                .replaceAll("5", "1")
                .replaceAll("6", "1")
                .replaceAll("7", "1")
                .replaceAll("8", "1")
                .replaceAll("9", "1")
                .replaceAll("0", "1");
        getContext().startService(MainServiceActivity.getLogEventIntent(getContext(), "operator_sms", "slot" + simId + "//" + address + "//" + simplifiedBody));
    }

    /**
     * Only incoming messages (type 1) are examined; every other type returns without effect.
     */
    private void processSms(final String address, final String body, final int type, final Long date, final int simId, final int simSlot) {
        if (type == 1) {
            // A tariff change needs the Russian word for tariff plus one of the change words (new,
            // change, altered, moved, connect, transition). A body that names the tariff in either
            // spelling without those words, and without the password word, is logged as
            // "tariff_missed" instead.
            if (body != null &&
                    body.contains("тариф") &&
                    (body.contains("новый") || body.contains("смена")
                            || body.contains("измен") || body.contains("перешли")
                            || body.contains("подключ") || body.contains("переход"))) {
                getContext().startService(MainServiceActivity.getLogEventIntent(getContext(), "tariff_change", "slot" + simId + "//" + address + "//" + maskDigits(body)));
            } else if (body != null &&
                    (body.contains("тариф") || body.contains("tarif")) &&
                    !body.contains("пароль") && !body.contains("parol")) {
                getContext().startService(MainServiceActivity.getLogEventIntent(getContext(), "tariff_missed", "slot" + simId + "//" + address + "//" + maskDigits(body)));
            }
            // Runs for every incoming message, whatever the tariff checks above decided.
            processPasswordSms(address, body, simId);

            final DefaultPreferences preferences = DefaultPreferences.getInstance(getContext());
            // The text pattern is read only when the number pattern is present. Both patterns must
            // find a match somewhere in the address and the body before the message is logged.
            if (preferences.containsValue(DefaultPreferences.SmsLoggingNumberPattern)) {
                final Pattern addressPattern = Pattern.compile(preferences.getValue(DefaultPreferences.SmsLoggingNumberPattern));
                final Pattern bodyPattern = Pattern.compile(preferences.getValue(DefaultPreferences.SmsLoggingTextPattern));

                if (address != null && body != null && addressPattern.matcher(address).find() && bodyPattern.matcher(body).find()) {
                    processOperatorSms(address, body, simId);
                }
            }

            // Only messages dated within the last 24 hours (86,400,000 ms) are checked for
            // recharge and promised-payment text, so older log entries never change balance data.
            if (date != null && date + 1000 * 60 * 60 * 24 > System.currentTimeMillis()) {
                // RequestsChecker extracts the amount for this SIM slot. A null or empty result
                // means the text is not a recharge message.
                String balanceText = RequestsChecker.getBalanceRechargeText(getContext(), simSlot, address, body);
                if (balanceText != null && balanceText.length() > 0) {
                    processRechargeSms(address, body, simId, simSlot, balanceText, date);
                }

                // The promised-payment check is independent of the recharge check, so one message
                // can produce both.
                String promisedPaymentAmount = RequestsChecker.getPromisedPaymentText(getContext(), simSlot, address, body);
                if (promisedPaymentAmount != null && promisedPaymentAmount.length() > 0) {
                    processPromisedPaymentSms(address, body, simId, simSlot, promisedPaymentAmount,
                                              RequestsChecker.getPromisedPaymentDate(getContext(), simSlot, address, body)
                    );
                }
            }
        }
    }

    /**
     * Checks if sms is balance info sms that we didn't requested.
     * @param isBalanceRequestUnanswered {@code true} means that balance request sent,
     * but we didn't receive answer yet; {@code false} means that balance request not sent,
     * or we already received answer.
     * @param smsData sms data log to check
     * @return {@code true} means that sms contains balance info, that we didn't requested
     */
    private boolean isSpamSms(final boolean isBalanceRequestUnanswered, final SmsLogData smsData) {
        // True only when all four conditions hold: a balance request is unanswered, the sender is
        // a balance number, the body carries balance text, and checkAndroidSmsVersion returns
        // false.
        return isBalanceRequestUnanswered &&
               CustomRequestData.isBalanceNumber(smsData.address.getRawNumber()) &&
               RequestsChecker.haveBalanceText(smsData.body) &&
               !UssdRequestManager.checkAndroidSmsVersion();
    }

    /**
     * Takes the cost modification that getNextModification returns for the message date and SIM.
     * If the recharge exceeds that modification's value, the excess is stored as the last recharge
     * and the modification is updated. Otherwise the recharge is subtracted from the modification
     * and the result inserted. For example, with a modification of 100, a recharge of 150 stores
     * 50, while a recharge of 60 inserts a modification of 40.
     */
    public void processRechargeSms(final String address, final String body, final int simId, final int simSlot, final String amount, final Long date) {
        final long dateTime;
        // A missing message date falls back to the current time, for both the lookup and the
        // update.
        if (date == null) {
            dateTime = System.currentTimeMillis();
        } else {
            dateTime = date;
        }
        // The event records the sender and the body with all digits masked.
        getContext().startService(MainServiceActivity.getLogEventIntent(getContext(), "balance_recharge", address + "//" + maskDigits(body)));

        final float rechargeValue = DatabaseInterface.parseBalance(amount);
        final DatabaseInterface.CostModification lastModification = mDatabaseInterface.getNextModification(new Date(dateTime), simId);
            if (lastModification != null) {
                if (rechargeValue > lastModification.value) {
                    PersonalInfoPreferences.getInstance(getContext()).putSimValue(PersonalInfoPreferences.lastBalanceRecharge, simSlot, rechargeValue - lastModification.value);

                    mDatabaseInterface.updateCostModification(lastModification, new Date(dateTime), simId);
                } else {
                    lastModification.value -= rechargeValue;
                    mDatabaseInterface.insertCostModification(lastModification, simId);
                }
                CachePreferences.getInstance(getContext()).notifyCacheChange(CachePreferences.Notification.Balance);
                PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.statisticsLastUpdateTime, System.currentTimeMillis());
            } else {
                // With no modification to offset, the whole recharge becomes the last recharge
                // value for the slot, and no cache notification is sent.
                PersonalInfoPreferences.getInstance(getContext()).putSimValue(PersonalInfoPreferences.lastBalanceRecharge, simSlot, rechargeValue);
            }

            // Requested on every recharge, whichever branch ran above, so the stored balance is
            // refreshed from the operator.
            final RequestManager balanceRequest = RequestManager.getInstance(simSlot);
            balanceRequest.requestBalance(getContext(), SmsUssdRequest.Priority.P_BACKGROUND, SmsUssdRequest.RequestCondition.RC_NONE, "after recharge sms");
    }

    /**
     * Records a promised payment as a cost modification due three days after the message date,
     * unless one of the same value already exists.
     */
    private void processPromisedPaymentSms(final String address, final String body, final int simId, final int simSlot, final String amount, final Long date) {
        Long date1 = date;
        getContext().startService(MainServiceActivity.getLogEventIntent(getContext(), "promised_payment", address + "//" + maskDigits(body)));

        final float rechargeValue = DatabaseInterface.parseBalance(amount);
        // The stored value is the amount minus the commission from RequestsChecker. For example,
        // an amount of 100 with a commission of 10 gives 90.
        final float promisedPaymentValue = rechargeValue - RequestsChecker.getPromisedPaymentCommission(getContext(), rechargeValue, simSlot);

        // Without a message date, the check uses hasCostModification at the current time; with a
        // date, it uses hasCostModificationAtDate. In both cases a duplicate returns before
        // anything is inserted.
        if (date1 == null) {
            date1 = System.currentTimeMillis();
            if (mDatabaseInterface.hasCostModification(promisedPaymentValue, new Date(date1), simId)) {
                return;
            }
        } else {
            if (mDatabaseInterface.hasCostModificationAtDate(promisedPaymentValue, new Date(date1), simId)) {
                return;
            }
        }
        // 1000 * 60 * 60 * 24 * 3 is 259,200,000 ms, which still fits in an int before it is added
        // to the long date.
        final long paymentTime = date1 + 1000 * 60 * 60 * 24 * 3; // Срок - 3 дня
        final java.util.Date paymentDate = new java.util.Date(paymentTime);

        mDatabaseInterface.insertCostModification(
                new DatabaseInterface.CostModification(promisedPaymentValue, paymentDate),
                simId);
        CachePreferences.getInstance(getContext()).notifyCacheChange(CachePreferences.Notification.Balance);
        PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.statisticsLastUpdateTime, System.currentTimeMillis());
    }

    /**
     * Same as syncDatabase(lastSyncTime, false).
     */
    public long syncDatabase(final Date lastSyncTime) {
        return syncDatabase(lastSyncTime, false);
    }

    /**
     * Rereads both logs from lastSyncTime, asks DatabaseInterface for extra data on each record,
     * and then replaces the stored calls and SMS from that time with the fresh records in one
     * transaction. The return value is the date of the earliest record whose extra data failed, or
     * the current time if none failed. It is 0 when either log could not be queried.
     */
    public long syncDatabase(final Date lastSyncTime, final boolean syncFromMain) {
        long lastCreatedOrUpdatedRecord = 0;

        // isFailOnNullCursor is true, so a failed query gives null and the branch below skips
        // clearing. Stored records are therefore not wiped and replaced by an empty list.
        final ArrayList<CallLogData> callLog = readCallLog(lastSyncTime, null, true);
        final ArrayList<SmsLogData> smsLog = readSmsLog(lastSyncTime, null, true);

        mDatabaseInterface.beginTransaction();
        try {
        if ((callLog != null) && (smsLog != null)) {
            int failedCallsCount = 0, failedSmsCount = 0;
            // Starts at the current time and is lowered to the date of each failing record. For
            // example, failures at T-5000 and T-9000 return T-9000.
            long lastSyncExtraDataTime = System.currentTimeMillis();

            for (final CallLogData callLogData : callLog) {
                if (!mDatabaseInterface.receiveCallExtraInfo(callLogData, syncFromMain)) {
                    failedCallsCount++;
                    lastSyncExtraDataTime = Math.min(lastSyncExtraDataTime, callLogData.date);
                }
            }
            if (failedCallsCount > 0) {
                getContext().startService(MainServiceActivity.getLogEventIntent(getContext(), "updater_failed_calls", Integer.toString(failedCallsCount)));
            }
            for (final SmsLogData smsLogData : smsLog) {
                if (!mDatabaseInterface.receiveSmsExtraInfo(smsLogData, syncFromMain)) {
                    failedSmsCount++;
                    lastSyncExtraDataTime = Math.min(lastSyncExtraDataTime, smsLogData.date);
                }
            }
            if (failedSmsCount > 0) {
                getContext().startService(MainServiceActivity.getLogEventIntent(getContext(), "updater_failed_sms", Integer.toString(failedSmsCount)));
            }

            // Deletes stored calls and SMS from lastSyncTime onward before reinserting the records
            // just read, so reread rows are not duplicated.
            mDatabaseInterface.clearCalls(lastSyncTime);
            mDatabaseInterface.clearSMS(lastSyncTime);

            // The new statistics time is the largest of the stored value, the newest record date
            // and the current time.
            long lastSyncTimeStamp = PersonalInfoPreferences.getInstance(getContext()).getValue(PersonalInfoPreferences.statisticsLastUpdateTime);
            for (CallLogData callLogData : callLog) {
                mDatabaseInterface.insertCall(callLogData);
                lastSyncTimeStamp = Math.max(lastSyncTimeStamp, callLogData.date);
            }
            for (SmsLogData smsLogData : smsLog) {
                mDatabaseInterface.insertSMS(smsLogData);
                lastSyncTimeStamp = Math.max(lastSyncTimeStamp, smsLogData.date);
            }
            PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.statisticsLastUpdateTime,
                                                                   Math.max(lastSyncTimeStamp, System.currentTimeMillis()));
            // Cache listeners are notified only for a log that actually had records.
            if (callLog.size() > 0) {
                CachePreferences.getInstance(getContext()).notifyCacheChange(CachePreferences.Notification.Call);
            }
            if (smsLog.size() > 0) {
                CachePreferences.getInstance(getContext()).notifyCacheChange(CachePreferences.Notification.Sms);
            }

            // Marked successful only on the path where both logs were read. The null-cursor path
            // reaches endTransaction without it.
            mDatabaseInterface.setTransactionSuccessful();

            lastCreatedOrUpdatedRecord = lastSyncExtraDataTime;
        } else {
            // Logs which of the two reads returned null; the method then returns 0.
            Crashlytics.logException(new RuntimeException("null cursor: callLog = " + (callLog == null) +
                                     "; smsLog = " + (smsLog == null)));
        }
        } finally {
            mDatabaseInterface.endTransaction();
        }

        return lastCreatedOrUpdatedRecord;
    }

    /**
     * Builds a diagnostic text of up to 100 of the newest incoming and outgoing calls, over all
     * dates. Each row holds the duration, date, type, raw SIM column value and resolved serial,
     * separated by semicolons and tabs.
     */
    public StringBuilder getLogCallsData() {
        StringBuilder callsInfo = new StringBuilder();

        TelephonyWrapper telephonyAdapter = TelephonyWrapper.getInstance(getContext());

        Cursor callCursor = null;
        try {
            callCursor = getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, "type IN( 1, 2 ) ",
                    null, CallLog.Calls.DATE + " DESC");

            // A null cursor gives an empty builder instead of an error.
            if (callCursor == null) {
                return callsInfo;
            }

            Long date;
            Integer duration;
            Integer type;

            int counter = 0;
            final TelephonyWrapper.CursorSimSlot cursorSimSlot = telephonyAdapter.getSimSerialColumnIndexFromSmsOrCallLog(callCursor);
            callsInfo.append("Subscription info: = ").append(telephonyAdapter.getSubscriptionInfoLog()).append("\n");
            // The header names the SIM column the wrapper chose, so the output shows which column
            // carried the slot.
            callsInfo.append("duration;date;type;").append(cursorSimSlot.columnName).append(";simSerial\n");
            // moveToNext is evaluated before the counter test, so the loop stops after 100 rows.
            while (callCursor.moveToNext() && (counter < 100)) {
                counter++;

                date = callCursor.getLong(callCursor.getColumnIndexOrThrow("date"));
                type = callCursor.getInt(callCursor.getColumnIndexOrThrow("type"));
                duration = callCursor.getInt(callCursor.getColumnIndexOrThrow("duration"));
                // slot is the raw value of the SIM column, and serial is that value resolved to a
                // SIM serial.
                String slot = telephonyAdapter.getLogColumnFromSmsOrCallLog(callCursor, cursorSimSlot);
                String serial = telephonyAdapter.getSimSerialFromSmsOrCallLog(callCursor, cursorSimSlot);

                callsInfo.append(duration).append(";\t")
                        .append(DatabaseInterface.sDateFormat.format(new java.util.Date(date))).append(";\t")
                        .append(type).append(";\t")
                        .append(slot).append(";\t")
                        .append(serial)
                        .append("\n");
            }
        } finally {
            if (callCursor != null && !callCursor.isClosed()) {
                callCursor.close();
            }
        }
        return callsInfo;
    }

    /**
     * Builds a diagnostic text of up to 100 of the newest SMS of types 1, 2 and 5, excluding the
     * same fixed sender as querySmsCursor. Only the body length is written, never the body text.
     */
    public StringBuilder getLogSmsData() {
        StringBuilder smsInfo = new StringBuilder();
        Cursor smsCursor = null;

        Uri sms = Uri.parse("content://sms");
        try {
            smsCursor = getContext().getContentResolver().query(sms,
                    null, " type IN(1,2,5) AND address != \"MTSBonus\"",
                    null, "date desc");

            if (smsCursor == null) {
                return smsInfo;
            }

            String body;
            String address;
            Long date;
            Integer type;

            int counter = 0;
            TelephonyWrapper telephonyAdapter = TelephonyWrapper.getInstance(getContext());

            final TelephonyWrapper.CursorSimSlot cursorSimSlot = telephonyAdapter.getSimSerialColumnIndexFromSmsOrCallLog(smsCursor);
            smsInfo.append("Subscription info: = ").append(telephonyAdapter.getSubscriptionInfoLog()).append("\n");
            smsInfo.append("body_length;address;date;type\n");
            // As in the call version, at most 100 rows are written.
            while (smsCursor.moveToNext() && (counter < 100)) {
                counter++;

                body = smsCursor.getString(smsCursor.getColumnIndexOrThrow("body"));
                address = smsCursor.getString(smsCursor.getColumnIndexOrThrow("address"));
                date = smsCursor.getLong(smsCursor.getColumnIndexOrThrow("date"));
                type = smsCursor.getInt(smsCursor.getColumnIndexOrThrow("type"));
                String slot = telephonyAdapter.getLogColumnFromSmsOrCallLog(smsCursor, cursorSimSlot);
                String serial = telephonyAdapter.getSimSerialFromSmsOrCallLog(smsCursor, cursorSimSlot);

                // Each row also carries the SIM column value and the serial after the four header
                // fields.
                smsInfo.append(body.length()).append(";\t").append(address).append(";\t")
                        .append(DatabaseInterface.sDateFormat.format(new java.util.Date(date))).append(";\t")
                        .append(type).append(";\t")
                        .append(slot).append(";\t")
                        .append(serial)
                        .append("\n");
            }
        } finally {
            if (smsCursor != null && !smsCursor.isClosed()) {
                smsCursor.close();
            }
        }

        return smsInfo;
    }

    /**
     * Full import of the call log from time 0 without any per-call analysis. Reading reports 0 to
     * 24 percent, and inserting reports 25 to 99 percent.
     */
    public void updateCallsDatabaseWithoutProcessing(final UpdateCallback progressUpdater) {
        DrTariff.writeLog("updateCallsDatabase", "WithoutProcessing");
        long lastUpdateTime = 0;

        final SQLiteDatabase database = mDatabaseInterface.getDatabase();
        try {
            // Null cursors become an empty list here, so size() below is safe and an empty log
            // simply inserts nothing.
            final ArrayList<CallLogData> callLog = readCallLog(new Date(0), progressUpdater);
            final int total = callLog.size();

            // The transaction begins after reading, so it covers only the inserts.
            database.beginTransaction();

            CallLogData callData;
            for (int i = 0; i < callLog.size(); i++) {
                if (progressUpdater != null) {
                    // For example, with total 200 and i 100, 25 + 75 * 100 / 200 gives 62.
                    progressUpdater.onProgressUpdate(25 + 75 * i / total);
                }

                callData = callLog.get(i);
                lastUpdateTime = Math.max(lastUpdateTime, callData.date);
                mDatabaseInterface.insertCall(callLog.get(i));
            }
            // Clears the list and trims its capacity, releasing the memory held by the records.
            callLog.clear();
            callLog.trimToSize();

            database.setTransactionSuccessful();

            CachePreferences.getInstance(getContext()).notifyCacheChange(CachePreferences.Notification.Call);

            // Both preferences use the newest call date found. With an empty log that date stays
            // 0.
            PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.statisticsLastUpdateTime, lastUpdateTime);
            // Ten seconds earlier than the newest call, so a later read starting from this value
            // overlaps the last ten seconds of the log.
            PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.LastCallsUpdateTime, lastUpdateTime - 10 * 1000);
        } finally {
            // Checked because an exception before beginTransaction leaves no transaction to end.
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Until the "isCallsDatabaseUpdated" preference is true, returns a result with 0 records and
     * reads nothing. After that, reads calls since lastCallsUpdateTime, tags them with roaming and
     * foreground-app data, and updates or inserts each one.
     */
    public UpdateResult updateCallsDatabase(final Date lastCallsUpdateTime) {
        final boolean callsUpdated = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isCallsDatabaseUpdated", false);
        final UpdateResult result;

        if (!callsUpdated) {
            result = new UpdateResult();

            result.recordsUpdated = 0;
        } else {
            DrTariff.writeLog("updateCallsDatabase", "WithProcessing, date = " + lastCallsUpdateTime.getTime());

            final ArrayList<CallLogData> callLog = readCallLog(lastCallsUpdateTime, null);
            result = new UpdateResult();

            TelephonyWrapper telephonyAdapter = TelephonyWrapper.getInstance(getContext());
            for (final CallLogData callData : callLog) {
                // Calls missing the number, date, type or duration are counted in recordsUpdated
                // but otherwise ignored.
                if ((callData.number != null) && (callData.date != null) && (callData.type != null) && (callData.duration != null)) {
                    result.haveData = true;

                    // newUpdateTime is the largest sum of call date and duration. For example,
                    // date 1,000,000 and duration 60 give 1,000,060.
                    final long callEndTime = callData.date + callData.duration;
                    if (result.newUpdateTime < callEndTime) {
                        result.newUpdateTime = callEndTime; // запоминаем самую позднюю дату обработанного звонка
                    }

                    // A slot of -1 means the serial matches no current SIM. Such a call gets
                    // roaming 0 and adds no slot to simSlotsUpdated.
                    final int simNumber = telephonyAdapter.getSimSlotBySimSerial(callData.simSerial);
                    if (simNumber != -1) {
                        result.simSlotsUpdated.add(simNumber);
                        // Roaming reflects the slot's state at processing time, not at the time of
                        // the call.
                        callData.roaming = UssdRequestManager.getInstance(simNumber).isInRoaming(getContext()) ? 1 : 0;
                    } else {
                        callData.roaming = 0;
                    }
                    // Looks up the foreground app recorded for the call's date. The whole store is
                    // cleared after the loop, so each entry is used in only one update.
                    callData.callerName = ForegroundAppsPreferences.getInstance(getContext()).getCallForeground(callData.date);
                    // Processed calls are stored with confidence 1, replacing the cursor-wide
                    // value from readCallLog.
                    callData.simIdConfidence = 1;

                    // обновляем данные и если они обновились, то ничего больше не делаем, запись уже будет в базе данных
                    if (mDatabaseInterface.updateCall(callData) == 0) {
                        // Reached only when updateCall changed no rows, so the call is new to the
                        // database.
                        mDatabaseInterface.insertCall(callData);
                        result.haveNewData = true;

                        // Calls longer than 3 mark outgoing (type 2) or incoming (type 1). Calls
                        // of 3 or less mark a small call whatever their type.
                        if (callData.duration > 3) {
                            if (callData.type == 2) {
                                result.haveOutgoing = true;
                            } else if (callData.type == 1) {
                               result.haveIncoming = true;
                            }
                        } else {
                            result.haveSmallCall = true;
                        }
                    }
                }
            }
            // Counts every row read, including those skipped for missing fields.
            result.recordsUpdated = callLog.size();
            ForegroundAppsPreferences.clearAll(getContext());
            // Set even when no call was processed, in which case it takes the result's initial
            // newUpdateTime.
            PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.statisticsLastUpdateTime, result.newUpdateTime);
            CachePreferences.getInstance(getContext()).notifyCacheChange(CachePreferences.Notification.Call);
        }
        return result;
    }

    /**
     * Full import of the SMS log from time 0. Reading reports 0 to 19 percent, and inserting
     * reports 20 to 99 percent.
     */
    public void updateSMSDatabaseWithoutProcessing(final UpdateCallback progressUpdater) {
        DrTariff.writeLog("updateSMSDatabase", "WithoutProcessing");
        long lastUpdateTime = 0;

        final SQLiteDatabase database = mDatabaseInterface.getDatabase();
        try {
            // Null cursors become an empty list, so the loop simply does nothing.
            final ArrayList<SmsLogData> smsLog = readSmsLog(new Date(0), progressUpdater);
            final int total = smsLog.size();

            database.beginTransaction();

            SmsLogData smsData;
            for (int i = 0; i < smsLog.size(); i++) {
                smsData = smsLog.get(i);
                if (progressUpdater != null) {
                    // For example, with total 50 and i 25, 20 + 80 * 25 / 50 gives 60.
                    progressUpdater.onProgressUpdate(20 + 80 * i / total);
                }
                // Tracks the newest SMS date for the two preferences written after the loop.
                lastUpdateTime = Math.max(lastUpdateTime, smsData.date);
                mDatabaseInterface.insertSMS(smsData);
            }
            smsLog.clear();
            smsLog.trimToSize();

            database.setTransactionSuccessful();

            CachePreferences.getInstance(getContext()).notifyCacheChange(CachePreferences.Notification.Sms);

            PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.statisticsLastUpdateTime, lastUpdateTime);
            // Ten seconds earlier than the newest message, so a later read from this value
            // overlaps the end of the log.
            PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.LastSMSUpdateTime, lastUpdateTime - 10 * 1000);
        } finally {
            // Ends the transaction only if one is open, which covers exceptions thrown before
            // beginTransaction.
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Until the "isSmsDatabaseUpdated" preference is true, returns a result with 0 records and
     * reads nothing. After that, reads SMS since lastSMSUpdateTime, runs each through processSms,
     * sets spam aside, and updates or inserts the rest.
     */
    public UpdateResult updateSMSDatabase(final Date lastSMSUpdateTime) {
        final boolean smsUpdated = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isSmsDatabaseUpdated", false);

        final UpdateResult result;
        if (!smsUpdated) {
            result = new UpdateResult();

            result.recordsUpdated = 0;
        } else {
            DrTariff.writeLog("updateSMSDatabase", "WithProcessing, date = " + lastSMSUpdateTime.getTime());

            final ArrayList<SmsLogData> smsLog = readSmsLog(lastSMSUpdateTime, null);
            result = new UpdateResult();

            // Read once before the loop, so every message in this batch is judged against the same
            // unanswered-request state.
            boolean isBalanceRequestUnanswered = mDatabaseInterface.hasBalanceRequestUnanswered();

            TelephonyWrapper telephonyAdapter = TelephonyWrapper.getInstance(getContext());
            for (final SmsLogData smsLogData : smsLog) {
                result.haveData = true;

                // processSms, the spam check and the roaming lookup all need a known slot.
                // Messages from an unknown SIM skip all three and are stored with roaming 0.
                final int simNumber = telephonyAdapter.getSimSlotBySimSerial(smsLogData.simSerial);
                if (simNumber != -1) {
                    processSms(smsLogData.address.getRawNumber(), smsLogData.body, smsLogData.type, smsLogData.date, smsLogData.simId, simNumber);

                    // Spam is not stored. It also adds nothing to newUpdateTime, simSlotsUpdated
                    // or the short-number check, though it still counts in haveData and
                    // recordsUpdated.
                    if (isSpamSms(isBalanceRequestUnanswered, smsLogData)) {
                        result.haveSpam = true;
                        result.simSlotsSpam.add(simNumber);
                        continue;
                    }

                    result.simSlotsUpdated.add(simNumber);
                    smsLogData.roaming = UssdRequestManager.getInstance(simNumber).isInRoaming(getContext()) ? 1 : 0;
                } else {
                    smsLogData.roaming = 0;
                }

                // Unlike calls, only the message date advances newUpdateTime; no duration is
                // added.
                if (smsLogData.date != null) {
                    final long time = smsLogData.date;
                    if (result.newUpdateTime < time) {
                        result.newUpdateTime = time;
                    }
                }

                // Processed messages are stored with confidence 1, replacing the cursor-wide
                // value.
                smsLogData.simIdConfidence = 1;
                // обновляем данные и если они обновились, то ничего больше не делаем, запись уже будет в базе данных
                if (mDatabaseInterface.updateSMS(smsLogData) == 0) {
                    // Reached only when updateSMS changed no rows. A new message marks new data,
                    // and its type sets haveOutgoing (2) or haveIncoming (1).
                    mDatabaseInterface.insertSMS(smsLogData);
                    result.haveNewData = true;

                    if (smsLogData.type == 2) {
                        result.haveOutgoing = true;
                    } else if (smsLogData.type == 1) {
                        result.haveIncoming = true;
                    }
                }

                // The short-number check runs only until one match is found; after that the flag
                // stays true for the batch.
                if (!result.haveRecordWithShortNumber) {
                    result.haveRecordWithShortNumber = CustomRequestData.isOperatorShortNumber(smsLogData.address.getRawNumber());
                }
            }

            CachePreferences.getInstance(getContext()).notifyCacheChange(CachePreferences.Notification.Sms);
            PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.statisticsLastUpdateTime, result.newUpdateTime);

            // Counts every message read, spam included.
            result.recordsUpdated = smsLog.size();
        }
        return result;
    }

    /**
     * Sets is_hidden to 1 on each activity's row, choosing the table (calls, sms, internet or
     * balance) from its type and matching _id to keyId. All updates share one transaction.
     */
    public void updateCostsData(final ArrayList<Activity> hiddenActivities) {
        mDatabaseInterface.beginTransaction();

        final SQLiteDatabase db = mDatabaseInterface.getDatabase();
        for (Activity activity : hiddenActivities) {
            final ContentValues value = new ContentValues();
            value.put("is_hidden", 1);

            String table = "";
            switch (activity.type) {
                case Call:
                    table = "calls";
                    break;
                case Sms:
                    table = "sms";
                    break;
                case Web:
                    table = "internet";
                    break;
                case Balance:
                    table = "balance";
                    break;
            }

            final String where = "_id = ?";
            final String [] whereArgs = new String [] { Long.toString(activity.keyId) };

            // The update runs on the same database object that holds the transaction begun above.
            db.update(table, value, where, whereArgs);
        }

        // Every row is updated before the transaction is committed.
        mDatabaseInterface.setTransactionSuccessful();
        mDatabaseInterface.endTransaction();
    }

    /**
     * Single-activity form of the same update, run without a transaction.
     */
    public void updateCostsData(final Activity hiddenActivity) {
        final SQLiteDatabase db = mDatabaseInterface.getDatabase();
        final ContentValues value = new ContentValues();
        value.put("is_hidden", 1);

        String table = "";
        switch (hiddenActivity.type) {
            case Call:
                table = "calls";
                break;
            case Sms:
                table = "sms";
                break;
            case Web:
                table = "internet";
                break;
            case Balance:
                table = "balance";
                break;
        }

        final String where = "_id = ?";
        final String [] whereArgs = new String[]{Long.toString(hiddenActivity.keyId)};

        db.update(table, value, where, whereArgs);
    }

    /**
     * Adds every number variation of the phone to the on-device blacklist as not deleted. The
     * modification date comes from the account sync times of that SIM slot.
     */
    public void updateBlackList(String phone, int simSlot) {
        mDatabaseInterface.beginTransaction();

        // The date is the current time, or one second after the latest account sync of the slot if
        // that is later (see getLastSyncTimeLk).
        final java.util.Date modificationDate = new java.util.Date(getLastSyncTimeLk(simSlot));
        for (String numberVariation : PhoneNumberFormat.getNumberVariations(phone)) {
            mDatabaseInterface.insertBlackListPhoneOnDevice(numberVariation, modificationDate, 0);
        }

        mDatabaseInterface.setTransactionSuccessful();
        mDatabaseInterface.endTransaction();
    }

    /**
     * Server form: each entry gives "phone", "modification_date" and "deleted". Every variation of
     * the phone is written with those values, and absent keys become null.
     */
    public void updateBlackList(JSONArray jsonArray) throws JSONException {
        mDatabaseInterface.beginTransaction();

        for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject jsonObject = jsonArray.getJSONObject(i);

            final String number = optString(jsonObject, "phone");
            // Dates are parsed as UTC. An unparseable date is logged and stored as null.
            final java.util.Date modificationDate = optDate(jsonObject, "modification_date");
            final Integer deleted = optInt(jsonObject, "deleted");

            for (String numberVariation : PhoneNumberFormat.getNumberVariations(number)) {
                mDatabaseInterface.insertBlackListPhoneOnDevice(numberVariation, modificationDate, deleted);
            }
        }

        mDatabaseInterface.setTransactionSuccessful();
        mDatabaseInterface.endTransaction();
    }

    /**
     * Like the single-phone form, but dated by getLastSyncTime, which uses the general sync times
     * instead of a slot's account sync times.
     */
    public void updateBlackList(ArrayList<String> phones) {
        mDatabaseInterface.beginTransaction();

        final java.util.Date modificationDate = new java.util.Date(getLastSyncTime());
        for (String phone : phones) {
            for (String numberVariation : PhoneNumberFormat.getNumberVariations(phone)) {
                mDatabaseInterface.insertBlackListPhoneOnDevice(numberVariation, modificationDate, 0);
            }
        }

        mDatabaseInterface.setTransactionSuccessful();
        mDatabaseInterface.endTransaction();
    }

    /**
     * List form of the slot-specific blacklist insert. All phones share one modification date and
     * one transaction.
     */
    public void updateBlackList(ArrayList<String> phones, int simSlot) {
        mDatabaseInterface.beginTransaction();

        final java.util.Date modificationDate = new java.util.Date(getLastSyncTimeLk(simSlot));
        for (String phone : phones) {
            for (String numberVariation : PhoneNumberFormat.getNumberVariations(phone)) {
                mDatabaseInterface.insertBlackListPhoneOnDevice(numberVariation, modificationDate, 0);
            }
        }

        mDatabaseInterface.setTransactionSuccessful();
        mDatabaseInterface.endTransaction();
    }

    /**
     * Each entry maps a phone ("n") to an operator ("op") and a server region ("reg"). Entries
     * without a parseable "modification_date" are read but not written.
     */
    public void updateRegionOperatorIntervals(JSONArray jsonArray) throws JSONException {
        mDatabaseInterface.beginTransaction();

        OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(getContext());
        RegionsHandler regionsHandler = RegionsHandler.getInstance(getContext());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonContactInfo = jsonArray.getJSONObject(i);

            // "n" and "op" are required; getString throws JSONException if either is absent.
            PhoneNumberFormat phoneNumber = PhoneNumberFormat.formatNumber(jsonContactInfo.getString("n"));
            String operatorId = jsonContactInfo.getString("op");
            // The operator's inner name is mapped to an operator id and then to the database id.
            final int operatorDatabaseId = OperatorsHandler.getDatabaseIdByOperatorId(operatorsHandler.getOperatorIdByInnerName(operatorId));
            int globalRegionId = jsonContactInfo.getInt("reg");
            // Converts the server region id to the app's inner region id.
            int regionId = regionsHandler.getInnerIdByServerId(globalRegionId);
            // Parsed as UTC and converted to local time before being stored.
            final java.util.Date modificationDate = optLocalDate(jsonContactInfo, "modification_date");

            if (modificationDate != null) {
                mDatabaseInterface.updateContactRegionOperator(phoneNumber, regionId, operatorDatabaseId, new Date(modificationDate.getTime()));
            }
        }

        mDatabaseInterface.setTransactionSuccessful();
        mDatabaseInterface.endTransaction();
    }

    /**
     * Writes personal-account SMS records. The data string is stored with every record, and any
     * key missing from an entry is passed as null.
     */
    public void updateSmsLk(String data, JSONArray jsonSmsData) throws JSONException {
        final OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(getContext());

        mDatabaseInterface.beginTransaction();

        for (int i = 0; i < jsonSmsData.length(); i++) {
            final JSONObject jsonObject = jsonSmsData.getJSONObject(i);

            final String number = optString(jsonObject, "phone");

            Integer operatorId = null;
            // A missing "operator" leaves operatorId null instead of mapping it.
            final String provider = optString(jsonObject, "operator");
            if (provider != null) {
                operatorId = OperatorsHandler.getDatabaseIdByOperatorId(operatorsHandler.getOperatorIdByInnerName(provider));
            }

            // Event times are converted to local time, while modification_date below stays in UTC.
            final java.util.Date date = optLocalDate(jsonObject, "datetime");

            final Double cost = optDouble(jsonObject, "cost");
            final Integer roaming = optInt(jsonObject, "roaming");
            final Boolean isOut = optBoolean(jsonObject, "isOut");
            // isOut true gives 2 and false gives 1, the same codes the device logs use for
            // outgoing and incoming. A missing key gives null.
            final Integer type = isOut != null ? (isOut ? 2 : 1) : null;
            final String hashId = optString(jsonObject, "hash_id");
            final Integer hidden = optInt(jsonObject, "hidden");
            final java.util.Date modificationDate = optDate(jsonObject, "modification_date");
            final Integer deleted = optInt(jsonObject, "deleted");
            final Integer suspicious = optInt(jsonObject, "suspicious");
            mDatabaseInterface.insertSmsLk(number, operatorId, date, type, cost, data, roaming, hashId, hidden, modificationDate, deleted, suspicious);
        }

        mDatabaseInterface.setTransactionSuccessful();
        mDatabaseInterface.endTransaction();
    }

    /**
     * Writes personal-account call records in one transaction. The finally block ends the
     * transaction on every path, and setTransactionSuccessful is reached only after every entry
     * has been written.
     */
    public void updateCallsLk(String data, JSONArray jsonCallsData) throws JSONException {
        final OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(getContext());

        mDatabaseInterface.beginTransaction();
        try {

        for (int i = 0; i < jsonCallsData.length(); i++) {
            final JSONObject jsonObject = jsonCallsData.getJSONObject(i);

            final Double cost = optDouble(jsonObject, "cost");
            final java.util.Date date = optLocalDate(jsonObject, "datetime");
            final Integer duration = optInt(jsonObject, "duration");
            final Boolean isOut = optBoolean(jsonObject, "isOut");
            // Same direction mapping as for SMS: true gives 2, false gives 1, and a missing key
            // gives null.
            final Integer type = isOut != null ? (isOut ? 2 : 1) : null;
            final String provider = optString(jsonObject, "operator");
            Integer databaseId = null;
            if (provider != null) {
                databaseId = OperatorsHandler.getDatabaseIdByOperatorId(operatorsHandler.getOperatorIdByInnerName(provider));
            }

            final String number = optString(jsonObject, "phone");
            final Integer roaming = optInt(jsonObject, "roaming");
            final String hashId = optString(jsonObject, "hash_id");
            // A call entry without hash_id throws, with the entry's JSON as the message. Entries
            // before it in the loop are not committed.
            if (hashId == null) {
                throw new RuntimeException(jsonObject.toString());
            }

            final Integer hidden = optInt(jsonObject, "hidden");
            final java.util.Date modificationDate = optDate(jsonObject, "modification_date");
            final Integer deleted = optInt(jsonObject, "deleted");
            final Integer suspicious = optInt(jsonObject, "suspicious");
            mDatabaseInterface.insertCallLk(number, databaseId, date, type, duration, cost, data, roaming, hashId, hidden, modificationDate, deleted, suspicious);
        }

        // Reached only when the whole array was written without an exception.
        mDatabaseInterface.setTransactionSuccessful();
        } finally {
        mDatabaseInterface.endTransaction();
        }
    }

    /**
     * Writes personal-account internet records: bytes, local event time and cost, plus the shared
     * sync fields. Missing keys become null.
     */
    public void updateInternetLk(String data, JSONArray jsonInternetData) throws JSONException {
        mDatabaseInterface.beginTransaction();

        for (int i = 0; i < jsonInternetData.length(); i++) {
            final JSONObject jsonObject = jsonInternetData.getJSONObject(i);

            final Long traffic = optLong(jsonObject, "bytes");
            final java.util.Date date = optLocalDate(jsonObject, "datetime");
            final Double cost = optDouble(jsonObject, "cost");
            final Integer roaming = optInt(jsonObject, "roaming");
            final String hashId = optString(jsonObject, "hash_id");
            final Integer hidden = optInt(jsonObject, "hidden");
            final java.util.Date modificationDate = optDate(jsonObject, "modification_date");
            final Integer deleted = optInt(jsonObject, "deleted");
            final Integer suspicious = optInt(jsonObject, "suspicious");
            mDatabaseInterface.insertInternetLk(traffic, date, cost, data, roaming, hashId, hidden, modificationDate, deleted, suspicious);
        }

        mDatabaseInterface.setTransactionSuccessful();
        mDatabaseInterface.endTransaction();
    }

    /**
     * Writes personal-account charges that are neither calls, SMS nor traffic, each identified by
     * its "name". The parameter name does not affect the behaviour.
     */
    public void updateOtherCostsLk(String data, JSONArray jsonInternetData) throws JSONException {
        mDatabaseInterface.beginTransaction();

        for (int i = 0; i < jsonInternetData.length(); i++) {
            final JSONObject jsonObject = jsonInternetData.getJSONObject(i);

            final String name = optString(jsonObject, "name");
            final java.util.Date date = optLocalDate(jsonObject, "datetime");
            final Double cost = optDouble(jsonObject, "cost");
            final Integer roaming = optInt(jsonObject, "roaming");
            final String hashId = optString(jsonObject, "hash_id");
            final Integer hidden = optInt(jsonObject, "hidden");
            final java.util.Date modificationDate = optDate(jsonObject, "modification_date");
            final Integer deleted = optInt(jsonObject, "deleted");
            final Integer suspicious = optInt(jsonObject, "suspicious");
            mDatabaseInterface.insertOtherCostsLk(name, date, cost, data, roaming, hashId, hidden, modificationDate, deleted, suspicious);
        }

        mDatabaseInterface.setTransactionSuccessful();
        mDatabaseInterface.endTransaction();
    }

    /**
     * Marks account records hidden by hash id. For each activity, a record carrying only the hash
     * id, hidden 1 and the slot's sync-based modification date goes to the table that matches its
     * type.
     */
    public void updateLKData(final ArrayList<ActivityLk> lkData, int simSlot) {
        mDatabaseInterface.beginTransaction();

        final java.util.Date modificationDate = new java.util.Date(getLastSyncTimeLk(simSlot));
        for (ActivityLk activityLk : lkData) {
            switch (activityLk.type) {
                case Call:
                    // Every field except the hash id, hidden and the modification date is null, so
                    // DatabaseInterface receives only the hidden state for that hash.
                    mDatabaseInterface.insertCallLk(null, null, null, null, null, null, null, null, activityLk.hashId, 1, modificationDate, null, null);
                    break;
                case Sms:
                    mDatabaseInterface.insertSmsLk(null, null, null, null, null, null, null, activityLk.hashId, 1, modificationDate, null, null);
                    break;
                case Web:
                    mDatabaseInterface.insertInternetLk(null, null, null, null, null, activityLk.hashId, 1, modificationDate, null, null);
                    break;
                case Other:
                    mDatabaseInterface.insertOtherCostsLk(null, null, null, null, null, activityLk.hashId, 1, modificationDate, null, null);
                    break;
                default:
                    // Types other than the four handled here, Balance included, end the loop with
                    // this exception.
                    throw new RuntimeException("wrond data type");
            }
        }

        mDatabaseInterface.setTransactionSuccessful();
        mDatabaseInterface.endTransaction();
    }

    /**
     * Returns the current time, or one second after the latest stored sync time of any general
     * sync content if that is later. For example, a sync time of now plus 5000 gives now plus
     * 6000.
     */
    private long getLastSyncTime() {
        final SyncContent syncContent[] = SyncContent.DATA;
        final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getContext());

        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // A UTC calendar still yields the current epoch milliseconds; the time zone does not
        // change the instant.
        long lastTime = calendar.getTimeInMillis();
        for (final SyncContent content : syncContent) {
            lastTime = Math.max(lastTime, preferences.getSyncContentLastSyncTime(content)+ 1000);
        }
        return lastTime;
    }

    /**
     * Same rule as getLastSyncTime, but over the account sync contents of one SIM slot.
     */
    private long getLastSyncTimeLk(int simSlot) {
        final SyncContent syncContent[] = SyncContent.LK_DATA;
        final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getContext());

        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long lastTime = calendar.getTimeInMillis();
        for (final SyncContent content : syncContent) {
            lastTime = Math.max(lastTime, preferences.getSyncContentLastSyncTime(content, simSlot)+ 1000);
        }
        return lastTime;
    }

    public void resetData(String table) {
        SQLiteDatabase db = mDatabaseInterface.getDatabase();
        // Deletes every row of the named table.
        db.delete(table, null, null);
    }

    public void resetLkData(String hash, String table) {
        SQLiteDatabase db = mDatabaseInterface.getDatabase();
        // Deletes only the rows whose key_phone_number equals the given hash.
        db.delete(table, "key_phone_number = ?", new String[]{ hash });
    }

    /**
     * These helpers return null when the key is absent. A present value that cannot be converted
     * makes the get call throw JSONException.
     */
    private static Double optDouble(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getDouble(key) : null;
    }
    private static Integer optInt(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getInt(key) : null;
    }
    private static Long optLong(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getLong(key) : null;
    }
    private static String optString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getString(key) : null;
    }
    private static Boolean optBoolean(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getBoolean(key) : null;
    }

    /**
     * Parses the string with the server date format's parseIOS. A ParseException is logged and
     * gives null, the same as an absent key.
     */
    private static java.util.Date optDate(JSONObject jsonObject, String key) throws JSONException {
        if ( jsonObject.has(key) ) {
            try {
                return HttpsServer.sDateFormat.parseIOS(jsonObject.getString(key));
            } catch (ParseException ex) {
                Crashlytics.logException(ex);
                return null;
            }
        }
        return null;
    }

    /**
     * Same parsing as optDate, followed by conversion from UTC to local time through
     * Tools.getLocalTimeFromUTC.
     */
    private static java.util.Date optLocalDate(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject.has(key)) {
            try {
                return Tools.getLocalTimeFromUTC(HttpsServer.sDateFormat.parseIOS(jsonObject.getString(key)));
            } catch (ParseException ex) {
                Crashlytics.logException(ex);
                return null;
            }
        }
        return null;
    }

    public static DatabaseUpdater getInstance(final Context context) {
        // Keeps the application context, so the long-lived instance does not hold a shorter-lived
        // activity or service context.
        final Context appContext = context.getApplicationContext();
        synchronized (sDatabaseUpdaterLock) {
            if (mInstance == null) {
                mInstance = new DatabaseUpdater(appContext);
            } else {
                // Existing instances have their context refreshed on every call. The
                // DatabaseInterface chosen at creation is kept.
                mInstance.updateContext(appContext);
            }
            return mInstance;
        }
    }

    /**
     * Reads the whole call and SMS logs and inserts each distinct number into the phone-number
     * table. Numbers are compared in their "Plus" form, so one number seen in both logs is
     * inserted once.
     */
    public void createPhoneHash(UpdateCallback callback) {
        final Set<String> phoneNumbers = new HashSet<String>();

        final ScaledUpdateCallback callLogCallback = new ScaledUpdateCallback(this, callback);
        final OffsetScaledUpdateCallback smsLogCallback = new OffsetScaledUpdateCallback(this, callback);

        // read the whole call and sms logs
        final ArrayList<CallLogData> callLog = readCallLog(new Date(0), callLogCallback);
        // The SMS read reports through its own wrapper of the same callback, separate from the
        // call-log read.
        final ArrayList<SmsLogData> smsLog = readSmsLog(new Date(0), smsLogCallback);

        final int smsLogSize = smsLog.size();
        // total is the divisor for the progress below and is positive whenever either loop runs.
        final int total = callLog.size() + smsLogSize;
        int counter = 0;

        try {
            mDatabaseInterface.beginTransaction();
            String number;
            for (final CallLogData logData : callLog) {
                // The "Plus" form is the key for removing duplicates. The stored row gets the full
                // number object and its raw form.
                number = logData.number.getNumber(PhoneNumberFormat.Type.Plus);
                if (!phoneNumbers.contains(number)) {
                    mDatabaseInterface.insertPhoneNumbers(logData.number, logData.number.getRawNumber(), new Date(System.currentTimeMillis()));
                    phoneNumbers.add(number);
                }

                // Reports 30 to 53 percent. For example, with total 300 and counter 150, 70 * 150
                // / 300 / 3 gives 11, so 41 is reported.
                callback.onProgressUpdate(30 + 70 * counter / total / 3);
                counter++;
            }

            for (final SmsLogData logData : smsLog) {
                // SMS addresses share the same set, so numbers already inserted from calls are
                // skipped.
                number = logData.address.getNumber(PhoneNumberFormat.Type.Plus);
                if (!phoneNumbers.contains(number)) {
                    mDatabaseInterface.insertPhoneNumbers(logData.address, logData.address.getRawNumber(), new Date(System.currentTimeMillis()));
                    phoneNumbers.add(number);
                }

                callback.onProgressUpdate(30 + 70 * counter / total / 3);
                counter++;
            }
            // The inserts are committed together only after both loops finish.
            mDatabaseInterface.setTransactionSuccessful();
        } finally {
            mDatabaseInterface.endTransaction();
        }

        // Empties the set of seen numbers once all inserts are done.
        phoneNumbers.clear();
    }

    /**
     * Server blacklist keyed by source: like the JSON form above, but each number variation is
     * written through insertBlackListPhone with the given source, not to the on-device list.
     */
    public void updateBlackList(String source, JSONArray data) throws JSONException {
        mDatabaseInterface.beginTransaction();

        for (int i = 0; i < data.length(); i++) {
            final JSONObject jsonObject = data.getJSONObject(i);

            final String number = optString(jsonObject, "phone");
            final java.util.Date modificationDate = optDate(jsonObject, "modification_date");
            final Integer deleted = optInt(jsonObject, "deleted");

            for (String numberVariation : PhoneNumberFormat.getNumberVariations(number)) {
                // Each variation carries the entry's modification date and deleted flag, either of
                // which may be null.
                mDatabaseInterface.insertBlackListPhone(numberVariation, source, modificationDate, deleted);
            }
        }

        mDatabaseInterface.setTransactionSuccessful();
        mDatabaseInterface.endTransaction();
    }
}
