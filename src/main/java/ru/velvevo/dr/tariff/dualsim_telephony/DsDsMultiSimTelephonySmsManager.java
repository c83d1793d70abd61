/*
 * Provides dual-SIM queries and SMS sending by combining two hidden services reached through
 * reflection: a DSDS service from PlugInServiceManager and per-slot MultiSimTelephonyManager
 * objects. Operator name, roaming, the data slot and sending go to the DSDS service with the slot
 * as an argument. The remaining per-slot queries first fetch the slot's MultiSimTelephonyManager
 * through its static getDefault(int) and then query it with no arguments. Instances come only from
 * initializeManager, which returns null when isAvailable fails or construction throws. Query
 * failures propagate to the caller, while sendSms reports them as false.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper.DualSimType;

public class DsDsMultiSimTelephonySmsManager implements ITelephonySmsManager {

   /**
    * DSDS service object that receives the slot-taking calls; it is non-null after construction
    * because getClass has already been called on it.
    */
   private final Object pluginService;
   private final Method sendMultipartMethod;
   private final Method simOperatorMethod;
   private final Method networkRoamingMethod;
   private final Method dataSubscriptionMethod;
   private final Method callStateMethod;
   private final Method simStateMethod;
   private final Method subscriberIdMethod;
   private final Method networkTypeMethod;
   private final Method deviceIdMethod;
   private final Method simSerialNumberMethod;
   private final Method networkOperatorMethod;
   /**
    * Static factory taking the slot number. It is invoked with a null receiver on every per-slot
    * query, so no manager object is cached.
    */
   private final Method multiSimGetDefaultMethod;

   private DsDsMultiSimTelephonySmsManager(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // The constructor repeats the lookup done in isAvailable and does not check for a null
      // service itself; getClass would throw, and initializeManager catches that.
      final Class<?> plugInServiceManagerClass = Class.forName("android.plugin.PlugInServiceManager");
      final Object dsdsService = plugInServiceManagerClass.getMethod("getService", String.class).invoke(null, "DSDS");
      final Class<?> dsdsServiceClass = dsdsService.getClass();
      pluginService = dsdsService;
      // Method handles are resolved on the service's runtime class, so they bind to the concrete
      // object the service manager returned.
      sendMultipartMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "sendMultipartTextMessage",
              String.class,
              String.class,
              ArrayList.class,
              ArrayList.class,
              ArrayList.class,
              int.class
      );
      simOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "getSimOperator", int.class);
      networkRoamingMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "isNetworkRoaming", int.class);
      dataSubscriptionMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "getDataSubscription");
      // These methods take no slot argument; the slot is chosen by which instance
      // multiSimGetDefaultMethod returns.
      final Class<?> multiSimTelephonyManagerClass = Class.forName("android.telephony.MultiSimTelephonyManager");
      multiSimGetDefaultMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getDefault", int.class);
      callStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getCallState");
      simStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSimState");
      subscriberIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSubscriberId");
      networkTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getNetworkType");
      deviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getDeviceId");
      simSerialNumberMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSimSerialNumber");
      networkOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getNetworkOperator");
   }

   /**
    * Null means either that isAvailable failed or that construction threw; only thrown failures
    * are logged to Crashlytics.
    */
   public static ITelephonySmsManager initializeManager(Context context) {
      ITelephonySmsManager telephonySmsManager = null;
      if (isAvailable(context)) {
         try {
            telephonySmsManager = new DsDsMultiSimTelephonySmsManager(context);
         } catch (Throwable e) {
            Crashlytics.logException(e);
            telephonySmsManager = null;
         }
      }
      return telephonySmsManager;
   }

   /**
    * Checks that MultiSimTelephonyManager exists and the DSDS plugin service reports a dual-SIM device.
    */
   public static boolean isAvailable(Context context) {
      try {
         // Only the class's presence is checked here; its methods are first resolved in the
         // constructor.
         Class.forName("android.telephony.MultiSimTelephonyManager");
         final Class<?> plugInServiceManagerClass = Class.forName("android.plugin.PlugInServiceManager");
         final Object dsdsService = plugInServiceManagerClass.getMethod("getService", String.class).invoke(null, "DSDS");
         // A null service skips the lookup, and Boolean.TRUE.equals treats a null or false answer
         // alike, so both fall through to false.
         final Method isDualSimMethod = dsdsService != null ? dsdsService.getClass().getMethod("isDualSIM") : null;
         if (isDualSimMethod != null && Boolean.TRUE.equals(isDualSimMethod.invoke(dsdsService))) {
            return true;
         }
      } catch (NoSuchMethodException e) {
      } catch (InvocationTargetException e) {
      } catch (IllegalAccessException e) {
      } catch (ClassNotFoundException e) {
      }
      return false;
   }

   @Override
   public boolean fillSimInfo(SQLiteDatabase database) {
      return false;
   }

   @Override
   public int getCallState(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      // Two reflective calls per query: first the slot's manager, then the method on it. For slot
      // 1 that is getDefault(1) followed by getCallState().
      final Object multiSim = multiSimGetDefaultMethod.invoke(null, simSlot);
      return (Integer) callStateMethod.invoke(multiSim);
   }

   @Override
   public String getDeviceId(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      final Object multiSim = multiSimGetDefaultMethod.invoke(null, simSlot);
      return (String) deviceIdMethod.invoke(multiSim);
   }

   @Override
   public DualSimType getDualSimType()
   {
      return DualSimType.DsDsMultiSim;
   }

   @Override
   public String getNetworkOperator(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      final Object multiSim = multiSimGetDefaultMethod.invoke(null, simSlot);
      return (String) networkOperatorMethod.invoke(multiSim);
   }

   @Override
   public int getNetworkType(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      final Object multiSim = multiSimGetDefaultMethod.invoke(null, simSlot);
      return (Integer) networkTypeMethod.invoke(multiSim);
   }

   /**
    * No id mapping is kept, so every slot yields -1.
    */
   @Override
   public int getSimIdBySimSlot(int simSlot) {
      return -1;
   }

   @Override
   public String getSimOperatorName(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      // The operator name comes from the DSDS service's getSimOperator with the slot as argument,
      // not from the per-slot manager.
      return (String) simOperatorMethod.invoke(pluginService, simSlot);
   }

   @Override
   public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {
      // The id is taken as a slot number; negative ids, including the -1 from getSimIdBySimSlot,
      // give null.
      return simId >= 0 ? getSimSerialNumber(simId) : null;
   }

   @Override
   public String getSimSerialNumber(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      final Object multiSim = multiSimGetDefaultMethod.invoke(null, simSlot);
      return (String) simSerialNumberMethod.invoke(multiSim);
   }

   @Override
   public int getSimSlotBySimSerial(String simSerial, int[] simslots) throws IllegalAccessException, InvocationTargetException
   {
      // The first slot in array order whose serial equals simSerial wins. Null serials on either
      // side never match, and a reflective failure ends the search by throwing.
      if (simSerial != null) {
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
      // activeNetwork is ignored; the DSDS service's data subscription is returned as the slot.
      return (Integer) dataSubscriptionMethod.invoke(pluginService);
   }

   @Override
   public int getSimState(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      final Object multiSim = multiSimGetDefaultMethod.invoke(null, simSlot);
      return (Integer) simStateMethod.invoke(multiSim);
   }

   @Override
   public String getSubscriberId(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      final Object multiSim = multiSimGetDefaultMethod.invoke(null, simSlot);
      return (String) subscriberIdMethod.invoke(multiSim);
   }

   @Override
   public boolean isNetworkRoaming(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (Boolean) networkRoamingMethod.invoke(pluginService, simSlot);
   }

   @Override
   public boolean makeUssdIntent(Intent intent, int simSlot) {
      return false;
   }

   @Override
   public boolean sendSms(String address, String smsBody, PendingIntent sentIntent, int simSlot) {
      try {
         // The whole body becomes a one-element part list, so the text is handed over as a single
         // part with no splitting here; the sent intent list matches it one to one.
         final ArrayList<String> smsBodies = new ArrayList<>();
         smsBodies.add(smsBody);
         final ArrayList<PendingIntent> sentIntents = new ArrayList<>();
         sentIntents.add(sentIntent);
         // The service centre and the delivery intent list are null, and the slot goes last so the
         // service picks the SIM. The true below only means the call returned without a reflective
         // error.
         sendMultipartMethod.invoke(pluginService,
                 address,
                 null,
                 smsBodies,
                 sentIntents,
                 null,
                 simSlot
         );
      } catch (IllegalAccessException e) {
         return false;
      } catch (InvocationTargetException e) {
         return false;
      }
      return true;
   }
}
