/*
 * Shows the catalog of one operator in a white recycler view, titled with the operator's outer
 * name. The CatalogOperatorItem comes serialized under the "data" argument. It is read in
 * onViewCreated before the CatalogOperatorAdapter is created, and the adapter, which is given this
 * fragment, can reach it through the static getOperatorItem. SIM slot changes leave the screen as
 * it is.
 */
package ru.velvevo.dr.tariff.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.general.DualSimRecyclerFragment;
import ru.velvevo.dr.tariff.server.data.CatalogOperatorItem;
import ru.velvevo.dr.tariff.ui_elements.WrapContentLinearLayoutManager;

import unnamed.CatalogOperatorAdapter;

public class CatalogOperatorFragment extends DualSimRecyclerFragment {

    private CatalogOperatorItem operatorItem;


    @Override
    public FragmentType getType() {
        return FragmentType.CatalogOperator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pagable_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        operatorItem = (CatalogOperatorItem) getArguments().getSerializable("data");

        OperatorsHandler handler = OperatorsHandler.getInstance(getContext());
        setTitle(handler.getOperatorOuterName(operatorItem.mOperator));

        getRecyclerView().setBackgroundColor(Color.WHITE);
        getRecyclerView().setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        setRecyclerAdapter(new CatalogOperatorAdapter(this));
    }

    @Override
    public void onSimSlotChange(int simSlot) { }

    public static CatalogOperatorItem getOperatorItem(CatalogOperatorFragment fragment) {
        return fragment.operatorItem;
    }
}
