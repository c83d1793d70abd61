/*
 * Shows internet usage through the general graph fragment with its list turned off, so the list
 * hooks return placeholder values. After the view is made it loads the installed apps from the
 * package manager into a map keyed by package name.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.velvevo.dr.tariff.fragment.general.StatisticsGraphicGeneralFragment;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.InternetData;
import ru.velvevo.dr.tariff.preferences.CachePreferences.CachedView;
import ru.velvevo.dr.tariff.preferences.GraphicStatePreferences;

public class StatisticsInternetFragment extends StatisticsGraphicGeneralFragment<InternetData> {

    private final DecimalFormat numberFormat = new DecimalFormat("#.##");

    private Map<String, ApplicationInfo> installedApps;
    private PackageManager packageManager;

    public StatisticsInternetFragment() {
        super(CachedView.InternetList, GetterGraphicType.GT_Internet, GraphicStatePreferences.InternetSettings);
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        return null;
    }

    @Override
    public int getItemType(InternetData item) {
        return 0;
    }

    @Override
    public int getItemTypesCount() {
        return 1;
    }

    @Override
    public FragmentType getType() {
        return FragmentType.Statistics;
    }

    @Override
    public void onBindView(ViewHolder holder, InternetData item, int position) {

    }

    /**
     * Builds a new map on every call, so apps removed since the last call drop out; a repeated
     * package name keeps the last entry.
     */
    private void ensureContent() {
        installedApps = new HashMap<>();

        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);//get a list of installed apps.
        for (ApplicationInfo packageInfo : packages) {
            installedApps.put(packageInfo.packageName, packageInfo);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListDisabled(true);
        // The package manager must be set before ensureContent, which reads it; getActivity is
        // non-null while the view is being created.
        packageManager = getActivity().getPackageManager();
        ensureContent();
    }
}
