/*
 * Shows the top-level support screen. When the view is created, it loads the stored support data
 * from default preferences and lists it in a white recycler view through an adapter that is given
 * this fragment. The static accessor returns that data, which stays null until onViewCreated has
 * run.
 */
package ru.velvevo.dr.tariff.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.general.DrTariffRecyclerFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.server.data.SupportData;
import ru.velvevo.dr.tariff.ui_elements.WrapContentLinearLayoutManager;

import unnamed.SupportGeneralAdapter;

public class SupportGeneralFragment extends DrTariffRecyclerFragment {

  private SupportData supportData;

  @Override public FragmentType getType() {
    return FragmentType.Help;
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle
      savedInstanceState) {
    return inflater.inflate(R.layout.general_recycler_view, container, false);
  }

  @Override public void onViewCreated(final View v, final Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);

    final DefaultPreferences instance = DefaultPreferences.getInstance(this.getActivity());
    // Reloaded each time the view is created, so a new view picks up whatever is stored at that
    // moment.
    this.supportData = instance.getValue(DefaultPreferences.SupportInfoData);
    this.getRecyclerView().setBackgroundColor(Color.WHITE);
    this.getRecyclerView().setLayoutManager(new WrapContentLinearLayoutManager(this.getContext()));
    // Set last, after supportData and the layout manager are in place.
    this.setRecyclerAdapter(new SupportGeneralAdapter(this));
  }

  public static SupportData getSupportData(final SupportGeneralFragment object) {
    return object.supportData;
  }
}
