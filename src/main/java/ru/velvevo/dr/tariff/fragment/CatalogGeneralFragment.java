/*
 * Lists catalog operators in a white recycler view, with the operator of the current SIM moved to
 * the front. The catalog is read from DefaultPreferences when the view is created and again on
 * each SIM slot change. The reorder runs before the OperatorsAdapter is installed, so the first
 * draw already shows that order. The adapter is given this fragment and can read the reordered
 * data through the static getCatalogData.
 */
package ru.velvevo.dr.tariff.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.general.DualSimRecyclerFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.server.data.CatalogData;
import ru.velvevo.dr.tariff.server.data.CatalogOperatorItem;
import ru.velvevo.dr.tariff.ui_elements.WrapContentLinearLayoutManager;

import unnamed.OperatorsAdapter;

public class CatalogGeneralFragment extends DualSimRecyclerFragment {

    private CatalogData catalogData;

    @Override
    public FragmentType getType() {
        return FragmentType.CatalogGeneral;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pagable_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        moveOperatorToTop(getCurrentSimSlot());

        getRecyclerView().setBackgroundColor(Color.WHITE);
        getRecyclerView().setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        setRecyclerAdapter(new OperatorsAdapter(this));
    }

    @Override
    public void onSimSlotChange(int simSlot) {
        moveOperatorToTop(simSlot);
    }

    /**
     * Reloads catalogData and moves the first item whose operator id matches the slot's operator
     * to index 0. For example, with [A, B, C] where C matches, the list becomes [C, A, B] and the
     * rest keep their relative order. If no item matches, the stored order stays.
     */
    private void moveOperatorToTop(int simSlot) {

        DefaultPreferences dataHolder = DefaultPreferences.getInstance(getActivity());
        catalogData = dataHolder.getValue(DefaultPreferences.CatalogInfoData);

        OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(getContext());
        int operatorId = operatorsHandler.getCurrentOperatorId(simSlot);

        // Move current operator item to the top
        for (int index = 0; index < catalogData.mOperatorItems.size(); ++index) {
            if (operatorsHandler.getOperatorIdByInnerName(
                    catalogData.mOperatorItems.get(index).mOperator) == operatorId) {
                CatalogOperatorItem item = catalogData.mOperatorItems.remove(index);
                catalogData.mOperatorItems.add(0, item);
                break;
            }
        }
        RecyclerView.Adapter adapter = getRecyclerAdapter();
        // The check covers the case where no adapter has been set yet; then only the data changes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static CatalogData getCatalogData(CatalogGeneralFragment fragment) {
        return fragment.catalogData;
    }
}
