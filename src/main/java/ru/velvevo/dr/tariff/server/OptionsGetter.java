/*
 * Keeps the current option list of one SIM, with its last update date, as one shared instance per
 * slot from getInstance. The constructor restores the list stored under "options" plus the SIM
 * serial. It treats the data as downloaded only when an update date was stored. requestOptions
 * cancels any previous OptionsLoadTask and starts a new one. The static setters replace the list,
 * date and flag, and saveCurrentData writes the list back.
 */
package ru.velvevo.dr.tariff.server;

import android.content.Context;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.CachePreferences;

import unnamed.OptionsLoadTask;

public class OptionsGetter extends ContextWeakReference {

  private OptionsLoadTask request;
  
  private ArrayList<OptionItem> downloadedData;
  private Date updateDate;
  private boolean dataDownloaded;
  private WeakReference<PersonalCabinetRequestCallback> callback = new WeakReference<PersonalCabinetRequestCallback>(null);
  private CachePreferences preferences;
  private int simSlot;
  private String simSerial;
  
  private static SparseArray<OptionsGetter> instances = new SparseArray<OptionsGetter>(2);
  
  private OptionsGetter(Context context, int mSimSlot) {
    super(context);
    dataDownloaded = false;
    this.simSlot = mSimSlot;
    
    // Unlike the optimizer getters, slot -1 gets no "_all" case here; the serial is requested for
    // whatever slot is given.
    simSerial = TelephonyWrapper.getInstance( context ).getSimSerialNumber(simSlot);
    preferences = CachePreferences.getInstance(context);
    downloadedData = (ArrayList<OptionItem>) preferences.getSerializableObject("options" + simSerial);
    // The flag depends on the date key, not on the list, so a stored list without a date still
    // counts as not downloaded. A missing date reads as epoch 0.
    dataDownloaded = preferences.contains( "options_update_date"  + simSerial);
    updateDate = new Date(preferences.getLong( "options_update_date"  + simSerial, 0));
 
    if (downloadedData == null)
      downloadedData = new ArrayList<OptionItem>();
  }

  /**
   * Resets memory and storage together, including the "options_removes_count" entry that nothing
   * in this class reads.
   */
  public void clearCache() {
    downloadedData = new ArrayList<OptionItem>();
    updateDate = new Date(0);
    dataDownloaded = false;
    preferences.clearCache("options"  + simSerial);
    preferences.clearCache("options_removes_count"  + simSerial);
    preferences.clearCache("options_update_date"  + simSerial);
  }

  public ArrayList<OptionItem> getDownloadedData() {
    return downloadedData;
  }
  
  public CharSequence getServerMessage() {
    return request != null ? request.getMessage() : null;
  }
  
  public Date getUpdateDate() {
    return updateDate;
  }
  
  public boolean isDataDownloaded() {
    return dataDownloaded;
  }
  
  /**
   * A null clb keeps the previous callback; the new task gets this getter and the current context.
   */
  public void requestOptions( PersonalCabinetRequestCallback clb) {
    if (request != null) request.cancel( true );
    if (clb != null) callback = new WeakReference<PersonalCabinetRequestCallback>(clb);
    request = new OptionsLoadTask( this, getContext() );
    request.executeParallel();
  }
  
  // Accessors used by the download task.
  public static int getSimSlot(OptionsGetter getter) {
    return getter.simSlot;
  }

  public static String getSimSerial(OptionsGetter getter) {
    return getter.simSerial;
  }

  public static CachePreferences getPreferences(OptionsGetter getter) {
    return getter.preferences;
  }

  public static WeakReference<PersonalCabinetRequestCallback> getCallbackRef(OptionsGetter getter) {
    return getter.callback;
  }

  public static boolean setDataDownloaded(OptionsGetter getter, boolean dataDownloaded) {
    getter.dataDownloaded = dataDownloaded;
    return dataDownloaded;
  }

  public static ArrayList<OptionItem> setDownloadedData(OptionsGetter getter, ArrayList<OptionItem> downloadedData) {
    getter.downloadedData = downloadedData;
    return downloadedData;
  }

  public static Date setUpdateDate(OptionsGetter getter, Date updateDate) {
    getter.updateDate = updateDate;
    return updateDate;
  }

  /**
   * Later calls for the same slot return the same instance and only refresh its application
   * context.
   */
  public static OptionsGetter getInstance(Context context, int mSimSlot) {
    Context appContext = context.getApplicationContext();
    OptionsGetter result = OptionsGetter.instances.get(mSimSlot);
    if (result == null) {
      result = new OptionsGetter(appContext, mSimSlot);
      OptionsGetter.instances.put(mSimSlot, result);
    } else {
      result.updateContext(appContext);
    }
    return result;
  } 

  /**
   * Stores only the list; the update date and the downloaded flag are not written here.
   */
  public void saveCurrentData() {
    preferences.putSerializableObject( "options" + simSerial, downloadedData);
  }

  public void setCallback( PersonalCabinetRequestCallback clb) {
    callback = new WeakReference<PersonalCabinetRequestCallback>(clb);
  }

}
