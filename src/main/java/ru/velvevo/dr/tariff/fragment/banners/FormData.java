/*
 * Holds one step of a banner form: its id, download path, JSON describing the screen, JSON of the
 * user's input, the fragment type that shows it, and the forms that can follow. It is Parcelable
 * and writes its fields in a fixed order that the parcel constructor reads back; following forms
 * are nested through the same CREATOR. A fragment type is required, and both constructors throw
 * RuntimeException without one. Static helpers map a logo key to a drawable resource and a
 * screen_type value to the fragment type that shows the form.
 */
package ru.velvevo.dr.tariff.fragment.banners;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.FragmentType;

import unnamed.FormDataCreator;

public class FormData implements Parcelable
{
    public final int formId;
    public final String downloadPath;
    public JSONObject formData;
    public JSONObject inputData;
    public final FragmentType currentFragment;
    public FormData[] nextFormsData;

    public static final Parcelable.Creator<FormData> CREATOR = new FormDataCreator();

    public FormData(int formId, String downloadPath, JSONObject formData, JSONObject inputData, FragmentType currentFragment, FormData[] nextFormsData)
    {
        this.formId = formId;
        this.downloadPath = downloadPath;
        this.formData = formData;

        // A null input becomes an empty object, so callers such as handleLink can add keys without
        // a null check.
        if (inputData == null)
            inputData = new JSONObject();

        this.inputData = inputData;

        this.currentFragment = currentFragment;
        this.nextFormsData = nextFormsData;

        // The check runs after the fields are set, but the throw still aborts construction.
        if (currentFragment == null)
            throw new RuntimeException();
    }

    public FormData(Parcel parcel)
    {
        formId = parcel.readInt();
        downloadPath = parcel.readString();
        // Text that does not parse as JSON becomes an empty object instead of failing the read.
        try
        {
            formData = new JSONObject(parcel.readString());
        }
        catch (JSONException e)
        {
            formData = new JSONObject();
        }

        try
        {
            inputData = new JSONObject(parcel.readString());
        }
        catch (JSONException e)
        {
            inputData = new JSONObject();
        }

        String fragmentString = parcel.readString();
        // writeToParcel writes an empty string when there is no type, and this reader rejects that
        // by throwing.
        if (fragmentString != null && fragmentString.length() > 0)
            currentFragment = FragmentType.valueOf(fragmentString);
        else
        {
            currentFragment = null;
            throw new RuntimeException();
        }
        // Following forms are read recursively through CREATOR; a null array written by
        // writeTypedArray comes back as null.
        nextFormsData = parcel.createTypedArray(CREATOR);
    }

    public static int getNativeResource(String logo)
    {
        int drawableRes;

        // Matching is exact and case-sensitive, and two logo keys can share one drawable. An
        // unknown key returns -1, which callers must treat as no resource.
        if (logo.contentEquals("yota_logo_1"))
            drawableRes = R.drawable.yota_logo_1;
        else if (logo.contentEquals("tele2_logo_2"))
            drawableRes = R.drawable.tele2_logo_2;
        else if (logo.contentEquals("teletie_logo_2"))
            drawableRes = R.drawable.teletie_logo_2;
        else if (logo.contentEquals("beeline_form_1") || logo.contentEquals("beeline_svetlakov_1"))
            drawableRes = R.drawable.beeline_svetlakov;
        else if (logo.contentEquals("beeline_form_2"))
            drawableRes = R.drawable.beeline_svetlakov_2;
        else if (logo.contentEquals("simtravel_logo_1"))
            drawableRes = R.drawable.simtravel;
        else if (logo.contentEquals("mts_logo_1"))
            drawableRes = R.drawable.mobilnijir_logo;
        else if (logo.contentEquals("mts_form_1"))
            drawableRes = 2130837588;
        else if (logo.contentEquals("vipabonent_logo_1"))
            drawableRes = R.drawable.vipabonent_logo_1;
        else if (logo.contentEquals("vipabonent_logo_2"))
            drawableRes = R.drawable.vipabonent_logo_1;
        else if (logo.contentEquals("beeline_logo_2"))
            drawableRes = R.drawable.beeline_logo_2;
        else
            drawableRes = -1;
        return drawableRes;
    }

    public static FragmentType getFormScreen(JSONObject formData)
    {
        FragmentType fragmentType = null;
        try
        {
            // A missing screen_type throws and the catch falls back to a fixed default type, while
            // a present but unknown value leaves null. Two different screen types share one
            // fragment type.
            String screenType = formData.getString("screen_type");
            if (screenType.contentEquals("yota_form"))
                fragmentType = FragmentType.BannerFormYota;
            else if (screenType.contentEquals("tele2_form"))
                fragmentType = FragmentType.BannerForm;
            else if (screenType.contentEquals("teletie_form"))
                fragmentType = FragmentType.BannerFormTeletie;
            else if (screenType.contentEquals("beeline_dialog"))
                fragmentType = FragmentType.BannerCall;
            else if (screenType.contentEquals("beeline_link"))
                fragmentType = FragmentType.BannerLink;
            else if (screenType.contentEquals("beeline_call_form"))
                fragmentType = FragmentType.BannerFormBeeline;
            else if (screenType.contentEquals("beeline_push"))
                fragmentType = FragmentType.BannerFormBeeline;
            else if (screenType.contentEquals("economy_form"))
                fragmentType = FragmentType.Tele2TariffForm;
            else if (screenType.contentEquals("vipabonent_economy_form"))
                fragmentType = FragmentType.BannerVipabonentFormEconomy;
            else if (screenType.contentEquals("teletie_form_end"))
                fragmentType = FragmentType.BannerFormCompleteTeletie;
            else if (screenType.contentEquals("beeline_form_end"))
                fragmentType = FragmentType.BannerFormCompleteBeeline;
            else if (screenType.contentEquals("yota_form_end"))
                fragmentType = FragmentType.BannerFormComplete;
            else if (screenType.contentEquals("tele2_form_end"))
                fragmentType = FragmentType.BannerFormCompleteTele2;
            else if (screenType.contentEquals("mts_form"))
                fragmentType = FragmentType.BannerFormMts;
            else if (screenType.contentEquals("yota_form_economy"))
                fragmentType = FragmentType.YotaFormEconomy;
        }
        catch (JSONException e)
        {
            fragmentType = FragmentType.BannerFormYota;
        }
        return fragmentType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeInt(formId);
        parcel.writeString(downloadPath);
        // JSON is written as text. The order must stay id, path, form, input, type name, next
        // forms to match the parcel constructor.
        parcel.writeString(formData.toString());
        parcel.writeString(inputData.toString());
        if (currentFragment != null)
            parcel.writeString(currentFragment.name());
        else
            parcel.writeString("");
        parcel.writeTypedArray(nextFormsData, i);
    }
}
