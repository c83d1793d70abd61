/*
 * Adapts a list of bonus items to a recycler view that supports edit mode: it inflates one row per
 * item, binds each row through the view holder, and reports the number of real rows, counting a
 * null list as zero.
 */
package ru.velvevo.dr.tariff.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.velvevo.dr.tariff.fragment.general.EditRecyclerAdapter;
import ru.velvevo.dr.tariff.server.BonusesListItem;

public class BonusesList$OptionsRecyclerAdapter extends EditRecyclerAdapter<BonusesList$ViewHolder> {

	/**
	 * Holds the list passed to setData itself, so later changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public List<BonusesListItem> mData;

	@Override
	public BonusesList$ViewHolder onCreateNonEmptyViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(2130903216, parent, false);
		return new BonusesList$ViewHolder(v);
	}

	@Override
	public void onBindEditViewHolder(BonusesList$ViewHolder holder, int position, boolean selected)
	{
		holder.onBindView(mData.get(position));
	}

	public boolean canEditItem(int position)
	{
		// A null list, or a position at or past its size, makes the row not editable.
		return mData != null && position < mData.size();
	}

	public int getNonEmptyItemCount()
	{
		return mData != null ? mData.size() : 0;
	}

	public void setData(List<BonusesListItem> data)
	{
		mData = data;
	}

	public BonusesListItem getItem(int position)
	{
		// Unlike canEditItem, this does not check for a null list; a bad position throws from
		// List.get.
		return mData.get(position);
	}
}
