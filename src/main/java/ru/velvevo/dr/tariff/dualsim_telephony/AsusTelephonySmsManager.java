/*
 * Gives the app a two-slot telephony and SMS back end for devices whose TelephonyManager and
 * SmsManager expose a second instance through static getters, and reaches every non-public call by
 * reflection. Callers get an instance only through initializeManager, which probes with
 * isAvailable and then builds the object; both steps yield null instead of throwing when the
 * hidden API is absent. The constructor resolves each Method once. Each per-slot query then picks
 * the first or second manager object through getTelephonyManager or getSmsManager and invokes the
 * cached Method on it. Reflective failures during queries reach the caller, while sendSms turns
 * them into a false result.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper.DualSimType;

public class AsusTelephonySmsManager implements ITelephonySmsManager {

   /**
    * Manager objects for slot 0 and for every other slot. The Method fields below are looked up on
    * TelephonyManager and invoked on whichever of these two getTelephonyManager selects.
    */
   private final Object defaultTelephonyManager;
   private final Object secondTelephonyManager;
   private final Method simOperatorMethod;
   private final Method networkRoamingMethod;
   private final Method callStateMethod;
   private final Method simStateMethod;
   private final Method subscriberIdMethod;
   private final Method networkTypeMethod;
   private final Method deviceIdMethod;
   private final Method simSerialNumberMethod;
   private final Method primaryDataSimMethod;
   private final Method networkOperatorMethod;
   /**
    * SMS counterparts of the two manager fields, chosen by getSmsManager with the same
    * slot-0-or-other rule.
    */
   private final Object defaultSmsManager;
   private final Object secondSmsManager;
   private final Method sendTextMessageMethod;
   /**
    * Receiver for primaryDataSimMethod, taken from the context so the data SIM can be asked for
    * without a slot.
    */
   private final ConnectivityManager connectivityManager;

   /**
    * Any lookup or static call that fails here throws out of the constructor, so a half-built
    * instance never exists; initializeManager catches that.
    */
   private AsusTelephonySmsManager(Context context) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
   {
      // Both getters are invoked with a null receiver, so they are called as static methods that
      // return ready manager objects.
      defaultTelephonyManager = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getDefault").invoke(null);
      secondTelephonyManager = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "get2ndTm").invoke(null);
      simOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getSimOperatorName");
      networkRoamingMethod = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "isNetworkRoaming");
      callStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getCallState");
      simStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getSimState");
      subscriberIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getSubscriberId");
      networkTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getNetworkType");
      deviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getDeviceId");
      simSerialNumberMethod = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getSimSerialNumber");
      networkOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getNetworkOperator");
      connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      primaryDataSimMethod = TelephonySmsManagerApi.getMethodWithSuffixes(ConnectivityManager.class, "getPrimaryDataSim");
      defaultSmsManager = SmsManager.getDefault();
      secondSmsManager = TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class, "get2ndSmsManager").invoke(null);
      // Parameter types follow the public five-argument sendTextMessage: destination, service
      // centre, text, sent intent, delivery intent.
      sendTextMessageMethod = TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class, "sendTextMessage",
              String.class,
              String.class,
              String.class,
              PendingIntent.class,
              PendingIntent.class
      );
   }

   /**
    * Returns null in two cases: isAvailable reports false, or construction throws anything, errors
    * included. Only the second case is logged to Crashlytics, and callers must null-check the
    * result.
    */
   public static ITelephonySmsManager initializeManager(Context context) {
      ITelephonySmsManager telephonySmsManager = null;
      if (isAvailable(context)) {
         try {
            telephonySmsManager = new AsusTelephonySmsManager(context);
         } catch (Throwable e) {
            Crashlytics.logException(e);
            telephonySmsManager = null;
         }
      }
      return telephonySmsManager;
   }

   /**
    * Checks that the second telephony manager, second SMS manager and primary data SIM lookup are present.
    */
   public static boolean isAvailable(Context context) {
      // The static getters are actually invoked, not only looked up, so a getter that exists but
      // throws also counts as unavailable. getPrimaryDataSim is only looked up because calling it
      // needs a ConnectivityManager receiver.
      try {
         TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getDefault").invoke(null);
         TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "get2ndTm").invoke(null);
         TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class, "get2ndSmsManager").invoke(null);
         TelephonySmsManagerApi.getMethodWithSuffixes(ConnectivityManager.class, "getPrimaryDataSim");
      } catch (NoSuchMethodException e) {
         return false;
      } catch (InvocationTargetException e) {
         return false;
      } catch (IllegalAccessException e) {
         return false;
      }
      return true;
   }

   @Override
   public boolean fillSimInfo(SQLiteDatabase database) {
      return false;
   }

   @Override
   public int getCallState(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      // Slot 0 queries the default manager; any other value, for example 1 or 7, queries the
      // second one.
      return (Integer) callStateMethod.invoke(getTelephonyManager(simSlot));
   }

   @Override
   public String getDeviceId(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (String) deviceIdMethod.invoke(getTelephonyManager(simSlot));
   }

   @Override
   public DualSimType getDualSimType()
   {
      return DualSimType.DsDsMultiSim;
   }

   @Override
   public String getNetworkOperator(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (String) networkOperatorMethod.invoke(getTelephonyManager(simSlot));
   }

   @Override
   public int getNetworkType(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (Integer) networkTypeMethod.invoke(getTelephonyManager(simSlot));
   }

   /**
    * No slot-to-id mapping exists here, so -1 is returned for every slot.
    */
   @Override
   public int getSimIdBySimSlot(int simSlot) {
      return -1;
   }

   @Override
   public String getSimOperatorName(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (String) simOperatorMethod.invoke(getTelephonyManager(simSlot));
   }

   @Override
   public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {
      // The id is used directly as a slot: 0 reads slot 0, 1 reads the second slot, and the -1
      // that getSimIdBySimSlot always returns yields null.
      return simId >= 0 ? getSimSerialNumber(simId) : null;
   }

   @Override
   public String getSimSerialNumber(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (String) simSerialNumberMethod.invoke(getTelephonyManager(simSlot));
   }

   @Override
   public int getSimSlotBySimSerial(String simSerial, int[] simslots) throws IllegalAccessException, InvocationTargetException
   {
      // A null serial never matches and gives -1 without reading any slot.
      if (simSerial != null) {
         // Slots are tried in array order and the first match wins. With slots {0, 1} reading
         // serials "A" and "B", a search for "B" reads both and returns 1. A slot whose serial is
         // null is skipped, and a reflective failure on any slot ends the search with an
         // exception.
         for(final int notNullSimSlot : simslots) {
            final String notNullSimSerial = getSimSerialNumber(notNullSimSlot);
            if (notNullSimSerial != null && simSerial.contentEquals(notNullSimSerial)) {
               return notNullSimSlot;
            }
         }
      }
      return -1;
   }

   @Override
   public int getSimSlotOfInternetConnection(NetworkInfo activeNetwork) throws IllegalAccessException, InvocationTargetException
   {
      // activeNetwork is ignored; the slot comes from getPrimaryDataSim on the connectivity
      // service, whatever network is active.
      return (Integer) primaryDataSimMethod.invoke(connectivityManager);
   }

   @Override
   public int getSimState(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (Integer) simStateMethod.invoke(getTelephonyManager(simSlot));
   }

   public Object getSmsManager(int simSlot) {
      if (simSlot == 0) {
         return defaultSmsManager;
      } else {
         return secondSmsManager;
      }
   }

   @Override
   public String getSubscriberId(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (String) subscriberIdMethod.invoke(getTelephonyManager(simSlot));
   }

   public Object getTelephonyManager(int simSlot) {
      if (simSlot == 0) {
         return defaultTelephonyManager;
      } else {
         return secondTelephonyManager;
      }
   }

   @Override
   public boolean isNetworkRoaming(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (Boolean) networkRoamingMethod.invoke(getTelephonyManager(simSlot));
   }

   @Override
   public boolean makeUssdIntent(Intent intent, int simSlot) {
      // USSD is not handled here; the intent is left untouched and false tells the caller so.
      return false;
   }

   @Override
   public boolean sendSms(String address, String smsBody, PendingIntent sentIntent, int simSlot) {
      try {
         // A null service centre lets the platform use its default, and no delivery intent is
         // passed, so only sentIntent reports the outcome.
         sendTextMessageMethod.invoke(getSmsManager(simSlot),
                 address,
                 null,
                 smsBody,
                 sentIntent,
                 null
         );
         // True only means the call returned without a reflective error; whether the message went
         // out is reported later through sentIntent.
         return true;
      } catch (IllegalAccessException e) {
         return false;
      } catch (InvocationTargetException e) {
         return false;
      }
   }
}
