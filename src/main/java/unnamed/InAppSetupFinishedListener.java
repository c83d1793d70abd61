/*
 * Handles the end of billing setup. A failed setup clears the activity's setup-done flag. A
 * successful one starts an asynchronous inventory query whose result goes to the activity's
 * inventory listener, unless the helper has been cleared in the meantime.
 */
package unnamed;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;

public class InAppSetupFinishedListener implements IabHelper.OnIabSetupFinishedListener
{
    final DrTariff_Main_Activity activity;

    public InAppSetupFinishedListener(DrTariff_Main_Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result)
    {
        if (!result.isSuccess())
        {
            DrTariff_Main_Activity.setIabSetupDone(activity, false);
        } else if (activity.mInAppHelper != null)
        {
            activity.mInAppHelper.queryInventoryAsync(activity.queryInventoryListener);
        }
    }
}
