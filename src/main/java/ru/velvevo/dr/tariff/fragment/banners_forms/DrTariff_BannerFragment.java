package ru.velvevo.dr.tariff.fragment.banners_forms;

import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.banners.FormData;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.utils.ImageLoader;
import ru.velvevo.dr.tariff.utils.JSONParser;

import unnamed.BannerFragmentImageLoader;

/**
 * Base of the banner form screens. Its arguments carry the screen's "formData" and an optional
 * "extra" bundle (banner id, tariff id and the tariff's own form texts), which travels on to the
 * next form of the flow.
 */
public abstract class DrTariff_BannerFragment extends DrTariffFragment {

    /**
     * Set by each form in onCreateView from the "formData" argument.
     */
    public FormData mData;
    protected ImageLoader mImageLoader;
    /**
     * 0 keeps the layout each form passes to getLayout.
     */
    private int layoutId = 0;

    /**
     * Lets one form class show several designs. Returns this form, so the call can follow the
     * constructor.
     */
    public DrTariff_BannerFragment setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    protected int getLayout(int defaultLayout) {
        return layoutId != 0 ? layoutId : defaultLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            layoutId = savedInstanceState.getInt("layoutId", layoutId);
        // Form images are decoded no larger than the screen width.
        mImageLoader = new BannerFragmentImageLoader(this, getActivity(), getResources().getDisplayMetrics().widthPixels);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("layoutId", layoutId);
    }

    /**
     * The "extra" bundle of the arguments; an empty one is added when the form was opened without
     * it, so callers may always put values in.
     */
    public Bundle getExtras() {
        Bundle extras = getArguments().getBundle("extra");
        if (extras == null) {
            extras = new Bundle();
            getArguments().putBundle("extra", extras);
        }
        return extras;
    }

    /**
     * The texts the tariff brings for its banner form ("tariff_form_data" of the extras), or null
     * when the form was not opened from a tariff.
     */
    protected JSONObject getTariffData() throws JSONException {
        final String tariffData = getExtras().getString("tariff_form_data");
        return tariffData != null ? new JSONObject(tariffData) : null;
    }

    /**
     * The tariff's text for key when it has one, otherwise the screen's. A key in neither throws.
     */
    protected String getStringData(JSONObject screenData, JSONObject tariffData, String key) throws JSONException {
        if (tariffData != null && tariffData.has(key))
            return tariffData.getString(key);
        return screenData.getString(key);
    }

    protected void setText(TextView view, JSONObject screenData, JSONObject tariffData, String key) throws JSONException {
        view.setText(getStringData(screenData, tariffData, key));
    }

    /**
     * Colours are {r, g, b} objects: "button_colors" for the background and "button_text_colors"
     * for the text. A missing key keeps the layout's colour.
     */
    protected void setButtonColors(TextView button, JSONObject screenData) throws JSONException {
        if (screenData.has("button_colors"))
            button.setBackgroundColor(JSONParser.getColor(screenData.getJSONObject("button_colors")));
        if (screenData.has("button_text_colors"))
            button.setTextColor(JSONParser.getColor(screenData.getJSONObject("button_text_colors")));
    }

    public void nextFormFragment() {
        nextFormFragment(0);
    }

    /**
     * Replaces this form with its next form number index, handing the extras on. A form with no
     * such next form closes instead.
     */
    public void nextFormFragment(int index) {
        if (mData.nextFormsData != null && index < mData.nextFormsData.length) {
            final FormData next = mData.nextFormsData[index];
            final Bundle args = new Bundle();
            args.putParcelable("formData", next);
            args.putBundle("extra", getExtras());
            DrTariff_Main_Activity.changeMainFragment(getActivity(), next.currentFragment.setArguments(args), FragmentChangeType.ReplaceBackStack);
        } else {
            getFragmentManager().popBackStack();
        }
    }
}
