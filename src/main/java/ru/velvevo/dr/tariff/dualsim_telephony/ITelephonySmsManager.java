/*
 * Defines the common contract for dual-SIM back ends: per-SIM queries, SMS sending, USSD intent
 * tagging and conversions between SIM id, serial and slot. The methods that use reflection declare
 * IllegalAccessException and InvocationTargetException, so callers must handle both. The int
 * argument means different things: GeminiTelephonySmsManager passes it to the platform as a slot,
 * while HtcTelephonySmsManager expects 0 or 1 and converts it.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;

import java.lang.reflect.InvocationTargetException;

public interface ITelephonySmsManager {

    /**
     * Needed for Gemini phones with only int simId
     */
    public boolean fillSimInfo(SQLiteDatabase db);

    /**
     * Needed for Gemini phones with only int simId
     */
    public int getSimIdBySimSlot(int simSlot) throws IllegalAccessException, InvocationTargetException;

    public int getCallState(int simSlot) throws IllegalAccessException, InvocationTargetException;

    public String getDeviceId(int simSlot) throws IllegalAccessException, InvocationTargetException;

    public TelephonyWrapper.DualSimType getDualSimType();

    public String getNetworkOperator(int simSlot) throws IllegalAccessException, InvocationTargetException;

    public int getNetworkType(int simSlot) throws IllegalAccessException, InvocationTargetException;

    public String getSimOperatorName(int simSlot) throws IllegalAccessException, InvocationTargetException;

    public String getSimSerialBySimId(int simId) throws IllegalAccessException, InvocationTargetException;

    public String getSimSerialNumber(int simSlot) throws IllegalAccessException, InvocationTargetException;

    /**
     * Gives -1 when no slot matches; HtcTelephonySmsManager searches priorityArray in order, while
     * GeminiTelephonySmsManager ignores it.
     */
    public int getSimSlotBySimSerial(String simSerial, int[] priorityArray) throws IllegalAccessException, InvocationTargetException;

    public int getSimSlotOfInternetConnection(NetworkInfo info) throws IllegalAccessException, InvocationTargetException;

    public int getSimState(int simSlot) throws IllegalAccessException, InvocationTargetException;

    public String getSubscriberId(int simSlot) throws IllegalAccessException, InvocationTargetException;

    public boolean isNetworkRoaming(int simSlot) throws IllegalAccessException, InvocationTargetException;

    /**
     * Returns whether slot extras were added; GeminiTelephonySmsManager returns false and leaves
     * the intent as it was.
     */
    public boolean makeUssdIntent(Intent intent, int simSlot);

    /**
     * True means the send call returned without a reflection failure, not that the message was
     * delivered.
     */
    public boolean sendSms(String phoneNumber, String text, PendingIntent ussdResultIntent, int simSlot);
}
