/*
 * Keeps one roaming-tariff optimizer state per SIM slot, handed out by getInstance. The
 * constructor restores the last request argument and downloaded tariff list from CachePreferences,
 * under keys suffixed with the SIM serial, or with "_all" for slot -1. requestOptimizationData
 * starts a RoamingTariffLoadTask for this getter. The static accessors expose the slot, key
 * suffix, preferences and context, and setTariffs replaces the in-memory list. The status methods
 * report on the newest task.
 */
package ru.velvevo.dr.tariff.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.server.data.ExpensesArgumentWrapper;
import ru.velvevo.dr.tariff.server.data.ExpensesCallback;
import ru.velvevo.dr.tariff.server.data.RoamingData;
import ru.velvevo.dr.tariff.server.data.RoamingExpensesArgument;

import unnamed.RoamingTariffLoadTask;

public class OptimizerRoamingTariffGetter extends ContextWeakReference {

  /**
   * One add-on option of a roaming tariff, Serializable so it can be cached along with the tariff
   * list. isOpened starts false and nothing in this class changes it.
   */
  public static class Option implements Serializable {
    public boolean isOpened = false;
    public int id;
    public String name;
    public String cost;
    public String connectionDescription;
    public OptionConnectionType type;
    public String number;
    public String smsText;
    
    /**
     * Each table is a list of rows, each row a list of strings; all four start empty rather than
     * null.
     */
    public ArrayList<ArrayList<String>> aboutData = new ArrayList<ArrayList<String>>();
    public ArrayList<ArrayList<String>> callsData = new ArrayList<ArrayList<String>>();
    public ArrayList<ArrayList<String>> smsData = new ArrayList<ArrayList<String>>();
    public ArrayList<ArrayList<String>> internetData = new ArrayList<ArrayList<String>>();
  }

  public enum OptionConnectionType {
    Ussd, Sms
  }

  /**
   * One tariff result of the kind cached under "roaming_tariffs"; its cost fields are strings, and
   * the four *Costs fields default to empty strings rather than null.
   */
  public static class TariffOptionsData implements Serializable {
    public boolean isDetailedOpened = false; 
    public boolean isOtherOptionsOpened = false;
    public int id;
    
    public String tariffName;

    public String operatorName;
    public String withoutOptionsCost;
    public String economy;
    public String totalCost;
    
    public String feeCosts = "";
    public String callsCosts = "";
    public String smsCosts = "";
    public String internetCosts = "";
    
    public Integer bannerId = null;
    public String jsonBannerData = null;

    public ArrayList<Option> options = new ArrayList<Option>();

    public ArrayList<ArrayList<String>> aboutData = new ArrayList<ArrayList<String>>();
    public ArrayList<ArrayList<String>> callsData = new ArrayList<ArrayList<String>>();
    public ArrayList<ArrayList<String>> smsData = new ArrayList<ArrayList<String>>();
    public ArrayList<ArrayList<String>> internetData = new ArrayList<ArrayList<String>>();

  }

  private CachePreferences preferences;
  private RoamingTariffLoadTask request;
  private RoamingExpensesArgument lastArgument;
  private final String simSerial;
  private int simSlot;
  
  private ArrayList<TariffOptionsData> downloadedData;
  
  /**
   * One getter per SIM slot, with -1 as its own key for all SIMs together; the capacity of 2 is
   * only a sizing hint.
   */
  private static SparseArray<OptimizerRoamingTariffGetter> instances = new SparseArray<OptimizerRoamingTariffGetter>(
      2);

  /**
   * If nothing was stored, an argument wrapping an empty RoamingData and an empty list are used
   * instead, so neither field is null after construction.
   */
  private OptimizerRoamingTariffGetter(Context context, int mSimSlot ) {
    super(context);
    this.simSlot = mSimSlot;
    simSerial = (simSlot != -1) ? TelephonyWrapper.getInstance( context ).getSimSerialNumber(simSlot ) : "_all";
    preferences = CachePreferences.getInstance(context);
    lastArgument = (RoamingExpensesArgument) preferences
        .getSerializableObject( "roaming_tariffs_args" + simSerial);
    if (lastArgument == null)
      lastArgument = new RoamingExpensesArgument(new RoamingData());
    downloadedData = (ArrayList<TariffOptionsData>) preferences
        .getSerializableObject("roaming_tariffs" + simSerial);
    if (downloadedData == null)
      downloadedData = new ArrayList<TariffOptionsData>();
  }

