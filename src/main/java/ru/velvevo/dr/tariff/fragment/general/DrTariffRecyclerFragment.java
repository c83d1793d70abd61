/*
 * RecyclerFragment counterpart of DrTariffFragment: toolbar colour, elevation and title calls go
 * to a FragmentInterfaceImpl with the host AppCompatActivity or resources. Like
 * DrTariffListFragment it resets a child fragment manager field by reflection on detach and hands
 * its root view to ViewTools.removeTextViewSpanWatchers on stop. It adds setTitleString as a
 * second title setter.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.support.annotation.ColorInt;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;

import java.lang.reflect.Field;

import ru.velvevo.dr.tariff.ui_elements.ViewTools;

public abstract class DrTariffRecyclerFragment extends RecyclerFragment implements DrTariffFragmentInterface
{
    /**
     * Resolved once at class load from ListFragment's declared fields; stays null if the lookup
     * fails, making the onDetach reset a no-op.
     */
    private static final Field childFragmentManagerField;
    static
    {
        Field f = null;
        try
        {
            // getDeclaredField searches only the fields ListFragment declares itself, and
            // setAccessible lifts the access check for the later write.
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
        // Unlike the list variant, the title is resolved with the activity as the context and
        // nothing is logged.
        return delegate.getTitle(getAppCompatActivity(), getType());
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        if (childFragmentManagerField != null)
        {
            try
            {
                // Any exception from this reflective write is swallowed, so detach always
                // completes.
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
        super.onStart();
        // The superclass start runs first, then the delegate gets the host activity and this
        // fragment's type.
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

    public void setTitleString(CharSequence title)
    {
        // Forwards to the delegate's setTitleString, which the other two base fragments do not
        // expose.
        delegate.setTitleString(getAppCompatActivity(), title);
    }

    public void setToolbarColor(@ColorInt int color)
    {
        delegate.setToolbarColor(getAppCompatActivity(), color);
    }
}
