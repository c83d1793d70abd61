/*
 * Handles the connect button for options of the current SIM's operator. It logs that the dialog
 * was shown and asks for confirmation. Only the positive button passes control to
 * TurnOnDialogClickListener, which reads this object's fields, and the cancel button has a null
 * listener so it only closes the dialog.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;

public class TurnOnOptionListener implements View.OnClickListener {
    /**
     * These fields are package-visible so that TurnOnDialogClickListener can read them from its
     * parent reference.
     */
    final OptimizerRoamingTariffGetter.TariffOptionsData tariff;
    final OptimizerRoamingTariffGetter.Option option;
    final Context context;
    /**
     * The slot comes from fragment.getCurrentSimSlot() when the card is bound, and the request is
     * sent on that slot later.
     */
    final int simSlot;

    TurnOnOptionListener(OptimizerRoamingTariffGetter.TariffOptionsData tariff, OptimizerRoamingTariffGetter.Option option, Context context, int simSlot) {
        this.tariff = tariff;
        this.option = option;
        this.context = context;
        this.simSlot = simSlot;
    }

    @Override
    public void onClick(View v) {
        FlurryEvents.writeEventWithParameter(context, "roaming_tariff_option_turn_on_dialog",
                "tariff_id = " + tariff.id + "; option_id = " + option.id);
        // The wrapper is fetched on each tap and passed to the dialog listener, which uses it only
        // if the user confirms.
        final TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
        final TurnOnDialogClickListener turnOnDialogClickListener = new TurnOnDialogClickListener(this, telephonyWrapper);
        new AlertDialog.Builder(context)
                .setTitle("Уверены?")
                .setMessage("Подключить опцию \"" + option.name + "\"?")
                .setPositiveButton("Подключить", turnOnDialogClickListener)
                .setNegativeButton("Отмена", null)
                .show();
    }
}
