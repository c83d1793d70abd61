/*
 * Shows or hides the "without options" cost breakdown of an expanded tariff card. The open flag
 * lives on the tariff data rather than on the holder, so bind can restore the same state when the
 * card is rebound. The listener flips that flag, sets the arrow and the container visibility
 * directly, and logs an event only when the section opens.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;

class DetailedToggleListener implements View.OnClickListener{
    final TariffViewHolder2 holder;
    final OptimizerRoamingTariffGetter.TariffOptionsData tariff;

    DetailedToggleListener(TariffViewHolder2 holder, OptimizerRoamingTariffGetter.TariffOptionsData tariff) {
        this.holder = holder;
        this.tariff = tariff;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first so that both branches below read the new state.
        tariff.isDetailedOpened = !tariff.isDetailedOpened;
        if (tariff.isDetailedOpened) {
            holder.detailedArrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
            holder.detailedContainer.setVisibility(View.VISIBLE);
        } else {
            holder.detailedArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            holder.detailedContainer.setVisibility(View.GONE);
        }
        // Only the transition to open is logged; closing sends no event.
        if (tariff.isDetailedOpened) {
            FlurryEvents.writeEventWithParameter(holder.fragment.getActivity(), "roaming_tariff_without_options_opened",
                    "id = " + tariff.id);
        }
    }
}
