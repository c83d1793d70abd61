/*
 * Single-SIM fallback that serves the same interface straight from the platform TelephonyManager
 * and default SmsManager, without reflection. The slot argument is ignored, so each query
 * describes the one SIM the platform exposes, and initializeManager always returns an instance.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper.DualSimType;

public class DefaultTelephonySmsManager implements ITelephonySmsManager {

   private final TelephonyManager telephonyManager;
   private final SmsManager smsManager;

   private DefaultTelephonySmsManager(Context context) {
      // Fetched once at construction; every query below reads this instance regardless of slot.
      telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      smsManager = SmsManager.getDefault();
   }

   public static ITelephonySmsManager initializeManager(Context context) {
      return new DefaultTelephonySmsManager(context);
   }

   @Override
   public boolean fillSimInfo(SQLiteDatabase database) {
      return false;
   }

   @Override
   public int getCallState(int simSlot)
   {
      return telephonyManager.getCallState();
   }

   @Override
   public String getDeviceId(int simSlot)
   {
      return telephonyManager.getDeviceId();
   }

   @Override
   public DualSimType getDualSimType()
   {
      return DualSimType.None;
   }

   @Override
   public String getNetworkOperator(int simSlot)
   {
      return telephonyManager.getNetworkOperator();
   }

   @Override
   public int getNetworkType(int simSlot)
   {
      return telephonyManager.getNetworkType();
   }

   @Override
   public int getSimIdBySimSlot(int simSlot) {
      return -1;
   }

   @Override
   public String getSimOperatorName(int simSlot)
   {
      return telephonyManager.getSimOperatorName();
   }

   /**
    * No id scheme exists here, so every id yields null.
    */
   @Override
   public String getSimSerialBySimId(int simId) {
      return null;
   }

   @Override
   public String getSimSerialNumber(int simSlot)
   {
      return telephonyManager.getSimSerialNumber();
   }

   @Override
   public int getSimSlotBySimSerial(String simSerial, int[] simslots) {
      // Because getSimSerialNumber ignores the slot, the first entry of simslots is returned when
      // the device serial matches. Slots {1, 0} with a matching serial give 1; a non-matching or
      // null serial gives -1.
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
   public int getSimSlotOfInternetConnection(NetworkInfo activeNetwork)
   {
      // With one SIM, data is always reported on slot 0; activeNetwork is not consulted.
      return 0;
   }

   @Override
   public int getSimState(int simSlot)
   {
      return telephonyManager.getSimState();
   }

   @Override
   public String getSubscriberId(int simSlot)
   {
      return telephonyManager.getSubscriberId();
   }

   @Override
   public boolean isNetworkRoaming(int simSlot)
   {
      return telephonyManager.isNetworkRoaming();
   }

   @Override
   public boolean makeUssdIntent(Intent intent, int simSlot) {
      return false;
   }

   @Override
   public boolean sendSms(String address, String smsBody, PendingIntent sentIntent, int simSlot) {
      // Nothing is caught here, so an exception from sendTextMessage reaches the caller and true
      // is returned otherwise. A null service centre uses the platform default, and no delivery
      // intent is requested.
      smsManager.sendTextMessage(address,
              null,
              smsBody,
              sentIntent,
              null
      );
      return true;
   }
}
