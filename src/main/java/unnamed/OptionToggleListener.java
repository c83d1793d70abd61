/*
 * Expands or collapses the first option of a tariff. It works like OptionExpandListener, except
 * that the arrow and details are the holder's fixed first-option views rather than views passed
 * in. The open flag on the option is flipped and applied, and opening is logged.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;

class OptionToggleListener implements View.OnClickListener {
    final TariffViewHolder2 holder;
    final OptimizerRoamingTariffGetter.Option option;
    final OptimizerRoamingTariffGetter.TariffOptionsData tariff;

    OptionToggleListener(TariffViewHolder2 holder, OptimizerRoamingTariffGetter.Option option, OptimizerRoamingTariffGetter.TariffOptionsData tariff) {
        this.holder = holder;
        this.option = option;
        this.tariff = tariff;
    }

    @Override
    public void onClick(View v) {
        option.isOpened = !option.isOpened;
        // Always targets the holder's fixed first-option views, so this listener must be used for
        // tariffs.options.get(0) only.
        holder.setOptionExpanded(option.isOpened, holder.firstOptionArrow, holder.firstOptionDetails);
        if (option.isOpened) {
            FlurryEvents.writeEventWithParameter(holder.fragment.getActivity(), "roaming_tariff_option_opened",
                    "tariff_id = " + tariff.id + "; option_id = " + option.id);
        }
    }
}
