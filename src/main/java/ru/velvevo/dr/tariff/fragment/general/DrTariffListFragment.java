/*
 * ListFragment counterpart of DrTariffFragment: toolbar colour, elevation and title calls go to a
 * FragmentInterfaceImpl together with the host AppCompatActivity or resources. On detach it sets a
 * child fragment manager field to null by reflection when that field could be resolved, and on
 * stop it hands its root view to ViewTools.removeTextViewSpanWatchers.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.support.annotation.ColorInt;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.lang.reflect.Field;

import ru.velvevo.dr.tariff.ui_elements.ViewTools;

public abstract class DrTariffListFragment extends ListFragment implements DrTariffFragmentInterface
{
    /**
     * Resolved once when the class loads; stays null if the lookup fails, which turns the onDetach
     * reset into a no-op.
     */
    private static final Field childFragmentManagerField;
    static
    {
        Field f = null;
        try
        {
            // getDeclaredField searches only the fields declared by ListFragment itself, not
            // inherited ones, and setAccessible lifts the access check for the later write.
            f = ListFragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e)
        {
            // field not available, detach cleanup is skipped
        }
        childFragmentManagerField = f;
    }
    private FragmentInterfaceDelegate delegate = new FragmentInterfaceImpl();

    @Override
    public int getActionBarColor()
    {
        return delegate.getActionBarColor(getResources());
    }

    /**
     * Throws ClassCastException if the host is not an AppCompatActivity, and returns null while
     * the fragment is not attached.
     */
    public AppCompatActivity getAppCompatActivity()
    {
        return (AppCompatActivity) getActivity();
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

    @Override
    public CharSequence getTitle()
    {
        CharSequence t = delegate.getTitle(getContext(), getType());
        // Logs the class name followed directly by the title under the drtariff_title tag before
        // returning it.
        Log.d("drtariff_title", getClass().getCanonicalName() + t);
        return t;
    }

    @Override
    public void onDetach()
    {
        // The superclass detach runs first; any exception from the reflective write is swallowed,
        // so detach always completes.
        super.onDetach();
        if (childFragmentManagerField != null)
        {
            try
            {
                childFragmentManagerField.set(this, null);
            } catch (Exception e)
            {
                // ignore
            }
        }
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
    public void onStop()
    {
        super.onStop();

        // getView() may be null if no view was created; it is passed on as is.
        ViewTools.removeTextViewSpanWatchers(getView());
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
