/*
 * Shows a single support topic, read from the serializable "data" argument, as a white recycler
 * list, with the topic title in the toolbar. Static accessors expose the topic. They also build an
 * argument bundle that carries the topic's advice item under "data", the key SupportAdviceFragment
 * reads.
 */
package ru.velvevo.dr.tariff.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.general.DrTariffRecyclerFragment;
import ru.velvevo.dr.tariff.server.data.SupportGeneralItem;
import ru.velvevo.dr.tariff.ui_elements.WrapContentLinearLayoutManager;

import unnamed.SupportConcreteAdapter;

public class SupportConcreteFragment extends DrTariffRecyclerFragment {
  private SupportGeneralItem item;

  /**
   * Builds a new bundle on each call; item is set only in onViewCreated, so calling this earlier
   * fails.
   */
  private Bundle ensureContent() {
    Bundle arguments = new Bundle();
    arguments.putSerializable("data", this.item.mAdviceItem);
    return arguments;
  }

  public static SupportGeneralItem getItem(final SupportConcreteFragment object) {
    return object.item;
  }

  public static Bundle getBuiltArguments(final SupportConcreteFragment object) {
    return object.ensureContent();
  }

  @Override public FragmentType getType() {
    return FragmentType.SupportConcrete;
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final
  Bundle savedInstanceState) {
    return inflater.inflate(R.layout.general_recycler_view, container, false);
  }

  @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Read first because the title and the adapter both depend on item.
    this.item = (SupportGeneralItem)this.getArguments().getSerializable("data");
    this.setTitle(this.item.mTitle);
    this.setRecyclerAdapter(new SupportConcreteAdapter(this));
    this.getRecyclerView().setBackgroundColor(Color.WHITE);
    this.getRecyclerView().setLayoutManager(new WrapContentLinearLayoutManager(this.getContext()));
  }
}
