/*
 * Expands or collapses one option among the "other options" rows. addOptionViews inflates a
 * separate arrow and details view for each option and passes them in, so each listener drives only
 * its own pair. The open flag is stored on the option so a rebind restores it, and an event is
 * logged only on opening.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;

class OptionExpandListener implements View.OnClickListener {
    final TariffViewHolder2 holder;
    final OptimizerRoamingTariffGetter.Option option;
    final ImageView arrow;
    final View details;
    final OptimizerRoamingTariffGetter.TariffOptionsData tariff;

    OptionExpandListener(TariffViewHolder2 holder, OptimizerRoamingTariffGetter.Option option, ImageView arrow, View details, OptimizerRoamingTariffGetter.TariffOptionsData tariff) {
        this.holder = holder;
        this.option = option;
        this.arrow = arrow;
        this.details = details;
        this.tariff = tariff;
    }

    @Override
    public void onClick(View v) {
        // Flipped before setOptionExpanded so the views follow the new value.
        option.isOpened = !option.isOpened;
        holder.setOptionExpanded(option.isOpened, arrow, details);
        if (option.isOpened) {
            FlurryEvents.writeEventWithParameter(holder.fragment.getActivity(), "roaming_tariff_option_opened",
                    "tariff_id = " + tariff.id + "; option_id = " + option.id);
        }
    }
}
