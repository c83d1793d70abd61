/*
 * Runs the tariff's USSD code once the user confirms, sending it through the owner's telephony
 * wrapper on the SIM slot chosen by the fragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;

import ru.velvevo.dr.tariff.fragment.TariffDetailedFragment;

class UssdConfirmListener implements DialogInterface.OnClickListener {
    final TariffUssdClickListener owner;
    UssdConfirmListener(TariffUssdClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uri.encode escapes characters such as # and *, so the whole code survives inside the
        // tel: URI.
        Uri ussd = Uri.parse("tel:" + Uri.encode(TariffDetailedFragment.getTariffInfo(owner.fragment).mTariffUssdCode));
        owner.telephonyWrapper.sendUssd(ussd, TariffDetailedFragment.getSimSlot(owner.fragment));
    }
}
