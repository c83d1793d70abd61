/*
 * Runnable that calls the tutorial's onTimeout when run, unless the public finished flag is
 * already true.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Svyaznoy_Tutorial;

public class TutorialTimeoutRunnable implements Runnable {

	final CollectUserInfo_Svyaznoy_Tutorial tutorial;
	/**
	 * Starts false; setting it to true before run makes run do nothing.
	 */
	public boolean finished;

	private TutorialTimeoutRunnable(CollectUserInfo_Svyaznoy_Tutorial tutorial) {
		this.tutorial = tutorial;
		finished = false;
	}

	@Override
	public void run() {
		if (!finished) {
			CollectUserInfo_Svyaznoy_Tutorial.onTimeout(tutorial);
			if (!finished) {
			}
		}
	}
}
