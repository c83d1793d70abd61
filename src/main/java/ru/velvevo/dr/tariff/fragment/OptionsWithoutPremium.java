/*
 * Summarises the paid options of the active SIM slot and offers a button that opens the premium
 * purchase screen. onViewCreated binds the views, picks the slot's OptionsGetter and builds the
 * summary from cached data. It then posts ShowRefreshRunnable2 to the refresh layout and requests
 * fresh data with PremiumRefreshCallback. Swiping to refresh repeats that request. The static
 * accessors give those helper classes the refresh layout, the summary update and the premium
 * button. updateSummary switches between a count-and-total panel and a premium-only panel.
 */
package ru.velvevo.dr.tariff.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.OptionItem;
import ru.velvevo.dr.tariff.server.OptionsGetter;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;

import unnamed.PremiumRefreshCallback;
import unnamed.ShowRefreshRunnable2;

public class OptionsWithoutPremium extends DrTariffFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Prints at most two decimals and drops trailing zeros: 249.5 gives "249.5" and 100.0 gives
     * "100".
     */
    public static final DecimalFormat sDecimalFormat = new DecimalFormat("#.##");

    private int simSlot = 0;
    private SwipeRefreshLayout refreshLayout;
    private OptionsGetter optionsGetter;
    private PersonalCabinetRequestCallback callback = new PremiumRefreshCallback(this);
    /**
     * Reset on every resume; a click on the premium button logs the milliseconds elapsed since
     * then.
     */
    private long lastResumeTime;
    private TextView titleView;
    private TextView sumView;
    private View premiumButton;

    // Accessors for the callback and runnable classes
    public static SwipeRefreshLayout getRefreshLayout(OptionsWithoutPremium premium) {
        return premium.refreshLayout;
    }

    public static void updateSummaryOf(OptionsWithoutPremium premium) {
        premium.updateSummary();
    }

    public static View getPremiumButton(OptionsWithoutPremium premium) {
        return premium.premiumButton;
    }

    private void updateSummary() {
        int count = 0;
        // The float literal is widened to a double sum.
        double sum = 0.f;
        for (OptionItem option : optionsGetter.getDownloadedData()) {
            // Null and zero fees are skipped, so only paid options count. For example, fees 150,
            // null, 0 and 50 give count 2 and sum 200.
            if (option.fee == null || option.fee == 0.) continue;
            sum += option.fee;
            ++count;
        }

        // The test is strictly greater than 30, so a total of exactly 30 still shows the
        // premium-only panel.
        if (sum > 30.) {
            getView().findViewById(R.id.summary_content).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.only_premium_view).setVisibility(View.GONE);

            // The count is also passed as the format argument of the R.plurals.options string.
            SpannableString str = new SpannableString("У вас " + getResources().getQuantityString(R.plurals.options, count, count) + " на сумму");
            // Bolds from offset 17 for as many characters as the count has digits. A count of 12
            // gives characters 17 to 19.
            str.setSpan(new StyleSpan(Typeface.BOLD), 17, Integer.toString(count).length() + 17, 0);
            titleView.setText(str);
            sumView.setText(sDecimalFormat.format(sum));
        } else {
            getView().findViewById(R.id.summary_content).setVisibility(View.GONE);
            getView().findViewById(R.id.only_premium_view).setVisibility(View.VISIBLE);
        }

        // The button becomes visible whichever panel was chosen.
        premiumButton.setVisibility(View.VISIBLE);
    }

    private void openPremium() {
        DrTariff_Main_Activity.changeMainFragment(getActivity(),
                FragmentType.PremiumInApp.setArguments(
                        "from", 6
                ),
                true
        );
    }

    @Override
    public FragmentType getType() {
        return FragmentType.OptionsList;
    }

    @Override
    public void onClick(View v) {
        // Only the premium button is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.premium_button:
                // For example, a screen resumed 4500 ms before the click logs "time = 4500".
                FlurryEvents.writeEventWithParameter(getActivity(), "options_premium", "time = " + (System.currentTimeMillis() - lastResumeTime));
                openPremium();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_options_without_premium, container, false);
    }



    @Override
    public void onRefresh() {
        // Also called directly from onViewCreated, not only from the swipe gesture.
        optionsGetter.requestOptions(callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getActivity());
        simSlot = preferences.getActiveSimSlot();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        titleView = (TextView) view.findViewById(R.id.title_view);
        sumView = (TextView) view.findViewById(R.id.summary_view);
        optionsGetter = OptionsGetter.getInstance(getActivity(), simSlot);
        premiumButton = view.findViewById(R.id.premium_button);
        premiumButton.setOnClickListener(this);

        updateSummary();

        // Posting to the refresh layout queues the runnable behind the current layout pass instead
        // of running it during view creation.
        refreshLayout.post(new ShowRefreshRunnable2(this));
        // Starts a download right away, so cached figures are replaced once the callback receives
        // new data.
        onRefresh();
    }
}
