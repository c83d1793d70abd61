/*
 * Shows a savings banner form built from the "screen_data" object of the FormData passed in the
 * "formData" argument. When the superclass supplies tariff data, the form prefers tariff-specific
 * strings. The next button logs a click, starts YotaFormActivateTask and moves to the next form.
 * onResume records the start time and clears dataWritten. onPause then calls writeDataEvent, which
 * reports time on screen, whether the button was pressed, premium and widget status, and which
 * active SIM slots have a stored number and password.
 */
package ru.velvevo.dr.tariff.fragment.banners_forms;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.banners.FormData;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

import unnamed.YotaFormActivateTask;

public class DrTariff_YotaFormEconomy extends DrTariff_BannerFragment implements View.OnClickListener {

    /**
     * Guards writeDataEvent so it skips its report while true; onResume resets it to false each
     * time the fragment becomes visible.
     */
    private boolean dataWritten = false;
    /**
     * Set by a tap on the next button and never cleared, so every later report from this fragment
     * carries button clicked = true.
     */
    private boolean buttonClicked = false;
    /**
     * Wall-clock milliseconds at the last onResume; writeDataEvent subtracts it from the current
     * time to get the time spent on screen.
     */
    private long startTime;

    @Override
    public FragmentType getType() {
        return FragmentType.YotaFormEconomy;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = getActivity();
        switch (view.getId()) {
            case R.id.button_next:
                FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "banner_form_button_click", "formId = " + mData.formId);
                buttonClicked = true;
                // The task gets this fragment and the activity captured above; nextFormFragment is
                // called as soon as executeParallel returns.
                new YotaFormActivateTask(DrTariff_YotaFormEconomy.this, activity).executeParallel();
                nextFormFragment();
            default:
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_form_economy, container, false);

        // Must run before anything reads mData; a null argument bundle or missing "formData"
        // parcelable fails here, outside the JSONException catch.
        mData = getArguments().getParcelable("formData");
        ImageView bannerImage = (ImageView) v.findViewById(R.id.form_economy_bannerimage);


