/*
 * Shows the promotion screen for the paid optimizer. On view creation it shows the stored yearly
 * economy text if there is any, then starts TariffEconomyTask in parallel with this fragment as an
 * argument. refreshPromoText lets outside code apply the stored text again. The button replaces
 * the back stack with the premium purchase screen, tagged FROM_PAID_OPTIMIZER.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

import unnamed.TariffEconomyTask;

public class PremiumTariffPromoteFragment extends DrTariffFragment implements View.OnClickListener {
    private TextView promoTextView;

    @Override
    public FragmentType getType() {
        return FragmentType.TariffPromote;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.premium_fragment_promote, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        promoTextView = (TextView) view.findViewById(R.id.tariffPromoTextView);

        view.findViewById(R.id.premiumButton).setOnClickListener(this);

        AppCompatActivity activity = getAppCompatActivity();
        applyPromoText(activity);

        new TariffEconomyTask(this, this, activity)
                .executeParallel();
    }

    /**
     * An empty stored text hides the view completely, so no blank line is left. The stored value
     * must be non-null because its length is read directly.
     */
    private void applyPromoText(AppCompatActivity activity) {
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(activity);
        String promoText = preferences.getValue(PersonalInfoPreferences.TarffEconomyYearText);
        if (promoText.length() > 0) {
            promoTextView.setText(promoText);
            promoTextView.setVisibility(View.VISIBLE);
        } else {
            promoTextView.setVisibility(View.GONE);
        }
    }

    public static void refreshPromoText(PremiumTariffPromoteFragment f, AppCompatActivity activity) {
        f.applyPromoText(activity);
    }

    @Override
    public void onClick(View v) {
        // Tagging the origin as FROM_PAID_OPTIMIZER makes the purchase screen return to
        // OptimizerSlides when it finishes.
        DrTariff_Main_Activity.changeMainFragment(getActivity(),
                FragmentType.PremiumTest.setArguments("from", PremiumOptimizerFragment.FROM_PAID_OPTIMIZER),
                FragmentChangeType.ReplaceBackStack);
    }
}
