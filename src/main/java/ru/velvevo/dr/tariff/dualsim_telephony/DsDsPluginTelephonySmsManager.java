/*
 * Offers dual-SIM queries and SMS sending through one hidden DSDS service obtained by reflection
 * from PlugInServiceManager, passing the slot number as an argument on every per-slot call. The
 * constructor resolves each Method once on the service's runtime class and keeps the service
 * object, so each query is a single reflective invoke on that shared object. Instances come only
 * from initializeManager, which returns null when isAvailable reports false or construction
 * throws. Query failures propagate as reflection exceptions, while sendSms turns them into false.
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

public class DsDsPluginTelephonySmsManager implements ITelephonySmsManager {

   /**
    * Receiver for every cached Method; it is non-null after construction because getClass was
    * called on it.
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

   private DsDsPluginTelephonySmsManager(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      final Class<?> plugInServiceManagerClass = Class.forName("android.plugin.PlugInServiceManager");
      // A null service would make getClass throw; isAvailable rules that out first, and
      // initializeManager catches it otherwise.
      final Object dsdsService = plugInServiceManagerClass.getMethod("getService", String.class).invoke(null, "DSDS");
      final Class<?> dsdsServiceClass = dsdsService.getClass();
      pluginService = dsdsService;
      // The lookup uses these exact parameter types: destination, service centre, parts, sent
      // intents, delivery intents, slot.
      sendMultipartMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "sendMultipartTextMessage",
              String.class,
              String.class,
              ArrayList.class,
              ArrayList.class,
              ArrayList.class,
              int.class
      );
      // Each per-slot method is looked up with an int parameter; a lookup failure for any one of
      // them aborts construction.
      simOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "getSimOperator", int.class);
      networkRoamingMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "isNetworkRoaming", int.class);
      networkOperatorMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "getNetworkOperator", int.class);
      dataSubscriptionMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "getDataSubscription");
      callStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "getCallState", int.class);
      simStateMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "getSimState", int.class);
      subscriberIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "getSubscriberId", int.class);
      networkTypeMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "getNetworkType", int.class);
      deviceIdMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "getDeviceId", int.class);
      simSerialNumberMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dsdsServiceClass, "getSimSerialNumber", int.class);
   }

   /**
    * Returns null if the probe fails or construction throws; thrown failures are logged to
    * Crashlytics.
    */
   public static ITelephonySmsManager initializeManager(Context context) {
      ITelephonySmsManager telephonySmsManager = null;
      if (isAvailable(context)) {
         try {
            telephonySmsManager = new DsDsPluginTelephonySmsManager(context);
         } catch (Throwable e) {
            Crashlytics.logException(e);
            telephonySmsManager = null;
         }
      }
      return telephonySmsManager;
   }

   /**
    * Checks that the DSDS plugin service exists and reports a dual-SIM device.
    */
   public static boolean isAvailable(Context context) {
      try {
         final Class<?> plugInServiceManagerClass = Class.forName("android.plugin.PlugInServiceManager");
         final Object dsdsService = plugInServiceManagerClass.getMethod("getService", String.class).invoke(null, "DSDS");
         // No service registered under the DSDS name means no dual-SIM support.
         if (dsdsService == null) {
            return false;
         }
         final Method isDualSimMethod = dsdsService.getClass().getMethod("isDualSIM");
         // isDualSIM must answer true; a false answer or any caught reflection failure yields
         // false.
         if (isDualSimMethod != null && (Boolean) isDualSimMethod.invoke(dsdsService)) {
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
      // One reflective call with the slot as argument; for example, slot 1 calls getCallState(1)
      // on the service.
      return (Integer) callStateMethod.invoke(pluginService, simSlot);
   }

   @Override
   public String getDeviceId(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (String) deviceIdMethod.invoke(pluginService, simSlot);
   }

   @Override
   public DualSimType getDualSimType()
   {
      return DualSimType.DsDsPlugin;
   }

   @Override
   public String getNetworkOperator(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (String) networkOperatorMethod.invoke(pluginService, simSlot);
   }

   @Override
   public int getNetworkType(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (Integer) networkTypeMethod.invoke(pluginService, simSlot);
   }

   /**
    * No id mapping exists, so every slot gives -1.
    */
   @Override
   public int getSimIdBySimSlot(int simSlot) {
      return -1;
   }

   @Override
   public String getSimOperatorName(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (String) simOperatorMethod.invoke(pluginService, simSlot);
   }

   @Override
   public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException {
      // Ids are read as slot numbers; a negative id, such as the -1 from getSimIdBySimSlot, gives
      // null without calling the service.
      return simId >= 0 ? getSimSerialNumber(simId) : null;
   }

   @Override
   public String getSimSerialNumber(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (String) simSerialNumberMethod.invoke(pluginService, simSlot);
   }

   @Override
   public int getSimSlotBySimSerial(String simSerial, int[] simslots) throws IllegalAccessException, InvocationTargetException
   {
      // Returns the first slot in array order whose serial matches. With slots {0, 1} and only
      // slot 1 matching, both serials are read and 1 is returned. Null slot serials never match,
      // and a null search serial returns -1 at once.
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
      // activeNetwork is ignored; the service's data subscription number is taken as the slot.
      return (Integer) dataSubscriptionMethod.invoke(pluginService);
   }

   @Override
   public int getSimState(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (Integer) simStateMethod.invoke(pluginService, simSlot);
   }

   @Override
   public String getSubscriberId(int simSlot) throws IllegalAccessException, InvocationTargetException
   {
      return (String) subscriberIdMethod.invoke(pluginService, simSlot);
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
         // Body and sent intent are wrapped as one-element lists, so the text goes to the
         // multipart call as a single part with no splitting here.
         final ArrayList<String> smsBodies = new ArrayList<>();
         smsBodies.add(smsBody);
         final ArrayList<PendingIntent> sentIntents = new ArrayList<>();
         sentIntents.add(sentIntent);
         // The service centre and delivery intents are null, and the trailing slot argument
         // selects the SIM. True is returned once the call finishes without a reflective error,
         // not when the message is delivered.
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
