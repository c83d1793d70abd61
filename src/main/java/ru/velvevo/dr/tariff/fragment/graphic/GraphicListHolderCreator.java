/*
 * Supplies row holders to a list adapter: the adapter asks getItemType for each item, creates a
 * holder for that type and binds the item with the same type. getItemTypesCount sizes the type
 * range.
 */
package ru.velvevo.dr.tariff.fragment.graphic;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface GraphicListHolderCreator<T> {
	ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int type);
	int getItemType(T item);
	int getItemTypesCount();
	void onBindView(ViewHolder holder, T data, int type);

}
