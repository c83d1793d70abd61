/*
 * Widget tutorial screen that declares its fragment type and inflates the web-view screen layout
 * without attaching it to the container; this class loads nothing into that view.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;

public class WidgetsTutorialFragment extends DrTariffFragment
{
    public WidgetsTutorialFragment()
    {
    }

    @Override
    public FragmentType getType()
    {
        return FragmentType.WidgetsTutorial;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.screen_webview, container, false);
    }
}
