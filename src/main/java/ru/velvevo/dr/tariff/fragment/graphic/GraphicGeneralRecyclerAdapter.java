/*
 * Adapts the statistics list so that position 0 is a chart header and positions from 1 hold items
 * of type T at index position minus 1. The header uses type 1 for a pie chart and type 2 for a
 * linear chart, chosen by isLinear. It uses type 3 when that chart's data are present but their
 * valueSum total is zero or less. Item rows use type 0 and are created and bound by the holder
 * creator with its own type 0. Chart data and the header height redraw only row 0, while list data
 * redraw everything.
 */
package ru.velvevo.dr.tariff.fragment.graphic;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter.GraphicDataInfo;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;

import unnamed.GraphicGeneralViewHolder;

public class GraphicGeneralRecyclerAdapter<T> extends GraphicRecyclerAdapter {
	private AsyncPieDataGetter.GraphicData pieData;
	private AsyncLinearDataGetter.GraphicData linearData;
	private List<T> listData;
	private boolean isLinear = false;

	private final View.OnClickListener clickListener;
	private final GraphicListHolderCreator holderCreator;

	/**
	 * Stays -1 until a positive height is set, and is passed to every header holder.
	 */
	private int firstViewHeight = -1;

	public GraphicGeneralRecyclerAdapter(View.OnClickListener clickListener, GraphicListHolderCreator<T> holderCreator) {
		this.clickListener = clickListener;
		this.holderCreator = holderCreator;
	}

	/**
	 * Adds up valueSum over all entries. For example, sums of 0 and 0 count as empty, while 2.5
	 * and 0 do not. Null data counts as not empty.
	 */
	private boolean isLinearDataEmpty() {
		if (linearData != null) {
			double sum = 0;
			for (GraphicDataInfo info : linearData.info) {
				sum += info.valueSum;
			}
			if (sum <= 0) {
				return true;
			}
		}
		return false;
	}

	private boolean isPieDataEmpty() {
		if (pieData != null) {
			double sum = 0;
			for (AsyncPieDataGetter.GraphicDataInfo info : pieData.info) {
				sum += info.valueSum;
			}
			if (sum <= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Excludes the header; with 3 items, positions 1 to 3 are editable.
	 */
	public boolean canEditItem(int position) {
		return listData != null && position > 0 && position < listData.size() + 1;
	}

	public void deleteItems(ArrayList<T> items) {
		if (listData != null) {
			for (T item : items) {
				listData.remove(item);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Position 0 is the header and has no item, and later positions shift down by one.
	 */
	public T getItem(int position) {
		if (position == 0) {
			return null;
		}
		return listData.get(position - 1);
	}

	/**
	 * Adds the header to the item count; a null list gives 0 while refreshing and 1 otherwise.
	 */
	public int getNonEmptyItemCount() {
		if (listData != null) {
			return listData.size() + 1;
		}
		return isRefreshing() ? 0 : 1;
	}

	/**
	 * Traced by case: linear with a positive sum gives 2, pie with a positive sum gives 1, a zero
	 * sum gives 3, and any position above 0 gives 0.
	 */
	public int getNonEmptyItemViewType(int position) {
		if (position == 0) {
			if (isLinear) {
				if (!isLinearDataEmpty()) {
					return 2;
				}
			} else {
				if (!isPieDataEmpty()) {
					return 1;
				}
			}
			return 3;
		}
		return 0;
	}

	public void invalidateData() {
		pieData = null;
		linearData = null;
		listData = null;
	}

	@Override
	public void onBindEditViewHolder(ViewHolder holder, int position, boolean editMode) {
		switch (getItemViewType(position)) {
		case 0:
			holderCreator.onBindView(holder, listData.get(position - 1), 0);
			break;
		case 1:
			((GraphicViewHolder) holder).onBindItem(pieData, firstViewHeight);
			break;
		case 2:
			((LinearGraphicViewHolder) holder).onBindItem(linearData, firstViewHeight);
			break;
		// When both linear and pie data are present, the linear data are shown.
		case 3: {
			GraphicGeneralViewHolder headHolder = ((GraphicGeneralViewHolder) holder);
			if (linearData != null) {
				headHolder.bindLinearData(linearData, firstViewHeight);
				break;
			}
			if (pieData != null) {
				headHolder.bindPieData(pieData, firstViewHeight);
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public ViewHolder onCreateNonEmptyViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder;
		switch (viewType) {
		case 1: {
			View v1 = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.graphic_statistics_info_layout, parent, false);
			holder = new GraphicViewHolder(v1, clickListener);
			break;
		}
		case 2: {
			View v1 = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.graphic_statistics_linear_info_layout, parent, false);
			holder = new LinearGraphicViewHolder(v1, clickListener);
			break;
		}
		case 3: {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.graphic_general_info_layout,
					parent, false);
			holder = new GraphicGeneralViewHolder(this, v, clickListener);
			break;
		}
		default:
			holder = holderCreator.createViewHolder(LayoutInflater.from(parent.getContext()), parent, 0);
			break;
		}
		return holder;
	}

	@Override
	public void setFirstViewHeight(int height) {
		if (height > 0 && firstViewHeight != height) {
			firstViewHeight = height;
			notifyItemChanged(0);
		}
	}

	/**
	 * Only the header row is redrawn, and list rows keep their state.
	 */
	public void setGraphicData(AsyncPieDataGetter.GraphicData pieData) {
		this.pieData = pieData;
		notifyItemChanged(0);
	}

	/**
	 * Does not notify; the header type is recomputed on the next redraw of row 0.
	 */
	public void setIsLinear(boolean isLinear) {
		this.isLinear = isLinear;
	}

	public void setLinearGraphicData(AsyncLinearDataGetter.GraphicData linearData) {
		this.linearData = linearData;
		notifyItemChanged(0);
	}

	public void setListData(List<T> data) {
		listData = data;
		notifyDataSetChanged();
	}
}
