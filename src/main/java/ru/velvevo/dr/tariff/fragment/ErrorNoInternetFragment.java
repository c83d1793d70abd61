/*
 * Shows a no-internet screen with a button that opens the system settings. Each time the fragment
 * resumes, for instance after returning from settings, it checks connectivity with HttpsServer. If
 * the connection is back, it pops itself off the back stack. It then opens the fragment type
 * stored under the "nextFragment" argument, or, when none was given, pops one more back stack
 * entry.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.server.HttpsServer;

public class ErrorNoInternetFragment extends DrTariffFragment implements View.OnClickListener {

    @Override
    public FragmentType getType() {
        return FragmentType.ErrorNoInternet;
    }

    //**********************************************************************************************
    // Short desc       On button click
    //**********************************************************************************************
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGoToSettings:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
        }
    }

    //**********************************************************************************************
    // Short desc       On view creation
    //**********************************************************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_error_no_int, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        //----------------------------------------------------------------------------------------
        // Выставляем листенеры
        //----------------------------------------------------------------------------------------

        view.findViewById(R.id.btnGoToSettings).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(HttpsServer.isInternetAvailable(getActivity())) {

            Bundle args = getArguments();

            FragmentType type = null;

            if(args != null) {
                type = (FragmentType) args.getSerializable("nextFragment");
            }

            // Pops this error screen first, so the next fragment or the earlier screen replaces it
            // rather than stacking on top. With no internet nothing happens and the screen stays.
            getActivity().getSupportFragmentManager().popBackStack();

            if(type != null) {
                DrTariff_Main_Activity.changeMainFragment(getActivity(), type, true);
            } else {
                // With no target type, a second back stack entry is popped as well.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

    }
}
