/*
 * A background task that refreshes settings and tariff economy from the server, then picks the
 * main screen from the stored premium variant. doInBackground runs the two server calls in order.
 * onSafePostExecute, inherited from FragmentAsyncTask, then hands control to openMainFragment on
 * completion. That method sends Tariff and TariffSubOnly to TariffPromote, and Normal to either
 * the slides or the optimizer. If no variant is stored, an error dialog is shown, and
 * HomeOnDismissListener opens Home once it closes.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.PremiumVariantLoader;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;

public class PremiumVariantLoaderTask extends FragmentAsyncTask {
	final PremiumVariantLoader loader;
	final AppCompatActivity activity;

	public PremiumVariantLoaderTask(PremiumVariantLoader loader, Fragment fragment, AppCompatActivity activity) {
		super(fragment);
		this.loader = loader;
		this.activity = activity;
	}

	protected Void loadSettingsAndEconomy(Void... params) {
		HttpsServer server = HttpsServer.getServer(activity);
		// The results of both calls are not checked here. openMainFragment judges the outcome only
		// by whether a premium variant is stored afterwards.
		server.requestAndParseSettings();
		server.requestAndStoreTariffEconomy();
		return null;
	}

	protected void openMainFragment(Void result) {
		DefaultPreferences preferences = DefaultPreferences.getInstance(activity);
		if (preferences.containsValue(DefaultPreferences.premiumVariant)) {
			// Any variant not listed in these cases leaves the current screen unchanged.
			switch (preferences.getValue(DefaultPreferences.premiumVariant)) {
				case Tariff:
				case TariffSubOnly:
					DrTariff_Main_Activity.changeMainFragment(activity, FragmentType.TariffPromote, FragmentChangeType.ReplaceBackStack);
					break;
				case Normal:
					PersonalInfoPreferences personalPreferences = PersonalInfoPreferences.getInstance(activity);

					// The slides open only when slide data is available and they have not been
					// shown yet. Either condition failing opens the optimizer directly.
					if(personalPreferences.getValue(PersonalInfoPreferences.slidesDataAvailable) && !personalPreferences.getValue(PersonalInfoPreferences.isSlidesShown)) {
						DrTariff_Main_Activity.changeMainFragment(activity, FragmentType.OptimizerSlides, FragmentChangeType.ReplaceBackStack);
					}
					else {
						DrTariff_Main_Activity.changeMainFragment(activity, FragmentType.Optimizer, FragmentChangeType.ReplaceBackStack);
					}
					break;
			}
		} else {
			// The OK button has no handler of its own. Closing the dialog in any way fires the
			// dismiss listener, which opens Home.
			new AlertDialog.Builder(activity)
					.setMessage(loader.getString(R.string.add_card_to_server_error_content))
					.setPositiveButton(R.string.ok, null)
					.setOnDismissListener(new HomeOnDismissListener(this))
					.show();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadSettingsAndEconomy();
	}

	@Override
	protected void onSafePostExecute(Object result) {
		// The cast cannot fail, since loadSettingsAndEconomy always returns null.
		openMainFragment((Void) result);
	}
}
