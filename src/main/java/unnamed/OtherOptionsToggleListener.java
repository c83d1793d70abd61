/*
 * Shows or hides the section that lists every option after the first. The open flag is kept on the
 * tariff, and bind re-applies it through setOptionExpanded, so the section keeps its state across
 * rebinds. The arrow and visibility logic here repeats setOptionExpanded inline. Opening logs an
 * event carrying the tariff id.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;

class OtherOptionsToggleListener implements View.OnClickListener {
    final TariffViewHolder2 holder;
    final OptimizerRoamingTariffGetter.TariffOptionsData tariff;

    OtherOptionsToggleListener(TariffViewHolder2 holder, OptimizerRoamingTariffGetter.TariffOptionsData tariff) {
        this.holder = holder;
        this.tariff = tariff;
    }

    @Override
    public void onClick(View v) {
        tariff.isOtherOptionsOpened = !tariff.isOtherOptionsOpened;
        if (tariff.isOtherOptionsOpened) {
            holder.otherOptionsArrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
            holder.otherOptionsContainer.setVisibility(View.VISIBLE);
        } else {
            holder.otherOptionsArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            holder.otherOptionsContainer.setVisibility(View.GONE);
        }
        // Only opening is logged; collapsing the section sends no event.
        if (tariff.isOtherOptionsOpened) {
            FlurryEvents.writeEventWithParameter(holder.fragment.getActivity(), "roaming_tariff_other_options_opened",
                    "id = " + tariff.id);
        }
    }
}
