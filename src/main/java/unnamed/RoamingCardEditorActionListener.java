/*
 * Keyboard action listener for the roaming card's country input. A Search or Done action, or an
 * Enter key press, hides the soft keyboard. It then saves the choice and opens the chooser through
 * RoamingCard.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import ru.velvevo.dr.tariff.fragment.RoamingCard;

public class RoamingCardEditorActionListener implements TextView.OnEditorActionListener {

	final RoamingCard card;

	public RoamingCardEditorActionListener(RoamingCard card) {
		this.card = card;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH ||
				actionId == EditorInfo.IME_ACTION_DONE ||
				event != null &&
						event.getAction() == KeyEvent.ACTION_DOWN &&
						event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// Shift+Enter is excluded. A null event, as some IME actions deliver, passes this
			// check.
			if (event == null || !event.isShiftPressed()) {
				InputMethodManager in = (InputMethodManager) card.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(RoamingCard.getCountryInput(card).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				RoamingCard.saveAndOpenChooserFor(card);
			}
		}
		// Returning false leaves the action unconsumed, so the view's default handling still runs.
		return false;
	}
}
