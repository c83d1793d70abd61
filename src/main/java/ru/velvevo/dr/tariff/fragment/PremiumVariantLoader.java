/*
 * Shows a loading layout and, once the view exists, starts PremiumVariantLoaderTask in parallel,
 * giving it this fragment and its activity. Any follow-up work happens inside that task.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;

import unnamed.PremiumVariantLoaderTask;

public class PremiumVariantLoader extends DrTariffFragment {
    @Override
    public FragmentType getType() {
        return FragmentType.PremiumVariantLoader;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.premium_fragment_variant_loader, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatActivity activity = getAppCompatActivity();
        new PremiumVariantLoaderTask(this, this, activity).executeParallel();
    }
}
