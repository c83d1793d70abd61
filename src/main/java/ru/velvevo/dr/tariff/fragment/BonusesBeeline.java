/*
 * Lets the user request enrolment in a bonus program for the active SIM slot. onViewCreated reads
 * whether the program is active from BonusesGetter and whether a request was sent from
 * PersonalInfoPreferences. It then shows the status text alone, the status text with the
 * request-sent message, or the request button. A click needs premium, and without it opens
 * PremiumInApp instead. With premium, the click switches the screen to the sent state and, unless
 * the server-side flag is already set, starts ActivateBonusProgramTask on a new thread.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.BonusesGetter;

import unnamed.ActivateBonusProgramTask;

public class BonusesBeeline extends DrTariffFragment implements View.OnClickListener {
    private int simSlot;
    private TextView statusText;
    private TextView requestButton;

    /**
     * Static accessor for the slot read in onViewCreated; until then it holds the default 0.
     */
    public static int getSimSlot(BonusesBeeline beeline) {
        return beeline.simSlot;
    }

    @Override
    public FragmentType getType() {
        return FragmentType.BonusesBeeline;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_bonuses_beeline, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PersonalInfoPreferences pref = PersonalInfoPreferences.getInstance(getActivity());
        simSlot = pref.getActiveSimSlot();
        boolean isEnabled = BonusesGetter.getInstance(getActivity(), simSlot).isBonusProgramActive();
        boolean isSent = pref.getSimValue(PersonalInfoPreferences.isBonusProgramRequestSent, simSlot);

        statusText = (TextView) view.findViewById(R.id.empty);
        requestButton = (TextView) view.findViewById(R.id.request_button);
        requestButton.setOnClickListener(this);
        // An active program takes priority over a sent request: active and sent together show the
        // status text with its layout text and hide the button.
        if (isEnabled) {
            statusText.setVisibility(View.VISIBLE);
            requestButton.setVisibility(View.GONE);
        }
        else if (isSent) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("Запрос отправлен. Дождитесь оповещения оператора и возвращайтесь в приложение.");
            requestButton.setVisibility(View.GONE);
        }
        else {
            statusText.setVisibility(View.GONE);
            requestButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Users without premium are sent to PremiumInApp with the argument "from" set to 8, and
        // this screen keeps its button.
        if (!DefaultPreferences.getInstance(getContext()).isPremiumEnabled()) {
            DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.PremiumInApp.setArguments("from", 8), true);
            return;
        }
        // The screen shows the sent state right away, before and regardless of what the background
        // task returns.
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("Запрос отправлен. Дождитесь оповещения оператора и возвращайтесь в приложение.");
        requestButton.setVisibility(View.GONE);

        PersonalInfoPreferences pref = PersonalInfoPreferences.getInstance(getActivity());
        // This flag differs from the isBonusProgramRequestSent flag read in onViewCreated and only
        // decides whether a new server request is started.
        boolean isSent = pref.getSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, simSlot);

        if (!isSent) {
            // The task gets this fragment and the preferences and runs on its own thread, off the
            // main thread.
            new Thread(new ActivateBonusProgramTask(this, pref)).start();
        }
    }
}
