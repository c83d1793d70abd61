/*
 * Holds the name and cost views of one bonus row and fills them from an item, writing the cost as
 * a number followed by the plural word that a quantity string resource picks for that number.
 */
package ru.velvevo.dr.tariff.fragment;

import android.view.View;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.general.EditViewHolder;
import ru.velvevo.dr.tariff.server.BonusesListItem;

public class BonusesList$ViewHolder extends EditViewHolder {

	TextView nameView;
	TextView costView;
	View divider;

	public BonusesList$ViewHolder(View v)
	{
		super(v);
		nameView = (TextView) v.findViewById(R.id.name);
		costView = (TextView) v.findViewById(R.id.cost);
		divider = v.findViewById(R.id.divider);
		// The row's own divider is hidden from the moment the holder is built.
		divider.setVisibility(View.GONE);
	}

	public void onBindView(BonusesListItem item)
	{
		nameView.setText(item.name);
		// For a cost of 5 this gives "5 " followed by the plural form the resource picks for 5.
		costView.setText(item.cost + " " + costView.getResources().getQuantityString(2131689472,item.cost));
	}
}
