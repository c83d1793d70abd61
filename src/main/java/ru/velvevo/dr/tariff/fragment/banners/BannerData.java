/*
 * Describes one banner: its id, kind, screen placement, download path, optional JSON view data,
 * and the form data attached later. It travels between components as a Parcelable, with enums
 * written by name and JSON written as text. A static cache keyed by banner id holds a banner once
 * setFormData is called, and getFromCache reads it back. loadCache starts BannerLoadTask2 for a
 * placement, and removeCache empties the cache. Static helpers turn a server type string into a
 * kind and a kind into the fragment that draws it.
 */
package ru.velvevo.dr.tariff.fragment.banners;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.R;

import unnamed.BannerDataCreator;
import unnamed.BannerLoadTask2;

public class BannerData implements Parcelable
{
    /**
     * Process-wide and shared by all placements; entries are added only in setFormData, and a
     * later banner with the same id replaces the earlier one.
     */
    private static SparseArray<BannerData> cache = new SparseArray<>();

    public final int id;
    public final BannerData$BannerType bannerType;
    public final BannerPlace bannerPlace;
    public final String downloadPath;
    /**
     * The public constructor leaves this null until setFormData sets it.
     */
    public FormData formData;
    public final JSONObject viewData;

    public static final Parcelable.Creator<BannerData> CREATOR = new BannerDataCreator();

    public BannerData(int id, BannerData$BannerType bannerType, BannerPlace bannerPlace, String downloadPath, String viewData)
    {
        this.id = id;
        this.bannerType = bannerType;
        this.bannerPlace = bannerPlace;
        this.downloadPath = downloadPath;
        // Invalid JSON is swallowed in parseViewData and leaves viewData null, just as a null
        // string does.
        if (viewData != null)
            this.viewData = parseViewData(viewData);
        else
            this.viewData = null;
    }

    /**
     * The read order must match writeToParcel: id, type name, place name, path, form data, view data.
     */
    public BannerData(Parcel parcel)
    {
        id = parcel.readInt();
        // The names come from writeToParcel; valueOf throws IllegalArgumentException for a name
        // that matches no constant.
        bannerType = BannerData$BannerType.valueOf(parcel.readString());
        bannerPlace = BannerPlace.valueOf(parcel.readString());
        downloadPath = parcel.readString();
        // This is null when no form data was set before the banner was written.
        formData = parcel.readParcelable(FormData.class.getClassLoader());

        // writeToParcel writes viewData last, and the trailing string is read only if bytes remain.
        // If that read fails, null is parsed.
        if (parcel.dataAvail() > 0)
        {
            String viewDataString = null;
            try
            {
                viewDataString = parcel.readString();
            }
            catch (Throwable ignored)
            {
            }
            viewData = parseViewData(viewDataString);
        }
        else
            viewData = null;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * EMPTY, IMAGE and any unmatched kind get a plain ImageBanner; each of the other eight kinds
     * gets a NativeImageBanner showing its own bundled drawable.
     */
    public static Fragment getBannerFragment(BannerData$BannerType type)
    {
        Fragment fragment;
        switch (type)
        {
            case EMPTY:
                fragment = new ImageBanner();
                break;
            case YOTA:
                fragment = new NativeImageBanner().setDrawableId(R.drawable.banner_yota);
                break;
            case TELE2:
                fragment = new NativeImageBanner().setDrawableId(R.drawable.banner_tele2);
                break;
            case TELETIE:
                fragment = new NativeImageBanner().setDrawableId(R.drawable.banner_teletie);
                break;
            case BEELINE:
                fragment = new NativeImageBanner().setDrawableId(R.drawable.banner_beeline);
                break;
            case VIPABONENT:
                fragment = new NativeImageBanner().setDrawableId(R.drawable.banner_vipabonent);
                break;
            case MTS:
                fragment = new NativeImageBanner().setDrawableId(R.drawable.banner_mts);
                break;
            case BEELINE_ALCATEL:
                fragment = new NativeImageBanner().setDrawableId(R.drawable.beeline_alcatel);
                break;
            case BEELINE_LENOVO:
                fragment = new NativeImageBanner().setDrawableId(R.drawable.beeline_lenovo);
                break;
            case IMAGE:
                fragment = new ImageBanner();
                break;
            default:
                fragment = new ImageBanner();
                break;
        }
        return fragment;
    }

    public void setFormData(FormData formData)
    {
        this.formData = formData;
        // Attaching form data is what puts the banner into the shared cache, so getFromCache finds
        // only banners that went through here.
        cache.put(id, this);
    }

    /**
     * Returns null for a null string and also for text that is not a valid JSON object.
     */
    private static JSONObject parseViewData(String viewData)
    {
        JSONObject result = null;
        if (viewData == null)
            return null;
        try
        {
            result = new JSONObject(viewData);
        }
        catch (JSONException ignore)
        {
        }
        return result;
    }

    public static BannerData$BannerType getBannerTypeFromString(String type)
    {
        // Matching is exact and case-sensitive. A null or unknown string falls back to IMAGE, and
        // only the literal empty maps to EMPTY.
        if (type == null)
            return BannerData$BannerType.IMAGE;
        else if (type.contentEquals("empty"))
            return BannerData$BannerType.EMPTY;
        else if (type.contentEquals("beeline_banner_3"))
            return BannerData$BannerType.BEELINE;
        else if (type.contentEquals("tele2_banner_2"))
            return BannerData$BannerType.TELE2;
        else if (type.contentEquals("teletie_banner_3"))
            return BannerData$BannerType.TELETIE;
        else if (type.contentEquals("yota_banner_3"))
            return BannerData$BannerType.YOTA;
        else if (type.contentEquals("vipabonent_banner_1"))
            return BannerData$BannerType.VIPABONENT;
        else if (type.contentEquals("mts_banner_1"))
            return BannerData$BannerType.MTS;
        else if (type.contentEquals("beeline_lenovo"))
            return BannerData$BannerType.BEELINE_LENOVO;
        else if (type.contentEquals("beeline_alcatel"))
            return BannerData$BannerType.BEELINE_ALCATEL;
        else
            return BannerData$BannerType.IMAGE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(bannerType.name());
        dest.writeString(bannerPlace.name());
        dest.writeString(downloadPath);
        dest.writeParcelable(formData, flags);
        // Written last so the parcel constructor can treat a missing trailing string as no view
        // data; null is written when there is no view data.
        dest.writeString(viewData != null ? viewData.toString() : null);
    }

    public static BannerData getFromCache(Integer id)
    {
        // A null id, or an id that never passed through setFormData, yields null.
        if (id != null)
            return cache.get(id);
        return null;
    }

    public static void loadCache(Context context, BannerPlace bannerPlace)
    {
        if (context != null)
            new BannerLoadTask2(context, bannerPlace).executeParallel();
    }

    public static void removeCache()
    {
        // Drops every cached banner, whatever its placement.
        cache.clear();
    }
}
