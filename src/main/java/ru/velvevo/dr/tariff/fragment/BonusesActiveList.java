/*
 * Shows the active bonus items for the current SIM slot in a recycler list, first from data the
 * getter already holds and then after a network refresh. onViewCreated builds the adapter, reads
 * the active SIM slot from PersonalInfoPreferences and takes the ActiveBonusesGetter for that
 * slot. It then fills the list through ensureContent and starts a refresh. onRefresh marks the
 * adapter as refreshing and hands requestCallback to the getter; completeRefresh clears that flag.
 * ensureContent, onRefresh and completeRefresh depend on onViewCreated having run, because
 * adapter2 and bonusesGetter are null until then.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.general.DrTariffRecyclerFragment;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerAdapter;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.ActiveBonusesGetter;
import ru.velvevo.dr.tariff.server.BonusesListItem;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.ui_elements.RecyclerViewDivider;

import unnamed.BonusesActiveListCallback;

public class BonusesActiveList extends DrTariffRecyclerFragment {
    private ActiveBonusesGetter bonusesGetter;
    private int simSlot = 0;
    /**
     * Built when the field is initialised and given this fragment, so it exists before any view
     * and before onRefresh can pass it to the getter.
     */
    private PersonalCabinetRequestCallback requestCallback = new BonusesActiveListCallback(this);
    private OptionsRecyclerAdapter adapter2;

    /**
     * Public static access to the private ensureContent and adapter2 for code outside the class;
     * both return or touch null state if used before onViewCreated.
     */
    public static void callLoadData(BonusesActiveList list) {
        list.ensureContent();
    }

    public static OptionsRecyclerAdapter getAdapter(BonusesActiveList list) {
        return list.adapter2;
    }

    @Override
    public FragmentType getType() {
        return FragmentType.BonusesList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_recycler_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        // Screen density is truncated to an int before it is passed on, so a density of 2.75
        // becomes 2 and 0.75 becomes 0.
        getRecyclerView().addItemDecoration(new RecyclerViewDivider(getActivity(), (int) getResources().getDisplayMetrics().density, 1));
        adapter2 = new OptionsRecyclerAdapter();
        // Edit mode is switched on, yet canEditItem returns false for every row.
        adapter2.setEditModeAvailable(true);
        setRecyclerAdapter(adapter2);

        PersonalInfoPreferences pref = PersonalInfoPreferences.getInstance(getActivity());
        simSlot = pref.getActiveSimSlot();
        bonusesGetter = ActiveBonusesGetter.getInstance(getActivity(), simSlot);

        // Cached data is shown first so the list is filled while the refresh started next is still
        // running.
        ensureContent();
        startRefresh();
    }

    private void ensureContent() {
        // The adapter keeps the getter's list reference as given; a null list gives a count of
        // zero rows.
        adapter2.setData(bonusesGetter.getDownloadedData());
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        adapter2.setRefreshing(true);
        bonusesGetter.requestBonuses(requestCallback);
    }

    @Override
    public void completeRefresh() {
        super.completeRefresh();
        adapter2.setRefreshing(false);
    }

    /**
     * Row count, items and bindings all come from mData; binding ignores the isEdit flag, so rows
     * look the same in and out of edit mode.
     */
    public static class OptionsRecyclerAdapter extends EditRecyclerAdapter<ViewHolder> {
        public List<BonusesListItem> mData;

        @Override
        public ViewHolder onCreateNonEmptyViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_options, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindEditViewHolder(ViewHolder holder, int position, boolean isEdit) {
            holder.onBindView(mData.get(position));
        }

        @Override
        public BonusesListItem getItem(int position) {
            return mData.get(position);
        }

        @Override
        public int getNonEmptyItemCount() {
            return (mData != null) ? mData.size() : 0;
        }

        @Override
        public boolean canEditItem(int position) {
            return false;
        }

        public void setData(List<BonusesListItem> data) {
            mData = data;
        }
    }

    /**
     * Holds one list_item_options row; the divider inside the row is always hidden, and rows are
     * separated by the item decoration added in onViewCreated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView costView;
        View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.text_field);
            costView = (TextView) itemView.findViewById(R.id.cost_field);
            dividerView = itemView.findViewById(R.id.divider);
            dividerView.setVisibility(View.GONE);
        }

        /**
         * The name is always set; the cost view is null-checked because the row layout may lack
         * it. A cost of 5 shows as "5 " plus the plural form chosen for 5, and a null cost hides
         * the view.
         */
        public void onBindView(BonusesListItem item) {
            nameView.setText(item.name);
            if (costView != null) {
                if (item.cost != null) {
                    String costStr;
                    costStr = item.cost + " " + costView.getResources().getQuantityString(R.plurals.bonuses_count, item.cost);
                    costView.setText(costStr);
                    costView.setVisibility(View.VISIBLE);
                }
                else {
                    costView.setVisibility(View.GONE);
                }

            }
        }
    }
}
