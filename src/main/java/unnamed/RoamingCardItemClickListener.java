/*
 * Item click listener for the roaming country suggestions. Picking an entry hides the soft
 * keyboard, saves the choice and opens the chooser, the same steps the editor action listener
 * takes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import ru.velvevo.dr.tariff.fragment.RoamingCard;

public class RoamingCardItemClickListener implements AdapterView.OnItemClickListener {

	final RoamingCard card;

	public RoamingCardItemClickListener(RoamingCard card) {
		this.card = card;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InputMethodManager in = (InputMethodManager) card.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the country input's window token, whatever list item was
		// clicked.
		in.hideSoftInputFromWindow(RoamingCard.getCountryInput(card).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		RoamingCard.saveAndOpenChooserFor(card);
	}
}
