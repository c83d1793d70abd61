/*
 * Holds the title view of one catalog row and opens that item's detail screen when the row is
 * tapped. onClick reads the item at the holder's current adapter position from the same operator
 * list the adapter binds from. It puts the item in a Bundle under "data" and asks the main
 * activity to swap in the catalog-item fragment, keeping the old one on the back stack.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.CatalogOperatorFragment;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.server.data.CatalogItem;

public class CatalogItemViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener {

	final CatalogOperatorFragment fragment;

	TextView title;

	public CatalogItemViewHolder(CatalogOperatorFragment fragment, View itemView) {
		super(itemView);

		this.fragment = fragment;

		title = (TextView) itemView.findViewById(R.id.tarif_name);

		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		final CatalogItem item = CatalogOperatorFragment.getOperatorItem(fragment)
				.mDataItems.get(getAdapterPosition());

		Bundle bundle = new Bundle();
		bundle.putSerializable("data", item);

		DrTariff_Main_Activity.changeMainFragment(fragment.getActivity(),
				FragmentType.CatalogItem.setArguments(bundle), FragmentChangeType.AddToBackStack);
	}

}
