/*
 * Base for the app's plain fragments: toolbar colour, elevation and title calls go to a
 * FragmentInterfaceImpl, each call passing the resources, context or host activity it needs.
 * Subclasses supply getType, which keys the title and the delegate's start-up work. getTabs only
 * works when the host is a DrTariff_Main_Activity.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.support.annotation.ColorInt;
import android.support.design.widget.TabLayout;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;

public abstract class DrTariffFragment extends GeneralFragment implements DrTariffFragmentInterface
{
    private FragmentInterfaceDelegate delegate = new FragmentInterfaceImpl();

    @Override
    public int getActionBarColor()
    {
        return delegate.getActionBarColor(getResources());
    }

    @Override
    public float getDefaultElevation()
    {
        return delegate.getDefaultElevation(getResources());
    }

    @Override
    public Float getElevation()
    {
        return delegate.getElevation();
    }

    public TabLayout getTabs()
    {
        // The cast throws ClassCastException when the host activity is any other class.
        return ((DrTariff_Main_Activity) getAppCompatActivity()).getTabs();
    }

    @Override
    public CharSequence getTitle()
    {
        // The title is resolved by the delegate from this fragment's getType().
        return delegate.getTitle(getContext(), getType());
    }

    @Override
    public void onMenuKeyDown() {}

    @Override
    public void onStart()
    {
        // The superclass start runs first, then the delegate gets the host activity and this
        // fragment's type.
        super.onStart();
        delegate.onStart(getAppCompatActivity(), getType());
    }

    @Override
    public void setElevation(float elevation)
    {
        delegate.setElevation(getAppCompatActivity(), elevation);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        delegate.setTitle(getAppCompatActivity(), title);
    }

    public void setToolbarColor(@ColorInt int color)
    {
        delegate.setToolbarColor(getAppCompatActivity(), color);
    }
}
