/*
 * Base fragment that uses reflection to set the support fragment's private child fragment manager
 * field to null on detach. On resume and stop it hands its view to ViewTools.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.lang.reflect.Field;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.ui_elements.ViewTools;

public abstract class GeneralFragment extends Fragment {
    private static final Field childFragmentManagerField;

    static {
        // If the field is not found, the reference stays null and onDetach skips the reset.
        Field declaredField;
        try {
            declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
            declaredField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            declaredField = null;
        }
        childFragmentManagerField = declaredField;
    }

    public AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }

    public int getSimSlotFromArgs() {
        // The first active SIM slot is the default, used when the arguments are missing or lack
        // "simSlot".
        int first = TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots()[0];
        if (getArguments() != null) {
            return getArguments().getInt("simSlot", first);
        }
        return first;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (childFragmentManagerField != null) {
            try {
                // Any reflection failure is swallowed, so this step never throws out of onDetach.
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewTools.resetEditTextContent(getView());
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewTools.removeTextViewSpanWatchers(getView());
    }
}
