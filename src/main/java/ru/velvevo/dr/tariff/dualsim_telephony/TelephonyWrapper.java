/*
 * Wraps Android telephony for single- and dual-SIM devices by picking one vendor-specific
 * ITelephonySmsManager at construction and sending per-slot queries through it. Callers get the
 * shared instance from getInstance, which builds it once with the application context. Most
 * per-slot getters first map an unknown slot to 0 with validateSimSlot. If the chosen manager
 * throws, they record the slot and DualSimType as crash keys and answer from the plain
 * TelephonyManager, which speaks only for the default SIM. The constructor also checks whether two
 * slots report the same SIM serial and, if so, falls back to the default manager and suffixes
 * serials with the slot number. On first run it sends reflection dumps of candidate dual-SIM
 * classes as log events.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.NeighboringCellInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.NotificationUtils;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

import unnamed.SimIdentifierMode;

@SuppressWarnings({"NullableProblems", "TryFinallyCanBeTryWithResources", "unused", "NewApi", "FieldCanBeLocal"})
public class TelephonyWrapper extends ContextWeakReference {

    // Sentinel for "no slot". nextSimSlot returns it, and sendSms and sendUssd reject it with a
    // RuntimeException.
    public static final int INVALID_SIM_SLOT = -1;
    // Plain system TelephonyManager, used as the single-SIM fallback in every catch branch that
    // does not return null or rethrow.
    private final TelephonyManager telephonyManager;
    // Vendor-specific manager chosen by createSmsManager. It is replaced only once, by
    // DefaultTelephonySmsManager, when duplicate SIM serials are detected.
    private ITelephonySmsManager telephonySmsManager;
    // Always copied from telephonySmsManager.getDualSimType(), so isDualSim and the slot lists
    // follow whichever manager is current.
    private TelephonyWrapper.DualSimType dualSimType;
    // When true, getSimSerialNumber appends the slot number to each serial so that two slots
    // reporting the same serial become distinct.
    private boolean serialErrorPresent;

    // The order of assignments matters. hasSerialError reaches getActiveSimSlots, validateSimSlot
    // and getSimState, which need telephonySmsManager, dualSimType and telephonyManager to be set
    // already. serialErrorPresent is still false during that check, so raw serials are compared.
    private TelephonyWrapper(Context context) {
        super(context);

        telephonySmsManager = createSmsManager(context);

        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.dualSimType = telephonySmsManager.getDualSimType();

        // Example: if slots 0 and 1 both report serial "X", this is true. The device model strings
        // go to crash keys, an exception is logged for the detected type, and the manager is
        // swapped for the default one.
        this.serialErrorPresent = hasSerialError();
        if (serialErrorPresent) {
            Crashlytics.setString("model", Build.MODEL);
            Crashlytics.setString("manufacturer", Build.MANUFACTURER);
            Crashlytics.setString("product", Build.PRODUCT);

            // Runs before dualSimType is reassigned, so the logged exception reflects the vendor
            // type that produced the duplicate serials.
            reportDualSimTypeIssue();

            telephonySmsManager = DefaultTelephonySmsManager.initializeManager(context);
            this.dualSimType = telephonySmsManager.getDualSimType();
        }

        final DefaultPreferences preferences = DefaultPreferences.getInstance(context);

        // Dual SIM info logging
        if (!preferences.getValue(DefaultPreferences.DualSimInfoGathered)) {
            // The flag is stored before any gathering, so the dump is attempted at most once even
            // if a step below throws.
            preferences.putValue(DefaultPreferences.DualSimInfoGathered, true);

            String[] tryClasses = {
                    "android.telephony.MSimSmsManager",
                    "android.telephony.MSimTelephonyManager",
                    "android.telephony.gemini.GeminiSmsManager",
                    "android.telephony.gemini.GeminiTelephonyManager",
                    "android.telephony.GeminiTelephonyManager",
                    "android.telephony.HtcIfTelephonyManager",
                    "android.telephony.HtcIfSmsManager",
                    "com.htc.telephony.HtcTelephonyManager",
                    "com.mediatek.telephony.TelephonyManagerEx",
                    "com.mediatek.telephony.SmsManagerEx",
                    "com.android.phone.PhoneUtils",
                    "android.telephony.SubscriptionManager",
                    TelephonyManager.class.getName(),
                    SmsManager.class.getName(),
            };

            // logDualSimInfo swallows every Throwable itself, so a missing class skips only its
            // own entry and the loop continues.
            for (String tryClass : tryClasses) {
                logDualSimInfo(context, tryClass);
            }

            try {
                // Any failure in this reflective chain, such as a missing class, a missing method
                // or a null service, ends in the empty catch below, and nothing is sent for it.
                Object service = Class.forName("android.plugin.PlugInServiceManager").getMethod("getService", String.class).invoke(null, "DSDS");
                Class<?> serviceClass = service.getClass();

                String methods = "";
                for (Method method : serviceClass.getMethods()) {
                    methods += method.getName() + " : " + method.toGenericString() + "\n";
                }

                context.startService(MainServiceActivity.getLogEventIntent(context, "dualsim_info",
                        serviceClass.getCanonicalName() + "\n" +
                        "Hash: " + methods.length() + "\n" + methods));
            }
            catch (Throwable ignore) {}
        }

        // One-time probe keyed by SIM index 0 in preferences. It sends two reports under the event
        // "dualsim_info_special_0", and any Throwable aborts the rest of the block silently.
        if (!preferences.getSimValue(DefaultPreferences.DualSimSpecialInfoGathered, 0)) {
            preferences.putSimValue(DefaultPreferences.DualSimSpecialInfoGathered, 0, true);

            try {
                Class<?> phoneUtils = Class.forName("com.android.phone.PhoneUtils");
                Method method1 = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(phoneUtils, "getSlot1PhoneType");
                Method method2 = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(phoneUtils, "getSlot2PhoneType");

                Integer result1 = (Integer) method1.invoke(null);
                Integer result2 = (Integer) method2.invoke(null);

                context.startService(MainServiceActivity.getLogEventIntent(context, "dualsim_info_special_0",
                        "getSlot1PhoneType: " + result1 + "\n" +
                        "getSlot2PhoneType: " + result2 + "\n"));

                Method method3 = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(Class.forName("com.htc.telephony.HtcTelephonyManager"), "getCurrentSlotPhoneType", Integer.class);
                String result = "";
                // All ten iterations make the same invocation; i appears only in the logged text.
                for (int i = 0; i < 10; i++) {
                    Object o = method3.invoke(null);
                    result += "getCurrentSlotPhoneType, arg = " + i + "; value = " + o.toString() + "\n";
                }
                context.startService(MainServiceActivity.getLogEventIntent(context, "dualsim_info_special_0", result));
            }
            catch (Throwable ignore) {}
        }

        // Same probe as the block above, gated by the preference flag for SIM index 1. It still
        // sends under the event name "dualsim_info_special_0".
        if (!preferences.getSimValue(DefaultPreferences.DualSimSpecialInfoGathered, 1)) {
            preferences.putSimValue(DefaultPreferences.DualSimSpecialInfoGathered, 1, true);

            try {
                Class<?> phoneUtils = Class.forName("com.android.phone.PhoneUtils");
                Method method1 = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(phoneUtils, "getSlot1PhoneType");
                Method method2 = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(phoneUtils, "getSlot2PhoneType");

                Integer result1 = (Integer) method1.invoke(null);
                Integer result2 = (Integer) method2.invoke(null);

                context.startService(MainServiceActivity.getLogEventIntent(context, "dualsim_info_special_0",
                        "getSlot1PhoneType: " + result1 + "\n" +
                        "getSlot2PhoneType: " + result2 + "\n"));

                Method method3 = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(Class.forName("com.htc.telephony.HtcTelephonyManager"), "getCurrentSlotPhoneType", Integer.class);
                String result = "";
                for (int i = 0; i < 10; i++) {
                    Object o = method3.invoke(null);
                    result += "getCurrentSlotPhoneType, arg = " + i + "; value = " + o.toString() + "\n";
                }
                context.startService(MainServiceActivity.getLogEventIntent(context, "dualsim_info_special_0", result));
            }
            catch (Throwable ignore) {}
        }
    }

    /**
     * Create best SMS Manager for this device
     * @param context app context
     * @return SMS Manager
     */
    private static ITelephonySmsManager createSmsManager(Context context) {

        // Candidates are tried in a fixed order. The first whose isAvailable is true and whose
        // initializeManager returns non-null wins, so the order decides the result when several
        // report availability. A candidate that returns null lets the search go on to the next
        // one.
        ITelephonySmsManager result;

        if (GeminiTelephonySmsManager.isAvailable(context)) {
            result = GeminiTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (LollipopSamsungTelephonySmsManager.isAvailable(context)) {
            result = LollipopSamsungTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (LollipopTelephonySmsManager.isAvailable(context)) {
            result = LollipopTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (MultiSimTelephonySmsManager.isAvailable(context)) {
            result = MultiSimTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (MediatekTelephonySmsManager.isAvailable(context)) {
            result = MediatekTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (DsDsMultiSimTelephonySmsManager.isAvailable(context)) {
            result = DsDsMultiSimTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (DsDsPluginTelephonySmsManager.isAvailable(context)) {
            result = DsDsPluginTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (DsTelephonySmsManager.isAvailable(context)) {
            result = DsTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (HtcTelephonySmsManager.isAvailable(context)) {
            result = HtcTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (MSimTelephonySmsManager.isAvailable(context)) {
            result = MSimTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (MSimHybridTelephonySmsManager.isAvailable(context)) {
            result = MSimHybridTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (MSim2TelephonySmsManager.isAvailable(context)) {
            result = MSim2TelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (DualSimTelephonySmsManager.isAvailable(context)) {
            result = DualSimTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }
        if (AsusTelephonySmsManager.isAvailable(context)) {
            result = AsusTelephonySmsManager.initializeManager(context);
            if (result != null) {
                return result;
            }
        }

        // Reached when no candidate qualifies; the default manager is the last resort.
        return DefaultTelephonySmsManager.initializeManager(context);
    }


    // Only logs to crash reporting. sendUssd still dials on an inactive slot after this call.
    private void reportInactiveUssdSlot(int slot) {
        if (!isSimSlotActive(slot)) {
            Crashlytics.logException(new RuntimeException("ussd slot = " + slot + ", active slots = " + getActiveSimSlots().length));
        }
    }


    // Loads the class by name and sends all its public method signatures as a "dualsim_info"
    // event. The "Hash" line is just the character length of that listing. Unknown classes or any
    // other failure are ignored.
    private void logDualSimInfo(Context context, String tryClass) {
        try {
            Class<?> smsManager = Class.forName(tryClass);

            String methods = "";
            for (Method method : smsManager.getMethods()) {
                methods += method.getName() + " : " + method.toGenericString() + "\n";
            }

            context.startService(MainServiceActivity.getLogEventIntent(context, "dualsim_info",
                    smsManager.getCanonicalName() + "\n" +
                    "Hash: " + methods.length() + "\n" + methods));
        }
        catch (Throwable ignore) {}
    }

    // Model strings compared exactly with Build.MODEL. A device listed here counts as having
    // telephony even without the system feature.
    private static final String[] FORCED_MODELS = new String[] {
            "SM-P601",
            "SM-T231"
    };

    private static boolean isForcedTelephonyModel() {
        for (String allowedModel : FORCED_MODELS) {
            if (Build.MODEL.contentEquals(allowedModel)) {
                return true;
            }
        }
        return false;
    }

    // Cache for hasTelephony: null means not yet computed. It is static, so the value lasts for
    // the life of the process unless reset.
    public static Boolean sHasTelephony = null;

    // Shared instance created lazily by getInstance.
    public static TelephonyWrapper sInstance = null;


    /**
     * Checks the cause chain of an exception for a security exception
     * @param e exception to check
     * @return true, if we have security exception in this stack of exceptions
     */
    private boolean hasSecurityException(Throwable e) {
        // Walks the getCause chain. For example, a RuntimeException wrapping an
        // InvocationTargetException that wraps a SecurityException returns true, because
        // InvocationTargetException reports its target as the cause.
        while (e != null) {
            if (e instanceof SecurityException) {
                return true;
            }
            e = e.getCause();
        }

        return false;
    }

    /**
     * Returns the slot if it is one of all sim slots, otherwise logs it and returns 0
     * @param slot input slot
     * @return valid slot value
     */
    private int validateSimSlot(int slot) {
        // For example, on a single-SIM device allSimSlots is {0}, so slot 1 or INVALID_SIM_SLOT
        // (-1) is logged and replaced by 0.
        int[] allSimSlots = getAllSimSlots();

        for (int allSimSlot : allSimSlots) {
            if (allSimSlot == slot) {
                return slot;
            }
        }

        Crashlytics.logException(new RuntimeException("bad sim slot, value = " + slot));

        return 0;
    }

    private void reportDualSimTypeIssue() {
        // Logs one exception for each listed type. None and Mediateck have no case, so nothing is
        // logged for them.
        switch (this.dualSimType) {
            case Gemini:
                Crashlytics.logException(new RuntimeException());
                break;
            case DsSamsung:
                Crashlytics.logException(new RuntimeException());
                break;
            case DsDsMultiSim:
                Crashlytics.logException(new RuntimeException());
                break;
            case DsDsPlugin:
                Crashlytics.logException(new RuntimeException());
                break;
            case MSim:
                Crashlytics.logException(new RuntimeException());
                break;
            case MSim2:
                Crashlytics.logException(new RuntimeException());
                break;
            case MSimHybrid:
                Crashlytics.logException(new RuntimeException());
                break;
            case Htc:
                Crashlytics.logException(new RuntimeException());
                break;
            case DualSim:
                Crashlytics.logException(new RuntimeException());
                break;
            case MultiSim:
                Crashlytics.logException(new RuntimeException());
                break;
            case Lollipop:
                Crashlytics.logException(new RuntimeException());
                break;
            case LollipopSamsung:
                Crashlytics.logException(new RuntimeException());
                break;
        }
    }


    /**
     * Column of a sms or call log cursor that identifies the sim, and how to read it
     */
    public static class CursorSimSlot {

        /**
         * Index in the cursor returned by getColumnIndex. It is 0 with mode None, where it is
         * never read.
         */
        public final int columnIndex;
        /**
         * When true, a SimId value is adjusted before use: Htc uses the reverse correction of
         * HtcTelephonySmsManager, and every other type subtracts one.
         */
        public final boolean useCorrection;
        /**
         * Decides how the column is read: as an integer sim id, as a serial string, or not at all
         * (None).
         */
        public final SimIdentifierMode mode;
        /**
         * Name of the column found. It is empty when mode is None.
         */
        public final String columnName;

        /**
         * Create cursor sim slot
         * @param columnIndex column index
         * @param useCorrection whether the column value needs slot correction
         * @param mode sim identifier mode
         * @param columnName column name
         */
        public CursorSimSlot(int columnIndex, boolean useCorrection, SimIdentifierMode mode, String columnName) {
            this.columnIndex = columnIndex;
            this.useCorrection = useCorrection;
            this.mode = mode;
            this.columnName = columnName;
        }
    }

    /**
     * Get Telephony Wrapper from context
     * @param context context
     * @return Wrapper
     */
    public static TelephonyWrapper getInstance(Context context) {
        // The application context is stored rather than the caller's context, so the instance does
        // not hold an Activity. Later calls only refresh the weak context, and manager detection
        // is not repeated.
        Context applicationContext = context.getApplicationContext();
        if (sInstance == null) {
            sInstance = new TelephonyWrapper(applicationContext);
        }
        else {
            sInstance.updateContext(applicationContext);
        }
        return sInstance;
    }

    /**
     * Checks the telephony feature, with a few models forced to have it; the result is cached
     * @param context context
     * @return true, if phone supports Telephony
     */
    public static boolean hasTelephony(Context context) {
        if (sHasTelephony != null) {
            return sHasTelephony;
        }

        PackageManager pm = context.getPackageManager();
        // Without a PackageManager, telephony is assumed and nothing is cached, so the next call
        // checks again.
        if (pm == null) {
            return true;
        }

        sHasTelephony = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) || isForcedTelephonyModel();

        return sHasTelephony;
    }


    // Delegates directly to the current manager with no fallback or logging, so exceptions reach
    // the caller.
    public boolean fillSimInfo(final SQLiteDatabase db) {
        return telephonySmsManager.fillSimInfo(db);
    }

    /**
     * Get active sim slots: slots with a ready sim, or slot 0 if there is none
     * @return active sim slots
     */
    public int[] getActiveSimSlots() {
        // Never returns an empty array, which lets callers index [0] safely. Example: on a dual
        // SIM device with slot 0 absent and slot 1 READY, the result is {1}; with neither READY,
        // it is {0}.
        int[] result;
        if (isDualSim()) {
            if (android.telephony.TelephonyManager.SIM_STATE_READY == getSimState(0)) {
                if (android.telephony.TelephonyManager.SIM_STATE_READY == getSimState(1)) {
                    result = new int[]{0, 1};
                } else {
                    result = new int[]{0};
                }
            } else if (android.telephony.TelephonyManager.SIM_STATE_READY == getSimState(1)) {
                result = new int[]{1};
            } else {
                result = new int[]{0};
            }
        } else {
            result = new int[]{0};
        }
        return result;
    }

    /**
     * Get all possible sim slots
     * @return all sim slots
     */
    public int[] getAllSimSlots() {
        // Slot 1 is offered only when a dual SIM type was detected, whatever the actual SIM state.
        if (isDualSim()) {
            return new int[]{0,1};
        }
        return new int[]{0};
    }

    public int getCallState(int simSlot) {
        // Shows the pattern shared by the per-slot getters: validate the slot, ask the manager,
        // and on any failure set crash keys, log, and answer for the default SIM.
        simSlot = validateSimSlot(simSlot);
        try {
            return this.telephonySmsManager.getCallState(simSlot);
        } catch (Throwable e) {
            Crashlytics.setInt("simSlot", simSlot);
            Crashlytics.setString("dualSimType", dualSimType.name());
            Crashlytics.logException(e);
            return this.telephonyManager.getCallState();
        }
    }

    /**
     * Get device ids of all sim slots joined together
     */
    public String getDeviceId() {
        // Concatenates the ids of all slots with no separator. For example, "111" and "222" become
        // "111222". A SecurityException anywhere in the cause chain yields "" instead of falling
        // back.
        try {
            String result = "";
            for (int simSlot : getAllSimSlots()) {
                result += telephonySmsManager.getDeviceId(simSlot);
            }
            return result;
        } catch (Throwable e) {
            // The slot loop and the fallback read the same ids, so a missing permission would fail
            // there too; the empty string is returned instead.
            if (hasSecurityException(e)) {
                return "";
            }
            Crashlytics.logException(e);
            Crashlytics.setString("dualSimType", dualSimType.name());
            return telephonyManager.getDeviceId();
        }
    }

    // Returns null on a permission failure, unlike the no-argument overload, which returns "".
    public String getDeviceId(int simSlot) {
        simSlot = validateSimSlot(simSlot);
        try {
            return this.telephonySmsManager.getDeviceId(simSlot);
        } catch (Throwable e) {
            if (hasSecurityException(e)) {
                return null;
            }

            Crashlytics.setInt("simSlot", simSlot);
            Crashlytics.setString("dualSimType", dualSimType.name());
            Crashlytics.logException(e);

            return telephonyManager.getDeviceId();
        }
    }

    public DualSimType getDualSimType() {
        return this.dualSimType;
    }

    /**
     * Get column value we suggested
     * @param cursor source cursor
     * @param simSlot column and correction
     * @return column value as string
     */
    public String getLogColumnFromSmsOrCallLog(final Cursor cursor, CursorSimSlot simSlot) {
        // Produces a display string only. Example: a SimId column holding 2 with correction on a
        // non-Htc device gives "1". Mode None gives "---".
        String result;
        switch (simSlot.mode) {
            case SimId:
                int simId = cursor.getInt(simSlot.columnIndex);
                if (simSlot.useCorrection) {
                    if (this.dualSimType == DualSimType.Htc) {
                        // This cast relies on the Htc type being produced only by
                        // HtcTelephonySmsManager.
                        simId = ((HtcTelephonySmsManager) telephonySmsManager).getReverseSmsUssdSlotCorrection(simId);
                    } else {
                        simId--;
                    }
                }
                result = Integer.toString(simId);
                break;

            case SimSerial:
                result = cursor.getString(simSlot.columnIndex);
                break;

            case None:
            default:
                result = "---";
                break;
        }
        return result;
    }

    public List<NeighboringCellInfo> getNeighboringCellInfo() {
        // Always answers from the plain TelephonyManager, regardless of SIM slot.
        return telephonyManager.getNeighboringCellInfo();
    }

    /**
     * Get the network operator of the sim slot, falling back to the default telephony manager on error
     */
    public String getNetworkOperator(int simSlot) {
        simSlot = validateSimSlot(simSlot);
        try {
            return this.telephonySmsManager.getNetworkOperator(simSlot);
        } catch (Throwable e) {
            Crashlytics.setInt("simSlot", simSlot);
            Crashlytics.setString("dualSimType", dualSimType.name());
            Crashlytics.logException(e);
            return this.telephonyManager.getNetworkOperator();
        }
    }

    // Same fallback pattern as getCallState, answering with the default SIM's network type.
    public int getNetworkType(int simSlot) {
        simSlot = validateSimSlot(simSlot);
        try {
            int result = this.telephonySmsManager.getNetworkType(simSlot);
            return result;
        } catch (Throwable th) {
            Crashlytics.setInt("simSlot", simSlot);
            Crashlytics.setString("dualSimType", this.dualSimType.name());
            Crashlytics.logException(th);
            return this.telephonyManager.getNetworkType();
        }
    }

    /**
     * Get simId from simSlot
     * @param simSlot sim slot
     * @return simId associated with sim slot, or -1 on error
     */
    public int getSimIdBySimSlot(final int simSlot) {
        // Unlike most getters, the slot is passed through without validateSimSlot. Any failure is
        // logged and gives -1.
        int result;
        try {
            result = telephonySmsManager.getSimIdBySimSlot(simSlot);
        } catch (Throwable e) {
            Crashlytics.setInt("simSlot", simSlot);
            Crashlytics.setString("dualSimType", dualSimType.name());
            Crashlytics.logException(e);

            result = -1;
        }
        return result;
    }

    /**
     * Get operator name
     * @param simSlot sim slot value
     * @return telecom operator name or null
     */
    public String getSimOperatorName(int simSlot) {
        // On failure, returns the default SIM's operator name regardless of the slot asked for.
        simSlot = validateSimSlot(simSlot);
        try {
            return this.telephonySmsManager.getSimOperatorName(simSlot);
        } catch (Throwable e) {
            Crashlytics.setInt("simSlot", simSlot);
            Crashlytics.setString("dualSimType", dualSimType.name());
            Crashlytics.logException(e);

            return telephonyManager.getSimOperatorName();
        }
    }

    // The sim id goes to the manager unchanged. A permission failure yields null, and other
    // failures yield the default SIM's serial.
    public String getSimSerialBySimId(final int simId) {
        try {
            return telephonySmsManager.getSimSerialBySimId(simId);
        } catch (Throwable e) {
            if (hasSecurityException(e)) {
                return null;
            }
            Crashlytics.setInt("simId", simId);
            Crashlytics.setString("dualSimType", dualSimType.name());
            Crashlytics.logException(e);
            return telephonyManager.getSimSerialNumber();
        }
    }

    /**
     * Get column that identifies the sim in sms or calls table
     * @param smsCursor cursor from sms or calls database
     * @return column for sim identification in cursor or none
     */
    public CursorSimSlot getSimSerialColumnIndexFromSmsOrCallLog(final Cursor smsCursor) {
        // Columns are probed in priority order, and the first match wins: "iccid" is read as a
        // serial, "phone_type" as a corrected id, then the generic id names in the listed order.
        // With none of them, mode is None.
        final int columnIndex = smsCursor.getColumnIndex("iccid");
        if (-1 != columnIndex) {
            return new CursorSimSlot(columnIndex, false, SimIdentifierMode.SimSerial, "iccid");
        }

        // "phone_type" holds a sim id that needs correction
        final int imeiColumn = smsCursor.getColumnIndex("phone_type");
        if (-1 != imeiColumn) {
            return new CursorSimSlot(imeiColumn, true, SimIdentifierMode.SimId, "phone_type");
        }

        String[] testIndicies = {"sim_id", "simid", "sub_id", "subscription", "sim_slot", "simslot", "sim_index", "simindex"};

        for (String testIndex : testIndicies) {
            final int indexColumnId = smsCursor.getColumnIndex(testIndex);
            if (-1 != indexColumnId) {
                return new CursorSimSlot(indexColumnId, false, SimIdentifierMode.SimId, testIndex);
            }
        }
        // The index 0 here is a placeholder; readers switch on mode None and never read this
        // column.
        return new CursorSimSlot(0, false, SimIdentifierMode.None, "");
    }

    // Returns 1 when the cursor has an "iccid" column or the device type is Gemini, and 0
    // otherwise.
    public int getSimSerialConfidenceFromSmsOrCallLog(Cursor smsCursor) {
        final int columnIndex = smsCursor.getColumnIndex("iccid");
        return (-1 == columnIndex && this.dualSimType != DualSimType.Gemini) ? 0 : 1;
    }

    /**
     * Get sim serial from cursor result
     * @param smsCursor smsCursor
     * @param idColumnIndex id column index
     * @return sim serial
     */
    public String getSimSerialFromSmsOrCallLog(final Cursor smsCursor, final CursorSimSlot idColumnIndex) {
        // Turns a cursor row into a SIM serial using the column chosen by
        // getSimSerialColumnIndexFromSmsOrCallLog.
        String result;
        switch (idColumnIndex.mode) {
            case SimId:
                // Example: on a non-Htc device, a corrected column value of 2 becomes sim id 1
                // before the serial lookup.
                int simId = smsCursor.getInt(idColumnIndex.columnIndex);
                if (idColumnIndex.useCorrection) {
                    if (this.dualSimType == DualSimType.Htc) {
                        simId = ((HtcTelephonySmsManager) telephonySmsManager).getReverseSmsUssdSlotCorrection(simId);
                    } else {
                        simId--;
                    }
                }
                result = getSimSerialBySimId(simId);
                // A null or empty serial falls back to the serial of the first active slot.
                // getActiveSimSlots always has at least one element.
                if (result == null || result.length() <= 0) {
                    result = getSimSerialNumber(getActiveSimSlots()[0]);
                    break;
                }
                break;
                
            case SimSerial:
                result = smsCursor.getString(idColumnIndex.columnIndex);
                break;

            case None:
            default:
                // Without an identifying column, sim id 0 is assumed, with the same fallback to
                // the first active slot.
                result = getSimSerialBySimId(0);

                if (result == null || result.length() <= 0) {
                    result = getSimSerialNumber(getActiveSimSlots()[0]);
                }

                break;

        }
        return result;
    }

    /**
     * Get Sim Serial Number from Telephony Manager with correction for this device
     * @param simSlot sim slot index
     * @return sim serial number or null
     */
    public String getSimSerialNumber(int simSlot) {
        simSlot = validateSimSlot(simSlot);
        try {
            // With serialErrorPresent, the slot number is appended: serial "X" becomes "X0" on
            // slot 0 and "X1" on slot 1. A null serial becomes "null0" by string concatenation.
            return serialErrorPresent ? (telephonySmsManager.getSimSerialNumber(simSlot) + simSlot) : telephonySmsManager.getSimSerialNumber(simSlot);
        } catch (Throwable e) {
            if (hasSecurityException(e)) {
                return null;
            }
            Crashlytics.setInt("simSlot", simSlot);
            Crashlytics.setString("dualSimType", dualSimType.name());
            Crashlytics.logException(e);

            // Unlike the other getters, there is no TelephonyManager fallback. Non-permission
            // failures are rethrown wrapped, so they propagate to callers such as hasSerialError.
            throw new RuntimeException(e);
        }
    }

    /**
     * Get sim slot by known Sim Serial number
     * @param simSerial known Sim Serial number
     * @return sim slot
     */
    public int getSimSlotBySimSerial(final String simSerial) {
        int result;
        try {
            // The manager searches only the currently active slots. On failure, the first active
            // slot is returned.
            result = telephonySmsManager.getSimSlotBySimSerial(simSerial, getActiveSimSlots());

        } catch (Throwable e) {
            Crashlytics.setString("simSerial", simSerial);
            Crashlytics.setString("dualSimType", dualSimType.name());
            Crashlytics.logException(e);
            result = getActiveSimSlots()[0];
        }
        return result;
    }

    /**
     * Try to get sim slot from the intent's extras
     * @param intent delivery or sent intent
     * @return sim slot index
     */
    public int getSimSlotFromIntent(Intent intent) {
        // Extras are checked in a fixed order, and the first value other than -1 wins. Only
        // "phone_type" is treated as needing correction. Example: phone_type 2 on a non-Htc device
        // gives slot 1. With no matching extra, the result is 0.
        int simId = intent.getIntExtra("simId", -1);
        if (-1 == simId) {
            simId = intent.getIntExtra("slot", -1);
            if (-1 == simId) {
                simId = intent.getIntExtra("com.android.phone.extra.slot", -1);
                if (-1 == simId) {
                    simId = intent.getIntExtra("phone_type", -1);
                    if (-1 != simId) {
                        if (dualSimType == DualSimType.Htc) {
                            return ((HtcTelephonySmsManager) telephonySmsManager).getReverseSmsUssdSlotCorrection(simId);
                        } else {
                            return simId - 1;
                        }
                    } else {
                        simId = intent.getIntExtra("phone", -1);
                        if (-1 == simId) {
                            simId = intent.getIntExtra("subscription", -1);
                            if (-1 == simId) {
                                simId = intent.getIntExtra("Subscription", -1);
                                if (-1 == simId) {
                                    simId = intent.getIntExtra("simSlot", -1);
                                    if (-1 == simId) {
                                        simId = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return simId;
    }

    public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) {
        int result;
        try {
            // The manager works out the slot from the network info. Failures give -1, the same
            // value as INVALID_SIM_SLOT.
            result = telephonySmsManager.getSimSlotOfInternetConnection(networkInfo);
        } catch (Throwable e) {
            Crashlytics.setString("dualSimType", dualSimType.name());
            Crashlytics.logException(e);
            result = -1;
        }
        return result;
    }

    /**
     * Get phone sim state for this sim slot
     * @param simSlot sim slot index
     * @return sim state
     */
    public int getSimState(int simSlot) {
        // Also used by getActiveSimSlots, so a failing manager makes active-slot detection depend
        // on the default SIM's state.
        simSlot = validateSimSlot(simSlot);
        try {
            return this.telephonySmsManager.getSimState(simSlot);
        } catch (Throwable e) {
            Crashlytics.setInt("simSlot", simSlot);
            Crashlytics.setString("dualSimType", dualSimType.name());
            Crashlytics.logException(e);
            return telephonyManager.getSimState();
        }
    }

    /**
     * Get subscriber id for all available sim slots
     */
    public String getSubscriberId() {
        // Concatenates the subscriber ids of all slots, as getDeviceId does. A non-permission
        // failure falls back to the default SIM without logging.
        try {
            String result = "";
            for (int simSlot : getAllSimSlots()) {
                result += telephonySmsManager.getSubscriberId(simSlot);
            }
            return result;
        } catch (Throwable e) {
            if (hasSecurityException(e)) {
                return "";
            }
            return telephonyManager.getSubscriberId();
        }
    }

    /**
     * Get subscriber id for specific sim slot
     * @param simSlot sim slot index
     * @return subscriber id
     */
    public String getSubscriberId(int simSlot) {
        // A permission failure gives null. Other failures are logged and answered with the default
        // SIM's subscriber id.
        simSlot = validateSimSlot(simSlot);
        try {
            return telephonySmsManager.getSubscriberId(simSlot);
        } catch (Throwable e) {
            if (hasSecurityException(e)) {
                return null;
            }
            Crashlytics.setInt("simSlot", simSlot);
            Crashlytics.setString("dualSimType", dualSimType.name());
            Crashlytics.logException(e);
            return telephonyManager.getSubscriberId();
        }
    }

    public String getSubscriptionInfoLog() {
        // Only the two Lollipop managers provide this log; every other type gives an empty string.
        switch (this.dualSimType) {
            case Lollipop:
                return ((LollipopTelephonySmsManager) telephonySmsManager).getSubscriptionInfoLog();
            case LollipopSamsung:
                return ((LollipopSamsungTelephonySmsManager) telephonySmsManager).getSubscriptionInfoLog();
            default:
                return "";
        }
    }

    /**
     * Checks whether active sim slots report identical sim serial numbers
     * @return true, if found identical sim serials
     */
    public boolean hasSerialError() {
        // Only active slots are compared, so a device with one active slot always gives false.
        // Null serials are skipped, so two nulls do not count as duplicates.
        final int[] allSimSlots = getActiveSimSlots();

        Set<String> set = new HashSet<>(allSimSlots.length);

        for (int simSlot : allSimSlots) {
            final String simSerialNumber = getSimSerialNumber(simSlot);

            if (simSerialNumber != null) {

                if (set.contains(simSerialNumber)) {
                    return true;
                }

                set.add(simSerialNumber);
            }
        }

        return false;
    }

    /**
     * Active sim slots more than one
     * @return true, if more than one sim slot is active
     */
    public boolean isActiveSimSlotsMoreThan1() {
        return getActiveSimSlots().length > 1;
    }

    public boolean isDualSim() {
        // Every detected type other than None counts as dual SIM, including Mediateck.
        return this.dualSimType != DualSimType.None;
    }

    public boolean isNetworkRoaming(int simSlot){
        // Falls back to the default SIM's roaming state on any manager failure.
        simSlot = validateSimSlot(simSlot);
        try {
            return telephonySmsManager.isNetworkRoaming(simSlot);
        } catch (Throwable e) {
            Crashlytics.setInt("simSlot", simSlot);
            Crashlytics.setString("dualSimType", dualSimType.name());
            Crashlytics.logException(e);
            return telephonyManager.isNetworkRoaming();
        }
    }

    // Membership test against getActiveSimSlots, which is recomputed from SIM states on every
    // call.
    public boolean isSimSlotActive(final int simSlot) {
        final int[] activeSimSlots = getActiveSimSlots();

        for (int activeSimSlot : activeSimSlots) {
            if (activeSimSlot == simSlot) {
                return true;
            }
        }

        return false;
    }

    public int nextSimSlot(final int simSlot) {
        // Compares against the count of active slots rather than their values. Example: with
        // active slots {0,1}, slot 0 gives 1, and slot 1 gives INVALID_SIM_SLOT.
        final int[] activeSimSlots = getActiveSimSlots();

        if (simSlot + 1 >= activeSimSlots.length) {
            return INVALID_SIM_SLOT;
        }

        return simSlot + 1;
    }

    /**
     * Send sms with the multi sim sms manager, falling back to the default sms manager on the first active sim slot
     * @param destAddr receiver phone number
     * @param message sms text
     * @param sentIntent pending intent
     * @param simSlot sim slot
     */
    public void sendSms(String destAddr, String message, PendingIntent sentIntent, int simSlot) {
        // Sending does not call validateSimSlot; only the sentinel is rejected here.
        if (simSlot == INVALID_SIM_SLOT) {
            throw new RuntimeException("wrong sim slot");
        }

        try {
            // A false return or a thrown error from the manager both lead to the fallback below.
            if (telephonySmsManager.sendSms(destAddr, message, sentIntent, simSlot)) {
                return;
            }
        } catch (Throwable e) {
            Crashlytics.setInt("simSlot", simSlot);
            Crashlytics.logException(e);
        }
        // The platform default SmsManager is used only when the requested slot is the first active
        // one. For other slots, nothing is sent after a manager failure.
        if (simSlot == getActiveSimSlots()[0]) {
            SmsManager.getDefault().sendTextMessage(destAddr, null, message, sentIntent, null);
        }
    }

    public void sendTestSmsAnswer(String address, String text, int simSlot) {
    }

    public void sendTestUssdAnswer(String balanceUssdAnswer, int simIndex) {
    }

    /**
     * Send USSD with a call intent on the given sim slot.
     * Shows a permissions notification instead if the call permission is not granted.
     * @param ussd ussd command
     * @param simSlot sim slot
     */
    public void sendUssd(Uri ussd, int simSlot) {
        if (simSlot == INVALID_SIM_SLOT) {
            throw new RuntimeException("wrong sim slot");
        }

        // From Android M on, CALL_PHONE is a runtime permission. Without it, a notification is
        // shown and nothing is dialed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (getContext().checkSelfPermission("android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                NotificationUtils.getInstance(getContext()).createPermissionsNotification();
                return;
            }
        }

        reportInactiveUssdSlot(simSlot);

        // The USSD code goes out as a call intent. For example, the caller supplies a tel: Uri
        // holding the code.
        Intent i = new Intent(Intent.ACTION_CALL);

        i.setData(ussd);

        if (isDualSim()) {
            // The manager may add its own slot extras. If it reports false, the intent gets a
            // broad set of slot extras, each set to the slot number.
            if (!telephonySmsManager.makeUssdIntent(i, simSlot)) {
                i.putExtra("simId", simSlot);
                i.putExtra("com.android.phone.extra.slot", simSlot);
                i.putExtra("phone_type", simSlot);
                i.putExtra("subscription", simSlot);
                i.putExtra("Subscription", simSlot);
                i.putExtra("simSlot", simSlot);
                i.putExtra("sim_index", simSlot);
                i.putExtra("simindex", simSlot);
                i.putExtra("simIndex", simSlot);
                i.putExtra("phone", simSlot);
                i.putExtra("linkID", simSlot);
                i.putExtra("com.android.phone.force.slot", true);
                i.putExtra("extra_asus_dial_use_dualsim", simSlot);
                i.putExtra("WILL_CHOOSE_SIM", false);
            }
        }

        // Required because the stored context is the application context, and an activity started
        // from a non-Activity context needs a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            getContext().startActivity(i);
        } catch (ActivityNotFoundException e) {
            // With no activity able to handle the call, the failure is only logged, and the USSD
            // is not sent.
            Crashlytics.logException(e);
        }
    }


    // Identifies which vendor manager was chosen. The constructor, the Htc slot corrections and
    // getSubscriptionInfoLog branch on it.
    public enum DualSimType {
        None,           // not a dual sim device
        Gemini,
        DsSamsung,
        DsDsMultiSim,
        DsDsPlugin,
        MSim,
        MSim2,
        MSimHybrid,
        Htc,
        DualSim,
        MultiSim,
        Lollipop,
        LollipopSamsung,
        Mediateck
    }
}
