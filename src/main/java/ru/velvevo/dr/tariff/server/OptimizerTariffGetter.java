/*
 * Holds the regular tariff optimizer state for one SIM slot, or for all SIMs with slot -1, shared
 * through getOptimizerGetter. The constructor restores cached tariffs, the last interval argument
 * and a cost figure. When no cost was stored, it falls back to UserCostsGetter costs, and it
 * reloads banner data if a cached tariff's banner is missing. Each requestOptimizationData call
 * replaces the TariffPackGetter and starts a TariffPackLoadTask with it. After that,
 * getDownloadedData reads the pack getter, while getOldData still returns the cached list.
 */
package ru.velvevo.dr.tariff.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.ArrayList;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.TariffInfo;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.server.data.ExpensesArgumentWrapper;
import ru.velvevo.dr.tariff.server.data.ExpensesCallback;
import ru.velvevo.dr.tariff.server.data.NormalExpensesArgument;
import ru.velvevo.dr.tariff.server.tariff_getter.TariffGetter;

import unnamed.TariffPackLoadTask;

public class OptimizerTariffGetter extends ContextWeakReference implements TariffGetter {
  
  public boolean enabled = false;
  /**
   * Starts as an empty reference, so getCallbackRef never returns null even before any callback is
   * set.
   */
  private WeakReference<ExpensesCallback> callback = new WeakReference<ExpensesCallback>(null);
  private CachePreferences preferences;
  private NormalExpensesArgument lastArgument;
  private TariffPackGetter packGetter;
  private TariffPackLoadTask request;
  
  private Float costs;
  private ArrayList<TariffInfo> downloadedData;
  
  private final int simSlot;
  private final String simSerial;
  
  private static SparseArray<OptimizerTariffGetter> instances = new SparseArray<OptimizerTariffGetter>();
  
  private OptimizerTariffGetter(Context context, int mSimSlot) {
    super(context);
    this.simSlot = mSimSlot;
    simSerial = (simSlot != -1) ? TelephonyWrapper.getInstance( context ).getSimSerialNumber( simSlot) : "_all";
    preferences = CachePreferences.getInstance(context);
    downloadedData = (ArrayList<TariffInfo>) preferences.getSerializableObject("tariffs" + simSerial);
    lastArgument = (NormalExpensesArgument) preferences.getSerializableObject( "tariffs_intervals" + simSerial);
    // Two epoch-0 dates form the default interval when none was stored.
    if (lastArgument == null)
      lastArgument = new NormalExpensesArgument( new Date(0), new Date(0), false);
    
    // A stored cost wins; otherwise getOldCosts supplies it, and costs stays null when that finds
    // none.
    if (preferences.contains("tariffs_costs" + simSerial)) 
      costs = preferences.getFloat( "tariffs_costs" + simSerial, 0);
    else {
      Double userCosts = getOldCosts(context, mSimSlot);
      if (userCosts != null) costs = userCosts.floatValue();
      else costs = null;
    }

    if (downloadedData == null)
      downloadedData = new ArrayList<TariffInfo>();
    
    // One missing banner is enough to reload the whole Tariff banner cache, hence the break after
    // the first load.
    for(TariffInfo ti : downloadedData) {
      if (BannerData.getFromCache(ti.mDetailedBlock.mBannerId) == null) {
        BannerData.loadCache(getContext(), BannerPlace.Tariff);
        break;
      }
    }
  }

  private void createPackGetter() {
    packGetter = new TariffPackGetter(getContext());
  }

  /**
   * Drops every per-slot instance, so the next getOptimizerGetter call builds a fresh one from the
   * cache.
   */
  public static void clearOptimizerGetters() {
    instances.clear();
  }

  public void clear() {
    if (packGetter != null) packGetter.clear();
  }

  // Accessors used by the download task.
  public static int getSimSlot(OptimizerTariffGetter getter) {
    return getter.simSlot;
  }

  public static String getSimSerial(OptimizerTariffGetter getter) {
    return getter.simSerial;
  }

  public static CachePreferences getPreferences(OptimizerTariffGetter getter) {
    return getter.preferences;
  }

  public static WeakReference<ExpensesCallback> getCallbackRef(OptimizerTariffGetter getter) {
    return getter.callback;
  }

