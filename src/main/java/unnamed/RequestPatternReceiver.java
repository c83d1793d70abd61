/*
 * Broadcast receiver for the request pattern editor. When an intent of type 99 brings an answer
 * text, that text becomes the pattern's message and is shown in the message view. The same text
 * sizes and positions the adv seek bar and refreshes the filtered text and the group list. A type
 * 99 intent without an answer shows an error dialog instead.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestPattern;
import ru.velvevo.dr.tariff.fragment.RequestPatternEditorFragment;

public class RequestPatternReceiver extends BroadcastReceiver {

	final RequestPatternEditorFragment fragment;

	public RequestPatternReceiver(RequestPatternEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		int type = intent.getIntExtra("type", -1);
		String smsMessage = intent.getStringExtra("answer");
		// An intent with no type extra reads as -1 and, like every type other than 99, is ignored.
		if (type == 99) {
			if (smsMessage != null) {
				CustomRequestPattern rp = RequestPatternEditorFragment.getRequestData(fragment).requestPattern;
				rp.setMessage(smsMessage);

				RequestPatternEditorFragment.getMessageView(fragment).setText(smsMessage);

				String trimmed = CustomRequestPattern.cutNumericGroups(smsMessage);
				// The bar's maximum is the message length after numeric groups are cut. Its
				// position is one past the first numeric position, so a first numeric position of
				// 7 puts the bar at 8.
				RequestPatternEditorFragment.getAdvSeekBar(fragment).setMax(trimmed.length());
				RequestPatternEditorFragment.getAdvSeekBar(fragment).setProgress(CustomRequestPattern.getFirstNumericPosition(smsMessage) + 1);

				RequestPatternEditorFragment.getFilteredMessageView(fragment).setText(rp.filterMessage(smsMessage));
				rp.fillWithGroups(smsMessage, RequestPatternEditorFragment.getGroupAdapter(fragment));
				RequestPatternEditorFragment.getGroupAdapter(fragment).notifyDataSetChanged();
			} else {
				// The dialog is built on the context passed to onReceive.
				AlertDialog.Builder smsError = new AlertDialog.Builder(context);
				smsError.setMessage(R.string.request_pattern_error_receive_message);
				smsError.setPositiveButton(R.string.ok, null);
				smsError.show();
			}
		}
	}
}
