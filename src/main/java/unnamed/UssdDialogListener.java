/*
 * Sends the given USSD code whichever dialog button is clicked, since which is ignored. The code
 * is URI-encoded inside a tel: URI, so a # becomes %23, and it is sent through TelephonyWrapper on
 * the fragment's current SIM slot.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.CatalogItemFragment;

public class UssdDialogListener implements DialogInterface.OnClickListener {

    final CatalogItemFragment fragment;
    final String ussd;

    public UssdDialogListener(CatalogItemFragment fragment, String ussd) {
        this.fragment = fragment;
        this.ussd = ussd;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TelephonyWrapper.getInstance(fragment.getContext())
                .sendUssd(Uri.parse("tel:" + Uri.encode(ussd)), fragment.getCurrentSimSlot());
    }
}