  public static ArrayList<TariffInfo> setDownloadedData(OptimizerTariffGetter getter, ArrayList<TariffInfo> downloadedData) {
    getter.downloadedData = downloadedData;
    return downloadedData;
  }

  public static Float setCosts(OptimizerTariffGetter getter, Float costs) {
    getter.costs = costs;
    return costs;
  }

  public static OptimizerTariffGetter getOptimizerGetter(Context context, int mSimSlot) {
    Context appContext = context.getApplicationContext();
    OptimizerTariffGetter result = instances.get(mSimSlot);
    if (result == null) {
      result = new OptimizerTariffGetter(appContext, mSimSlot);
      OptimizerTariffGetter.instances.put( mSimSlot, result);
    } else {
      
      result.updateContext( appContext );
    }
    return result;
  }

  /**
   * Removes the stored entries but leaves costs, downloadedData and lastArgument in memory
   * unchanged.
   */
  public void clearCache() {
    preferences.clearCache("tariffs" + simSerial);
    preferences.clearCache("tariffs_interval_from" + simSerial );
    preferences.clearCache("tariffs_interval_to" + simSerial );
    preferences.clearCache("tariffs_intervals" + simSerial );
    preferences.clearCache("tariffs_costs" + simSerial );
  }

  public Float getCosts() {
    return costs;
  }

  public ArrayList<TariffInfo> getDownloadedData() {
    // packGetter is null until the first request, so until then the cached list is returned.
    return packGetter != null ? packGetter.getData() : downloadedData;
  }

  public TariffPackGetter$Answer getLastRequestResult() {
    return request != null ? request.getAnswer() : TariffPackGetter$Answer.NoRequest;
  }

  /**
   * For slot -1, sums the costs of every active slot and skips null ones; e.g. slot costs null,
   * 100.0 and 50.0 give 150.0. No active slots, or only nulls, give null.
   */
  public Double getOldCosts(Context context, int mSimSlot) {
    if (mSimSlot == -1) {
      Double result = null;
      int lst[] = TelephonyWrapper.getInstance( context ).getActiveSimSlots();
      for (int slot : lst) {
        Double userCosts = UserCostsGetter.getInstance( context, slot ).getCosts(); 
        if (result != null) {
          if (userCosts != null) result += userCosts;
        } else result = userCosts;  
      }
      return result;
    } else {
      return UserCostsGetter.getInstance( context, mSimSlot ).getCosts();
    }
  }

  public ArrayList<TariffInfo> getOldData() {
    return downloadedData;
  }

  public String getOptimizerMessage() {
    return packGetter != null ? packGetter.getOptimizerMessage() : null;
  }

  public CharSequence getServerStatusMessage() {
    return request != null ? request.getMessage() : null;
  } 
  
  public boolean isDownloadFinished() {
    // A task cancelled while still running counts as both started and finished.
    return request != null && ((request.getStatus() == AsyncTask.Status.FINISHED) || (request.isCancelled()));
  }

  public boolean isDownloadStarted() {
    return request != null && ((request.getStatus() == AsyncTask.Status.PENDING) || (request.getStatus() == AsyncTask.Status.RUNNING));
  }

  public boolean isLastRequestSame( ExpensesArgumentWrapper newArgument) {
    return lastArgument.isSame( newArgument );
  }

  /**
   * A null clb keeps the previous callback; arg must be a NormalExpensesArgument or the cast
   * throws.
   */
  public void requestOptimizationData( ExpensesArgumentWrapper arg, ExpensesCallback clb ) {
    if (request != null) request.cancel( true );
    
    if (clb != null) callback = new WeakReference<ExpensesCallback>(clb);
    
    lastArgument = (NormalExpensesArgument) arg;
    
    // The old pack getter is cleared and a new one created, so each task fills its own
    // TariffPackGetter.
    if (packGetter != null) packGetter.clear();
    createPackGetter();
    
    request = new TariffPackLoadTask(this, getContext(), packGetter, lastArgument);
    request.executeParallel();
  }

  public void setCallback(ExpensesCallback clb) {
    callback = new WeakReference<ExpensesCallback>( clb );
  }

}
