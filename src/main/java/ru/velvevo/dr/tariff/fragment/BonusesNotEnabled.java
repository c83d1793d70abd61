/*
 * Shows the state of the operator bonus program for the active SIM slot and lets the user activate
 * it. onViewCreated picks the texts, icon and button from two things: a stored per-slot flag
 * saying whether an activation request was already sent, and the operator id. A click on the
 * action button sends users without premium to the premium fragment. For premium users it first
 * sends a USSD request when the operator id is 2 or 5. Then, if the flag is still unset, it
 * disables the button, shows the refresh spinner and starts an activation task, which reads the
 * views and the slot back through the static accessors.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

import unnamed.ActivateBonusProgramAsyncTask;

public class BonusesNotEnabled extends DrTariffFragment implements View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    private TextView statusText;
    private TextView descriptionText;
    /**
     * Read once in onViewCreated; onClick reuses it to look up the operator.
     */
    private int simSlot;

    // Accessors for the task started by this fragment
    public static int getSimSlot(BonusesNotEnabled fragment) {
        return fragment.simSlot;
    }

    public static TextView getStatusText(BonusesNotEnabled fragment) {
        return fragment.statusText;
    }

    public static TextView getDescriptionText(BonusesNotEnabled fragment) {
        return fragment.descriptionText;
    }

    public static SwipeRefreshLayout getRefreshLayout(BonusesNotEnabled fragment) {
        return fragment.refreshLayout;
    }

    public FragmentType getType() {
        return FragmentType.BonusesNotEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130903132, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_container);
        // Pull-to-refresh stays off; the layout is enabled only when a click starts the activation
        // task.
        refreshLayout.setEnabled(false);
        ImageView statusIcon = (ImageView) view.findViewById(R.id.img_status);
        statusText = (TextView) view.findViewById(R.id.txt_status);
        descriptionText = (TextView) view.findViewById(R.id.txt_description);
        TextView actionButton = (TextView) view.findViewById(R.id.btn_action);
        PersonalInfoPreferences pref = PersonalInfoPreferences.getInstance(getActivity());
        simSlot = pref.getActiveSimSlot();
        int operatorId = OperatorsHandler.getInstance(getActivity()).getCurrentOperatorId(simSlot);
        // A set flag means an activation request already went to the server for this slot.
        if (pref.getSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, simSlot)) {
            // запрос уже отправлен на сервер
            statusText.setText("Бонусная программа подключается");
            statusText.setVisibility(View.VISIBLE);
            descriptionText.setText("Запрос отправлен. Дождитесь оповещения оператора и возвращайтесь в приложение.");
            // Only operator ids 2 and 5 get a resend button; for any other id the button is
            // hidden, so no click can arrive.
            switch (operatorId) {
                case 2:
                case 5:
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(this);
                    actionButton.setText("Отправить запрос повторно");
                    break;
                default:
                    actionButton.setVisibility(View.GONE);
                    break;
            }
        } else {
            statusText.setText("Бонусная программа не активна");
            // Ids 2 and 5 share one icon and description, and id 1 gets another. Any other id gets
            // no icon, an empty description and the visible status text.
            switch (operatorId) {
                case 2:
                case 5:
                    statusIcon.setImageResource(2130837596);
                    statusText.setVisibility(View.GONE);
                    descriptionText.setText("Получайте 1 бонусный балл за каждые 30 рублей, потраченные на интернет и абонплату, и 6 рублей - на звонки и SMS. Баллы начисляются с 20 по 30 число следующего месяца.\n\nМы будем уведомлять Вас при увеличении бонусного счета на 100 баллов.\n\nИспользовать бонусные баллы можно прямо из приложения!");
                    actionButton.setText("Активировать МТС бонус!");
                    break;
                case 1:
                    statusIcon.setImageResource(2130837595);
                    statusText.setVisibility(View.GONE);
                    descriptionText.setText("Получайте 1 бонусный балл за каждые 3 рубля, потраченные на связь. Баллы начисляются с 10 по 20 число следующего месяца.\n\nМы будем уведомлять Вас при увеличении бонусного счета на 50 баллов.\n\nИспользовать бонусные баллы можно прямо из приложения!");
                    actionButton.setText("Активировать «Мегафон-Бонус!»");
                    break;
                default:
                    // A resource id of 0 leaves the image view with no drawable.
                    statusIcon.setImageResource(0);
                    statusText.setVisibility(View.VISIBLE);
                    descriptionText.setText("");
                    actionButton.setText("Включить бонусы!");
                    break;
            }
            // In this branch the button is shown and clickable for every operator.
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // Activation is open only to premium users.
                if (!DefaultPreferences.getInstance(getContext()).isPremiumEnabled()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 4);
                    DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.PremiumInApp.setArguments(bundle), true);
                    // This break leaves onClick, so a user without premium never reaches the
                    // activation task below.
                    break;
                } else {
                    boolean sended = false;
                    // Only ids 2 and 5 send a USSD request; for other ids sended stays false and
                    // the texts are left unchanged.
                    switch (OperatorsHandler.getInstance(getActivity()).getCurrentOperatorId(simSlot)) {
                        case 2:
                        case 5:
                            // The USSD manager is looked up with the slot read again from
                            // preferences, not the simSlot cached in onViewCreated.
                            if (UssdRequestManager.getInstance(PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot()).enableBonusProgram(getActivity())) {
                                FlurryEvents.writeEvent(getActivity(), "activate_bonus_program_command_repeat");
                                sended = true;
                            }
                            break;
                    }
                    if (sended) {
                        statusText.setText("Бонусная программа подключается");
                        descriptionText.setText("Запрос отправлен. Дождитесь оповещения оператора и возвращайтесь в приложение.");
                    }
                }

                PersonalInfoPreferences pref = PersonalInfoPreferences.getInstance(getActivity());
                // Reached only by premium users. Once the server flag is set, a later click only
                // resends the USSD request and starts no task.
                if (!pref.getSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, simSlot)) {
                    // Disabling the clicked button blocks a second task while this one runs; the
                    // task receives the button.
                    v.setEnabled(false);
                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(true);
                    new ActivateBonusProgramAsyncTask(this, pref, v).executeParallel();
                }
                break;
        }
    }
}
