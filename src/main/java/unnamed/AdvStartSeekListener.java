/*
 * Lets the seek bar on the request pattern editor set the pattern's adv start. Each move stores
 * the bar position on the pattern. If a sample message has been typed, it also rebuilds the
 * filtered text and the group list from that message.
 */
package unnamed;

import android.widget.SeekBar;

import ru.velvevo.dr.tariff.custom_requests.CustomRequestPattern;
import ru.velvevo.dr.tariff.fragment.RequestPatternEditorFragment;

public class AdvStartSeekListener implements SeekBar.OnSeekBarChangeListener {

	final RequestPatternEditorFragment fragment;

	public AdvStartSeekListener(RequestPatternEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		CustomRequestPattern rp = RequestPatternEditorFragment.getRequestData(fragment).requestPattern;

		// A position of 0 is stored as -1, not 0. For example, progress 5 is stored as 5, while
		// dragging fully left stores -1.
		if (progress != 0) {
			rp.setAdvStart(progress);
		} else {
			rp.setAdvStart(-1);
		}

		String smsMessage = RequestPatternEditorFragment.getMessageView(fragment).getText().toString();
		// With an empty message box nothing is refiltered, so only the stored adv start changes.
		if (smsMessage.length() != 0) {
			String advMessage = rp.filterMessage(smsMessage);
			RequestPatternEditorFragment.getFilteredMessageView(fragment).setText(advMessage);
			rp.setFilteredMessage(advMessage);
			// The groups are built from the unfiltered message, not from advMessage.
			rp.fillWithGroups(smsMessage, RequestPatternEditorFragment.getGroupAdapter(fragment));
			RequestPatternEditorFragment.getGroupAdapter(fragment).notifyDataSetChanged();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
