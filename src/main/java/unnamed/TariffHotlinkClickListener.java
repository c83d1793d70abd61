/*
 * Does the same as the other hotlink listener but logs under its own event name. It logs the
 * tariff name, opens the URL in a viewing app, and shows a long toast if none can handle it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.TariffDetailedFragment;

public class TariffHotlinkClickListener implements View.OnClickListener {
    final TariffDetailedFragment fragment;
    final String tariffName;
    final String url;
    public TariffHotlinkClickListener(TariffDetailedFragment fragment, String tariffName, String url) {
        this.fragment = fragment;
        this.tariffName = tariffName;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // Logging comes first, so the event counts taps, not successful launches.
        fragment.logEvent("optim_screen_tariff_hotlink", tariffName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getActivity(), R.string.error_no_bright_for_button_function, Toast.LENGTH_LONG).show();
        }
    }
}