        try {
            // Keys read with getString, getInt or getJSONObject are required; the first missing
            // one throws JSONException, which skips all later setup while the partly filled view
            // is still returned.
            JSONObject formData = mData.formData.getJSONObject("screen_data");
            if (formData.has("nav_title"))
                getActivity().setTitle(formData.getString("nav_title"));

            // A "native_image" name that maps to a bundled drawable is used directly;
            // getNativeResource returns -1 when it does not, and then, as when the key is absent,
            // the image is loaded from mData.downloadPath.
            if (formData.has("native_image")) {
                int native_resource = FormData.getNativeResource(formData.getString("native_image"));
                if (native_resource != -1)
                    bannerImage.setImageResource(native_resource);
                else {
                    mImageLoader.loadImage(mData.downloadPath, bannerImage);
                }
            } else
                mImageLoader.loadImage(mData.downloadPath, bannerImage);

            if (formData.has("colors")) {
                JSONObject colorData = formData.getJSONObject("colors");
                // Each component is an int from 0 to 255 and Color.rgb makes the colour fully
                // opaque, so r=255, g=128, b=0 gives an opaque orange background.
                v.setBackgroundColor(Color.rgb(colorData.getInt("r"), colorData.getInt("g"), colorData.getInt("b")));
            }

            // With tariff data, each text goes through getStringData with both objects; otherwise
            // the same keys are read straight from screen_data. In both cases row 1's label, rows
            // 2 and 3, and the button are read only from screen_data.
            JSONObject tariff = getTariffData();
            if (tariff != null) {

                // economy_text and total_cost_text act as String.format patterns for economy and
                // total_cost, so a pattern "Save %s" with economy "150" shows "Save 150".
                String headerText = getStringData(formData, tariff, "header");
                TextView header = (TextView) v.findViewById(R.id.form_economy_title_text);
                // An empty header string sets the title to GONE, so it takes no space in the
                // layout.
                if (headerText.length() > 0) {
                    header.setVisibility(View.VISIBLE);
                    header.setText(headerText);
                } else {
                    header.setVisibility(View.GONE);
                }

                ((TextView) v.findViewById(R.id.form_economy_text)).setText(String.format(getStringData(formData, tariff, "economy_text"), getStringData(formData, tariff, "economy")));
                ((TextView) v.findViewById(R.id.form_economy_tv_mm)).setText(getStringData(formData, tariff, "table_cost_1"));
                ((TextView) v.findViewById(R.id.form_economy_tri)).setText(getStringData(formData, tariff, "table_cost_4"));
                ((TextView) v.findViewById(R.id.form_economy_tri_text)).setText(getStringData(formData, tariff, "table_text_4"));
                ((TextView) v.findViewById(R.id.form_economy_result_text)).setText(String.format(getStringData(formData, tariff, "total_cost_text"), getStringData(formData, tariff, "total_cost")));
            } else {
                // Same filling as the tariff branch, but here every value must exist in
                // screen_data itself or the JSONException path is taken.
                String headerText = formData.getString("header");
                TextView header = (TextView) v.findViewById(R.id.form_economy_title_text);
                if (headerText.length() > 0) {
                    header.setVisibility(View.VISIBLE);
                    header.setText(headerText);
                } else {
                    header.setVisibility(View.GONE);
                }

                ((TextView) v.findViewById(R.id.form_economy_text)).setText(String.format(formData.getString("economy_text"), formData.getString("economy")));
                ((TextView) v.findViewById(R.id.form_economy_tv_mm)).setText(formData.getString("table_cost_1"));
                ((TextView) v.findViewById(R.id.form_economy_tri)).setText(formData.getString("table_cost_4"));
                ((TextView) v.findViewById(R.id.form_economy_tri_text)).setText(formData.getString("table_text_4"));
                ((TextView) v.findViewById(R.id.form_economy_result_text)).setText(String.format(formData.getString("total_cost_text"), formData.getString("total_cost")));
            }

            ((TextView) v.findViewById(R.id.form_economy_p1)).setText(formData.getString("table_text_1"));
            ((TextView) v.findViewById(R.id.form_economy_bs)).setText(formData.getString("table_cost_2"));
            ((TextView) v.findViewById(R.id.form_economy_bs_text)).setText(formData.getString("table_text_2"));
            ((TextView) v.findViewById(R.id.form_economy_deti)).setText(formData.getString("table_cost_3"));
            ((TextView) v.findViewById(R.id.form_economy_deti_text)).setText(formData.getString("table_text_3"));

            TextView button = (TextView) v.findViewById(R.id.button_next);
            button.setText(formData.getString("button"));
            // setButtonColors receives the whole screen_data object along with the button.
            setButtonColors(button, formData);
        } catch (JSONException e) {
            // Logged rather than rethrown, so a malformed form still displays whatever was set
            // before the failing key.
            Crashlytics.logException(e);
        }
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause sends a report unless dataWritten is true; onResume clears the flag and
        // restarts the timer for the next visible stretch.
        writeDataEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        dataWritten = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.button_next).setOnClickListener(this);
    }

    /**
     * Builds one parameter string. For active slots 0 and 1 it ends "enter_number_0 = true;
     * enter_pass_0 = false; enter_number_1 = ...". Each value tells whether that slot's stored
     * string is non-empty.
     */
    public void writeDataEvent() {
        if (!dataWritten) {
            // If onResume has not run, startTime is still 0 and this becomes the full epoch time
            // in milliseconds.
            long passedTime = System.currentTimeMillis() - startTime;
            PersonalInfoPreferences prefs = PersonalInfoPreferences.getInstance(getActivity());
            TelephonyWrapper tWrapper = TelephonyWrapper.getInstance(getActivity());
            int[] slots = tWrapper.getActiveSimSlots();
            String enterNumberAndPass = "";
            for (int i : slots) {
                enterNumberAndPass += "enter_number_" + i + " = ";
                enterNumberAndPass += (prefs.getSimValue(PersonalInfoPreferences.Number, i).length() > 0) + "; ";
                enterNumberAndPass += "enter_pass_" + i + " = ";
                enterNumberAndPass += (prefs.getSimValue(PersonalInfoPreferences.Password, i).length() > 0) + "; ";
            }
            boolean enterLk = DefaultPreferences.getInstance(getActivity()).isPremiumEnabled();
            boolean hasWidget = Widget_Tools.isWidgetOnScreen(getActivity());

            FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "banner_form_data", "time = " + passedTime + "; formId = " + mData.formId
                    + "; hasPremium = " + enterLk + "; button clicked = " + buttonClicked + "; has widget = " + hasWidget + "; " + enterNumberAndPass);
        }
    }
}
