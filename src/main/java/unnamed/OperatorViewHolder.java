/*
 * Holds one row of the operator catalog list: it caches the caption TextView that OperatorsAdapter
 * fills in and registers itself as the row's click listener. A click reads the adapter position
 * and looks up the operator item at that index in the fragment's catalog data. It then opens the
 * catalog-operator screen with that item serialized under "data", adding the change to the back
 * stack.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.CatalogGeneralFragment;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.server.data.CatalogOperatorItem;

public class OperatorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView text;
    final CatalogGeneralFragment fragment;

    public OperatorViewHolder(CatalogGeneralFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        text = (TextView) itemView.findViewById(R.id.caption_text);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        CatalogOperatorItem item = CatalogGeneralFragment.getCatalogData(fragment).mOperatorItems.get(position);
        Bundle arguments = new Bundle();
        arguments.putSerializable("data", item);
        DrTariff_Main_Activity.changeMainFragment(fragment.getActivity(),
                FragmentType.CatalogOperator.setArguments(arguments), FragmentChangeType.AddToBackStack);
    }
}
