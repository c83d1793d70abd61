/*
 * Runs when the user confirms the dialog built by TurnOnOptionListener. It logs the confirmation,
 * then sends the option's activation request through the telephony wrapper on the SIM slot that
 * the parent captured, either as an SMS carrying the option text or as a USSD dial. It reads
 * tariff, option, context and slot directly from the parent listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;

class TurnOnDialogClickListener implements DialogInterface.OnClickListener {
    final TurnOnOptionListener parent;
    final TelephonyWrapper telephonyWrapper;

    TurnOnDialogClickListener(TurnOnOptionListener parent, TelephonyWrapper telephonyWrapper) {
        this.parent = parent;
        this.telephonyWrapper = telephonyWrapper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FlurryEvents.writeEventWithParameter(parent.context, "roaming_tariff_option_turn_on",
                "tariff_id = " + parent.tariff.id + "; option_id = " + parent.option.id);
        // A type other than Sms or Ussd is only logged, and no request is sent.
        switch (parent.option.type) {
            case Sms:
                telephonyWrapper.sendSms(parent.option.number, parent.option.smsText, null, parent.simSlot);
                break;
            case Ussd:
                // Uri.encode escapes '#' but leaves '*', so a number such as *100# becomes
                // "tel:*100%23".
                telephonyWrapper.sendUssd(Uri.parse("tel:" + Uri.encode(parent.option.number)), parent.simSlot);
                break;
        }
    }
}
