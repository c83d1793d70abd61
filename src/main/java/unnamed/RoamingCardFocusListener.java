/*
 * Focus listener for the roaming country input. Gaining focus opens its suggestion drop-down, and
 * losing focus logs a roaming_country_chosen event.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.fragment.RoamingCard;

public class RoamingCardFocusListener implements View.OnFocusChangeListener {

	final RoamingCard card;

	public RoamingCardFocusListener(RoamingCard card) {
		this.card = card;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			RoamingCard.getCountryInput(card).showDropDown();
		} else {
			// The event parameter is the string from the input view's toString().
			FlurryEvents.writeEventWithParameter(card.getActivity(), "roaming_country_chosen", RoamingCard.getCountryInput(card).toString());
		}
	}
}
