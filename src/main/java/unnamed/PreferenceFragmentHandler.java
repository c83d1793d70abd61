/*
 * Handler that calls PreferenceFragment.handleTick for messages whose what is 0 and ignores every
 * other message code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import ru.velvevo.dr.tariff.fragment.general.PreferenceFragment;

public class PreferenceFragmentHandler extends Handler {

	final PreferenceFragment fragment;

	/**
	 * The no-argument Handler constructor binds to the Looper of the creating thread.
	 */
	public PreferenceFragmentHandler(PreferenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				PreferenceFragment.handleTick(fragment);
				break;
		}
	}
}
