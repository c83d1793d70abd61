/*
 * Fetches a region's active and archived tariffs through TariffPackGetter, keeps the names that
 * belong to one operator, and hands them to a TariffSpinner. collectTariffs, called from
 * doInBackground, fills the two name lists. applyResults, called from onPostExecute, stores them
 * on the spinner, rebuilds its data and reselects the tariff chosen before. The lists are fields,
 * so they carry results from the first phase to the second.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.TariffInfo;
import ru.velvevo.dr.tariff.server.TariffPackGetter;
import ru.velvevo.dr.tariff.ui_elements.TariffSpinner;

/** loader running in background */
public class TariffLoadTask extends ParallelAsyncTask
{
    final TariffSpinner spinner;
    private final String operator;
    private final int regionId;
    private ArrayList<String> tariffNames;
    private ArrayList<String> archiveTariffNames;
    
    public TariffLoadTask(TariffSpinner spinner, String operator, int regionId)
    {
        this.spinner = spinner;
        this.operator = operator;
        this.regionId = regionId;
    }

    /**
     * Loads active tariffs from the server.
     */
    private void loadTariffs(TariffPackGetter pack, int regionId)
    {
        String str;
        String str2;

        // clear is called after reading, before the same pack is reused for the archive request.
        pack.requestTariffs(regionId);
        ArrayList<TariffInfo> infos = pack.getDownloadedData();
        tariffNames = new ArrayList<String>();
        for (TariffInfo data:infos)
        {
            str = data.mOperator.toString();
            // The operator match is exact and case-sensitive, so a tariff whose operator differs
            // only in letter case is dropped.
            if (str.contentEquals(operator))
            {
                str2 = data.mTariffName.toString();
                tariffNames.add(str2);
            }
        }
        pack.clear();
    }

    /**
     * Loads archived tariffs from server.
     */
    private void loadArchiveTariffs(TariffPackGetter pack, int regionId)
    {
        String str;
        String str2;

        pack.requestArchiveTariffs(regionId);
        ArrayList<TariffInfo> infos = pack.getDownloadedData();
        archiveTariffNames = new ArrayList<String>();
        for (TariffInfo data:infos)
        {
            str = data.mOperator.toString();
            if (str.contentEquals(operator))
            {
                str2 = data.mTariffName.toString();
                archiveTariffNames.add(str2);
            }
        }
        pack.clear();
    }
    
    protected Void collectTariffs(Void... params)
    {
        Context context = spinner.getContext();
        // A missing context or a region id of 0 skips both requests and leaves both lists null.
        // applyResults then replaces no tariff list but still rebuilds and reselects.
        if (context != null)
        {
            TariffPackGetter pack = new TariffPackGetter(context);
            if (regionId != 0)
            {
                loadTariffs(pack, regionId);
                loadArchiveTariffs(pack, regionId);
            }
        }
        return null;
    }

    /** 
     * Applies the loaded tariffs to the spinner. 
     */
    protected void applyResults(Void result)
    {
        // The current tariff is read before the lists change, so it can be selected again after
        // formData rebuilds the items.
        String currentTariff = spinner.getCurrentTariff();

        if (tariffNames != null)
        {
            TariffSpinner.setInternetTariffs(spinner, tariffNames);
        }
        if (tariffNames != null) // tariffNames can be null (not returned)
        {
            TariffSpinner.setArchiveTariffs(spinner, archiveTariffNames);
        }
        // formData runs even when nothing was loaded.
        spinner.formData();
        spinner.setSelection(currentTariff);
        TariffSpinner.getTariffAdapter(spinner).notifyDataSetChanged();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return collectTariffs((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResults((Void)result);
    }
}
