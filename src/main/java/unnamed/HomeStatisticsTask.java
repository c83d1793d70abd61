/*
 * Computes the call, SMS and traffic totals for the period from Tools.getUserCurrentMonth up to
 * now, then asks the home fragment to redraw them. loadStatistics formats each total into a string
 * resource and stores it on the fragment through the static setters, returning nothing.
 * refreshStatistics then calls updateTexts once the task finishes.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.sql.Date;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.fragment.HomeFragment;
import ru.velvevo.dr.tariff.utils.Tools;

public class HomeStatisticsTask extends FragmentAsyncTask {

	final HomeFragment fragment;

	public HomeStatisticsTask(HomeFragment fragment, Fragment hostFragment) {
		super(hostFragment);

		this.fragment = fragment;
	}

	protected Void loadStatistics(Void... v) {

		final Context activity = fragment.getActivity();

		// With no activity nothing is computed, so the stored texts keep whatever values they had
		// before updateTexts runs.
		if (activity != null) {

			// The start is the millisecond value returned for the user's current month, and -1 is
			// passed as the last argument to every total query.
			final Date startDate = new Date(Tools.getUserCurrentMonth(activity));
			final Date finishDate = new Date(System.currentTimeMillis());
			final DatabaseSelector selector =
					DatabaseSelector.getInstance(activity);

			HomeFragment.setFirstValue(fragment, activity.getString(
					R.string.tariff_info_txt_info_minutes_card_title,
					selector.getCallsDurationTotal(startDate, finishDate, -1)));

			HomeFragment.setSecondValue(fragment, activity.getString(
					R.string.tariff_info_txt_info_sms_card_title,
					selector.getSMSCountTotal(startDate, finishDate, -1)));

			long trafficPeriod = selector.getInternetTrafficTotal(
					startDate, finishDate, -1);

			// Traffic is shown in whole gigabytes above 1 GiB, in whole megabytes above 1 MiB, and
			// otherwise in whole kilobytes. Integer division truncates, so 1,610,612,736 bytes
			// shows as 1 and 1,500 bytes as 1. Exactly 1,073,741,824 bytes fails the strict
			// comparison and shows as 1024 megabytes.
			if (trafficPeriod > 1024L * 1024L * 1024L) {
				HomeFragment.setThirdValue(fragment, activity.getString(
						R.string.tariff_info_txt_info_internet_card_title,
						Long.toString(trafficPeriod / 1024 / 1024 / 1024)));
			} else if (trafficPeriod > 1024 * 1024) {
				HomeFragment.setThirdValue(fragment, activity.getString(
						R.string.tariff_info_txt_info_internet_card_title_megabytes,
						Long.toString(trafficPeriod / 1024 / 1024)));
			} else {
				HomeFragment.setThirdValue(fragment, activity.getString(
						R.string.tariff_info_txt_info_internet_card_title_kilobytes,
						Long.toString(trafficPeriod / 1024)));
			}
		}

		return null;
	}

	protected void refreshStatistics(Void v) {
		HomeFragment.updateTexts(fragment);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadStatistics();
	}

	@Override
	protected void onSafePostExecute(Object result) {
		refreshStatistics((Void) result);
	}

}
