/*
 * A click opens DrTariff_Main_Activity on the PremiumInApp fragment and then removes the region
 * toast. The activity receives an "args" bundle that holds "from" = 19.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.ui_elements.CallRegionToast;

public final class PremiumClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), DrTariff_Main_Activity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, and
        // the clicked view's context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment", FragmentType.PremiumInApp);
        Bundle b = new Bundle();
        b.putInt("from", 19);
        intent.putExtra("args", b);
        v.getContext().startActivity(intent);
        // The toast is removed after startActivity returns.
        CallRegionToast.removeToast(v.getContext());
    }
}
