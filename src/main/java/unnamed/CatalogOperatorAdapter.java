/*
 * Feeds a RecyclerView with the catalog items of the fragment's operator. Both the count and the
 * binding read getOperatorItem(fragment).mDataItems on every call, so the adapter keeps no copy
 * and shows changes only after it is notified. Each row is a CatalogItemViewHolder, which reads
 * the same list again when tapped.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.CatalogOperatorFragment;
import ru.velvevo.dr.tariff.server.data.CatalogItem;

public class CatalogOperatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	final CatalogOperatorFragment fragment;

	public CatalogOperatorAdapter(CatalogOperatorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CatalogItemViewHolder(
				fragment,
				LayoutInflater.from(fragment.getContext())
						.inflate(
								R.layout.item_recyclerview_catalog,
								parent,
								false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
	                             int position) {

		final CatalogItem item =
				CatalogOperatorFragment.getOperatorItem(fragment).mDataItems.get(position);

		((CatalogItemViewHolder) holder).title.setText(item.mTitle);
	}

	@Override
	public int getItemCount() {
		return CatalogOperatorFragment.getOperatorItem(fragment).mDataItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		// There is a single view type, since every row is inflated from the same layout.
		return 0;
	}

}
