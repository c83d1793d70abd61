/*
 * Shows a list of recommended options for the SIM slot stored in personal-info preferences and
 * tracks at most one selected row. On view creation it reads the active slot, takes the data the
 * getter has already downloaded, requests fresh options through a callback built with this
 * fragment and the getter, and attaches the adapter. It then picks an initial selection, either
 * from a "position" argument or by matching a "name" argument against item names. Tapping a row
 * toggles the selection and redraws through the adapter, which is also built with this fragment
 * and can read its state through the static accessors.
 */
package ru.velvevo.dr.tariff.fragment.old;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.DrTariffListFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.RecommendedOptionsGetter;
import ru.velvevo.dr.tariff.server.RecommendedOptionsGetter$Item;

import unnamed.RecommendedOptionsAdapter;
import unnamed.RecommendedOptionsCallback;

public class DrTariff_RecommendedOptionsList extends DrTariffListFragment implements AdapterView.OnItemClickListener {
    private int activeSimSlot = 0;
    /**
     * -1 means no row is selected; onItemClick and restoreSelection both rely on this sentinel.
     */
    private int selectedPosition = -1;
    private ArrayList<RecommendedOptionsGetter$Item> items = new ArrayList<RecommendedOptionsGetter$Item>();

    private BaseAdapter adapter = new RecommendedOptionsAdapter(this);

    public static int getSelectedPosition(DrTariff_RecommendedOptionsList fragment) {
        return fragment.selectedPosition;
    }

    /**
     * Replaces the list reference and returns the same list, so a caller can assign and use it in
     * one expression.
     */
    public static ArrayList<RecommendedOptionsGetter$Item> setItems(DrTariff_RecommendedOptionsList fragment, ArrayList<RecommendedOptionsGetter$Item> items) {
        fragment.items = items;
        return items;
    }

    public static ArrayList<RecommendedOptionsGetter$Item> getItems(DrTariff_RecommendedOptionsList fragment) {
        return fragment.items;
    }

    public static int getActiveSimSlot(DrTariff_RecommendedOptionsList fragment) {
        return fragment.activeSimSlot;
    }

    public static BaseAdapter getAdapter(DrTariff_RecommendedOptionsList fragment) {
        return fragment.adapter;
    }

    @Override
    public FragmentType getType() {
        return FragmentType.RecommendedOptionsList;
    }

    /**
     * Items are first set to the already downloaded data, so the list has content before the
     * request answers; the adapter is attached last.
     */
    private void loadOptions() {
        RecommendedOptionsGetter getter = RecommendedOptionsGetter.getInstance(getActivity(), activeSimSlot);
        items = getter.getDownloadedData();
        getter.requestOptions(new RecommendedOptionsCallback(this, getter));
        setListAdapter(adapter);
    }

    private void restoreSelection(Bundle arguments) {
        // An empty item list returns early and leaves the "name" argument in place, so a later
        // restoreState call can still match it once data arrives.
        if (arguments == null || items.size() <= 0 || !arguments.containsKey("name")) {
            return;
        }
        String name = arguments.getString("name");
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).name.contentEquals(name)) {
                selectedPosition = i;
                break;
            }
        }
        // The arguments are cleared only once a selection exists, so an unmatched name survives
        // for a retry.
        if (selectedPosition != -1) {
            arguments.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> stringAdapterView, View view, int position, long id) {
        // Tapping a new row selects and logs it, and tapping the selected row clears the
        // selection: with row 2 selected, tapping 2 gives -1, and tapping 4 gives 4 and logs
        // "position = 4, name = ...".
        if (selectedPosition != position) {
            selectedPosition = position;
            FlurryEvents.writeEventWithParameter(getActivity(), "recommended_option_click",
                    "position = " + position + ", name = " + items.get(position).name);
        } else {
            selectedPosition = -1;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setDivider(getResources().getDrawable(android.R.color.transparent));
        getListView().setVerticalScrollBarEnabled(false);
        // The same pixel size pads all four sides and sets the divider height, so the gap between
        // rows equals the edge margin.
        final int listViewPadding = getResources().getDimensionPixelSize(2131427444);
        getListView().setPadding(listViewPadding, listViewPadding, listViewPadding, listViewPadding);
        getListView().setDividerHeight(listViewPadding);
        getListView().setOnItemClickListener(this);

        // The slot must be read before loadOptions, because the getter instance is chosen per
        // slot.
        activeSimSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();

        loadOptions();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // "position" takes precedence over "name", and it is consumed even when rejected.
            if (arguments.containsKey("position")) {
                int position = arguments.getInt("position", 0);
                // The position is accepted only if it is below the adapter count at this moment,
                // which depends on the data already downloaded.
                if (position < adapter.getCount()) {
                    getListView().setSelection(position);
                    selectedPosition = position;
                }
                arguments.clear();
            } else {
                restoreSelection(arguments);
            }
        }
    }

    public static void restoreState(DrTariff_RecommendedOptionsList fragment, Bundle bundle) {
        fragment.restoreSelection(bundle);
    }

    public static class ViewHolder
    {
        final   DrTariff_RecommendedOptionsList list;

        public  View            container;
        public  TextView        nameView;
        public  TextView        priceView;
        public  TextView        periodView;

        public ViewHolder(DrTariff_RecommendedOptionsList list) {
            this.list = list;
        }
    }
}
