/*
 * Dialog click handler that starts a phone call to the stored number and then records the call
 * time in the form's input data. The time, formatted with ServerPackFormatter.df, is appended to
 * the inputData "calls" array, which is created on first use. The updated input data is then sent
 * to MainServiceActivity as a write-form-data intent.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

import ru.velvevo.dr.tariff.fragment.banners.BannerFragment;
import ru.velvevo.dr.tariff.fragment.banners.FormData;
import ru.velvevo.dr.tariff.server.ServerPackFormatter;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class CallClickListener implements DialogInterface.OnClickListener
{
	final BannerFragment fragment;
	final String phone;
	final Context context;
	final FormData formData;
	
	public CallClickListener(BannerFragment fragment, String phone, Context context, FormData formData)
	{
		this.fragment = fragment;
		this.phone = phone;
		this.context = context;
		this.formData = formData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
        // The which argument is ignored, so any button of the dialog places the call.
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phone));
        context.startActivity(i);
		
		try
		{
			// record the call time in the form's input data
			if (formData.inputData.has("calls"))
			{
				formData.inputData.getJSONArray("calls")
					.put(ServerPackFormatter.df.format(new Date(System.currentTimeMillis())));
			}
			else
			{
				// On the first call a one-element array is created and stored, so later clicks
				// take the append branch above.
				JSONArray calls = new JSONArray();
				calls.put(ServerPackFormatter.df.format(new Date(System.currentTimeMillis())));
				
				formData.inputData.put("calls", calls);
			}
			
			// Skipped if a JSON put throws, since the exception jumps straight to the catch.
			context.startService(MainServiceActivity.getWriteFormDataIntent(
					context, formData, formData.inputData));
		}
		catch (JSONException e)
		{
			Crashlytics.logException(e);
		}
	}
}
