/*
 * Submits a banner form's field values in the background and then advances the form.
 * doInBackground stamps the start time on the form, builds a JSON payload of the fields plus the
 * tariff and banner ids taken from the form's extras, and passes it to MainServiceActivity as a
 * write-form-data intent. onSafePostExecute reads the same stamp back to log the elapsed time,
 * dismisses the dialog and moves the form to nextStep.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerForm;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class BannerFormSubmitTask extends FragmentAsyncTask<Void, Void, Void>
{
	final DrTariff_BannerForm form;
	final JSONArray fields;
	final Dialog dialog;
	final int nextStep;

	public BannerFormSubmitTask(DrTariff_BannerForm form, Fragment fragment, JSONArray fields, Dialog dialog, int nextStep)
	{
		super(fragment);
		this.form = form;
		this.fields = fields;
		this.dialog = dialog;
		this.nextStep = nextStep;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		// The stamp must be set before the service is started, because onSafePostExecute subtracts
		// it to measure how long the submission took.
		DrTariff_BannerForm.setTsLong(form, System.currentTimeMillis());

		final JSONObject object = new JSONObject();
		try
		{
			object.put("fields", fields);
			Bundle extras = form.getExtras();
			if (extras != null)
			{
				// Each id is added only when its key is present, so a missing key leaves that id
				// out of the payload.
				if (extras.containsKey("tariff_id"))
					object.put("tariff_id", extras.getString("tariff_id"));
				if (extras.containsKey("banner_id"))
					object.put("banner_id", extras.getInt("banner_id"));
			}

		}
		catch (JSONException e)
		{
			// A JSON failure is only logged, and the service is still started with whatever was
			// put before the failure.
			Crashlytics.logException(e);
		}

		form.getActivity().startService(MainServiceActivity.getWriteFormDataIntent(
				form.getActivity(), form.mData, object));
		return null;
	}

	@Override
	protected void onSafePostExecute(Void result)
	{
		// For example, a stamp of 1000 ms and a current time of 1350 ms gives time = 350.
		final long time = System.currentTimeMillis() - DrTariff_BannerForm.getTsLong(form);
		FlurryEvents.writePrioritizedEventWithParameter(form.getActivity(), "banner_form_data_time", "time = " + time);

		dialog.dismiss();
		form.nextFormFragment(nextStep);
	}
}
