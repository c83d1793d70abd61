/*
 * Handles the connect button for options of a tariff whose operator differs from the current SIM's
 * operator. It logs the tap with the tariff and option ids, then shows a dialog whose message is
 * the option's connection description.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;

public class HowToTurnOnListener implements View.OnClickListener {
    private final OptimizerRoamingTariffGetter.TariffOptionsData tariff;
    private final OptimizerRoamingTariffGetter.Option option;
    private final Context context;

    HowToTurnOnListener(OptimizerRoamingTariffGetter.TariffOptionsData tariff, OptimizerRoamingTariffGetter.Option option, Context context) {
        this.tariff = tariff;
        this.option = option;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        FlurryEvents.writeEventWithParameter(context, "roaming_tariff_option_how_to_turn_on",
                "tariff_id = " + tariff.id + "; option_id = " + option.id);
        // The OK button has a null listener, so tapping it just closes the dialog and nothing else
        // runs.
        new AlertDialog.Builder(context)
                .setTitle("Как подключить")
                .setMessage(option.connectionDescription)
                .setPositiveButton("Ок", null)
                .show();
    }
}
