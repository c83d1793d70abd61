/*
 * Handles the buttons of a USSD request-mode dialog. It logs the choice, sets the matching mode on
 * a CustomRequestTuner for each active SIM slot, reports the choice to the optional listener, and
 * closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestTuner;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.utils.Tools;

public final class UssdChoiceListener implements View.OnClickListener {
	public UssdChoiceListener(Context context, Tools.UssdChooserListener listener, Dialog dialog){
		this.context = context;
		this.listener = listener;
		this.dialog = dialog;
	}

	final Context context;
	final Tools.UssdChooserListener listener;
	final Dialog dialog;

	@Override
	public void onClick(View v) {
		// choice is false only for the never button; the periodic button and any other id count as
		// true.
		boolean choice = true;
		switch (v.getId()){
			case R.id.buttonNeverRequest:
				FlurryEvents.writeEvent(context, "ussd_choice_never");
				choice = false;
				break;
			case R.id.buttonPeriodicalRequest:
				FlurryEvents.writeEvent(context, "ussd_choice_periodical");
				break;
			// Any id other than the two named buttons falls to the after-activities mode, here and
			// in the per-slot switch.
			default:
				FlurryEvents.writeEvent(context, "ussd_choice_after_activities");
				break;
		}

		// With no active slots the loop does nothing, but the listener is still told and the
		// dialog is still closed.
		final int[] activeSims = TelephonyWrapper.getInstance(context).getActiveSimSlots();

		for(final int simId : activeSims){
			// Each slot gets its own tuner, built with 1 and the slot id, and tuneData runs after
			// the mode setter.
			final CustomRequestTuner tuner = new CustomRequestTuner(context, 1, simId);
			switch (v.getId()){
				case R.id.buttonNeverRequest:
					tuner.setNever();
					break;
				case R.id.buttonPeriodicalRequest:
					tuner.setPeriod();
					break;
				default:
					tuner.setAfterActivity();
					break;
			}
			tuner.tuneData();
		}

		if(listener != null)
			listener.onDismiss(dialog, choice);

		// The listener's onDismiss is called before the dialog is dismissed.
		dialog.dismiss();

	}
}