  /**
   * Removes only the two stored entries; downloadedData and lastArgument in memory keep their
   * values.
   */
  public void clearCache() {
    preferences.clearCache("roaming_tariffs" + simSerial);
    preferences.clearCache("roaming_tariffs_args"  + simSerial);
  }

  public ArrayList<TariffOptionsData> getDownloadedData() {
    return downloadedData;
  }

  public TariffPackGetter$Answer getLastRequestResult() {
    return (request != null) ? request.getAnswer()
        : TariffPackGetter$Answer.NoRequest;
  }

  public CharSequence getServerStatusMessage() {
    return (request != null) ? request.getMessage() : null;
  }

  /**
   * A task cancelled while still running counts as finished here and also as started in
   * isDownloadStarted.
   */
  public boolean isDownloadFinished() {
    return request != null && (request.getStatus() == AsyncTask.Status.FINISHED || request.isCancelled());
  }

  public boolean isDownloadStarted() {
    return request != null && (request.getStatus() == AsyncTask.Status.PENDING || request.getStatus() == AsyncTask.Status.RUNNING);
  }

  public boolean isLastRequestSame(ExpensesArgumentWrapper newArgument) {
    return lastArgument.isSame(newArgument);
  }

  /**
   * The argument must be a RoamingExpensesArgument, or the cast throws after the previous task has
   * already been cancelled.
   */
  public void requestOptimizationData(ExpensesArgumentWrapper argument,
      ExpensesCallback callback) {
    if (request != null)
      request.cancel(true);

    lastArgument = (RoamingExpensesArgument) argument;
    request = new RoamingTariffLoadTask(this, lastArgument, getContext(),
        callback);
    request.executeParallel();
  }

  public void stopRequest() {
    if (request != null) {
      // The callback is swapped for an empty reference before cancelling, so anything the task
      // reports afterwards has no callback to reach.
      RoamingTariffLoadTask.setCallback(request, new WeakReference<ExpensesCallback>(null));
      request.cancel(true);
    }
  }

  /**
   * Only the application context is stored, so no Activity is held. simSerial is fixed when the
   * instance is created, so a SIM swapped into the same slot keeps the old cache key.
   */
  // Accessors used by the download task.
  public static int getSimIndex(OptimizerRoamingTariffGetter getter) {
    return getter.simSlot;
  }

  public static String getCacheKeySuffix(OptimizerRoamingTariffGetter getter) {
    return getter.simSerial;
  }

  public static CachePreferences getPreferences(OptimizerRoamingTariffGetter getter) {
    return getter.preferences;
  }

  public static Context getContext(OptimizerRoamingTariffGetter getter) {
    return getter.getContext();
  }

  /**
   * Replaces the in-memory list and returns its argument, so it can be used inside an expression.
   */
  public static ArrayList<TariffOptionsData> setTariffs(OptimizerRoamingTariffGetter getter, ArrayList<TariffOptionsData> downloadedData) {
    getter.downloadedData = downloadedData;
    return downloadedData;
  }

  /**
   * A later call for the same slot returns the same object and only passes the new application
   * context to updateContext.
   */
  public static OptimizerRoamingTariffGetter getInstance(Context context, int mSimSlot) {
    Context appContext = context.getApplicationContext();
    OptimizerRoamingTariffGetter result = OptimizerRoamingTariffGetter.instances.get(mSimSlot);
    if (result == null) {
      result = new OptimizerRoamingTariffGetter(appContext, mSimSlot);
      OptimizerRoamingTariffGetter.instances.put(mSimSlot, result);
    } else {
      result.updateContext(appContext);
    }
    return result;
  }
  
}
