/*
 * Base class for banner fragments. It reads the BannerData passed in its arguments, prepares
 * arguments for the banner's form screen, and handles the two shared actions a banner can trigger.
 * A click is logged as an analytics event with placement and id before the subclass's
 * onBannerClick runs. handleCall shows a confirmation dialog built from the form's screen_data.
 * handleLink opens a link, records the click time in the form input and asks the service to save
 * that input. Every method that reads bannerData needs onViewCreated to have run first.
 */
package ru.velvevo.dr.tariff.fragment.banners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.GeneralFragment;
import ru.velvevo.dr.tariff.server.ServerPackFormatter;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

import unnamed.CallClickListener;

public abstract class BannerFragment extends GeneralFragment
{
    private BannerData bannerData;
    private Bundle formArguments = new Bundle();

    public BannerData getBannerData()
    {
        return bannerData;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must hold a BannerData under bannerData, because its form data and id are
        // read right away.
        bannerData = arguments.getParcelable("bannerData");
        formArguments.putParcelable("formData", bannerData.formData);
        Bundle extra = new Bundle();
        extra.putInt("banner_id", bannerData.id);
        // The form screen receives the banner id inside a nested extra bundle, next to the form
        // data.
        formArguments.putBundle("extra", extra);
    }

    public FormData getFormData()
    {
        return bannerData.formData;
    }

    protected abstract void onBannerClick();

    public FragmentType getFormFragment()
    {
        // Attaches the prepared arguments to the form's fragment type and returns that type.
        return bannerData.formData.currentFragment.setArguments(formArguments);
    }

    public void performBannerClick()
    {
        FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "banner_click", bannerData.bannerPlace + "; id = "  + bannerData.id);
        onBannerClick();
    }

    public void handleCall()
    {
        try
        {
            FragmentActivity activity = getActivity();
            FormData data = getFormData();

            // Every key below is required; if any is missing, the JSONException is caught and no
            // dialog appears.
            JSONObject screenDataJson = data.formData.getJSONObject("screen_data");
            String number = screenDataJson.getString("number");
            String title = screenDataJson.getString("title");
            String message = screenDataJson.getString("message");
            String positiveButtonText = screenDataJson.getString("positive_button_text");
            String negativeButtonText = screenDataJson.getString("negative_button_text");

            CallClickListener onClickListener = new CallClickListener(this, number, activity, data);

            // The negative button has no listener, so it only dismisses the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveButtonText, onClickListener)
                    .setNegativeButton(negativeButtonText, null)
                    .show();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void handleLink()
    {
        try
        {
            Context context = getActivity();
            FormData data = getFormData();
            JSONObject screenDataJson = data.formData.getJSONObject("screen_data");
            // The link is opened before the click is recorded. A JSON failure while recording only
            // goes to the crash log, while a failure reading screen_data stops before anything
            // opens.
            String link = screenDataJson.getString("link");

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            context.startActivity(intent);

            try {
                // Each opening appends a formatted timestamp to a link array in inputData,
                // creating the array the first time, so repeated clicks pile up.
                if (data.inputData.has("link"))
                {
                    JSONArray array = data.inputData.getJSONArray("link");
                    array.put( ServerPackFormatter.df.format( new Date( System.currentTimeMillis() )));
                }
                else
                {
                    JSONArray array = new JSONArray();
                    array.put( ServerPackFormatter.df.format( new Date( System.currentTimeMillis() )));
                    data.inputData.put("link", array);
                }

                // The service receives the whole updated input object to store.
                intent = MainServiceActivity.getWriteFormDataIntent(context, data, data.inputData);
                context.startService(intent);
            }
            catch (JSONException ex)
            {
                Crashlytics.logException(ex);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
