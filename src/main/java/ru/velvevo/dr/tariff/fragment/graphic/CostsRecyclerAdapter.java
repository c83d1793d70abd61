/*
 * Adapts a costs list that shows either Activity or ActivityLk rows, chosen by isLkData. View type
 * 0 is the no-content row and 1 is the refresh row. Activity holder types are shifted up by 2, and
 * ActivityLk types follow them, so one view-type number identifies both the list and the creator's
 * own type. Lists of five or fewer items get a trailing refresh row unless their last item is a
 * WaitBar.
 */
package ru.velvevo.dr.tariff.fragment.graphic;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.graphic.ActivityLk;
import ru.velvevo.dr.tariff.graphic.ActivityType;

import unnamed.CostsViewHolder;

public class CostsRecyclerAdapter extends GraphicRecyclerAdapter {
	private List<Activity> activities;
	private List<ActivityLk> lkActivities;
	/**
	 * Every lookup reads only the list this flag selects; the other list is kept but not shown.
	 */
	private boolean isLkData = false;

	/**
	 * For example, if the activity creator reports 3 types, activity rows use view types 2 to 4
	 * and ActivityLk rows start at 5.
	 */
	private final int activityTypeOffset;
	private final int lkTypeOffset;

	/**
	 * Stays -1 until a positive height is set, and is passed to the no-content row.
	 */
	private int firstViewHeight = -1;

	private final GraphicListHolderCreator<Activity> activityHolderCreator;
	private final GraphicListHolderCreator<ActivityLk> lkHolderCreator;

	public CostsRecyclerAdapter(GraphicListHolderCreator<Activity> activityHolderCreator, GraphicListHolderCreator<ActivityLk> lkHolderCreator) {
		this.activityHolderCreator = activityHolderCreator;
		this.lkHolderCreator = lkHolderCreator;
		activityTypeOffset = 2;
		lkTypeOffset = activityTypeOffset + this.activityHolderCreator.getItemTypesCount();
	}

	/**
	 * Only Balance, Call, Sms, Web and Other items are editable; a null list or an out-of-range
	 * position gives false.
	 */
	@Override
	public boolean canEditItem(int position) {
		if (isLkData) {
			if (lkActivities != null && position < lkActivities.size()) {
				return isEditableType(lkActivities.get(position).type);
			}
		} else {
			if (activities != null && position < activities.size()) {
				return isEditableType(activities.get(position).type);
			}
		}
		return false;
	}

	private boolean isEditableType(ActivityType type) {
		switch (type) {
		case Balance:
		case Call:
		case Sms:
		case Web:
		case Other:
			return true;

		default:
			return false;
		}
	}

	/**
	 * Each item is removed with List.remove(Object), so matching uses equals and removes one
	 * occurrence per entry; the view is notified even when the list is null.
	 */
	public void deleteItems(ArrayList<Activity> items) {
		if (activities != null) {
			for (Activity item : items) {
				activities.remove(item);
			}
		}
		notifyDataSetChanged();
	}

	public void deleteLkItems(ArrayList<ActivityLk> items) {
		if (lkActivities != null) {
			for (ActivityLk item : items) {
				lkActivities.remove(item);
			}
		}
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		if (isLkData) {
			if (lkActivities != null && position < lkActivities.size()) {
				return lkActivities.get(position);
			}
		} else {
			if (activities != null && position < activities.size()) {
				return activities.get(position);
			}
		}
		return null;
	}

	public List<Activity> getListData() {
		return activities;
	}

	public List<ActivityLk> getListLkData() {
		return lkActivities;
	}

	/**
	 * Traced by case: 6 items gives 6, 3 items not ending in WaitBar gives 4 including the refresh
	 * row, and 3 ending in WaitBar gives 3. An empty list gives 1 for the no-content row, and a
	 * null list gives 0 while refreshing and 1 otherwise.
	 */
	public int getNonEmptyItemCount() {
		if (isLkData) {
			if (lkActivities != null) {
				if (lkActivities.size() > 5) {
					return lkActivities.size();
				}
				if (lkActivities.size() > 0) {
					if (lkActivities.get(lkActivities.size() - 1).type != ActivityType.WaitBar) {
						return lkActivities.size() + 1;
					}
					return lkActivities.size();
				}
				return 1;
			} else if (isRefreshing()) {
				return 0;
			}
		} else {
			if (activities != null) {
				if (activities.size() > 5) {
					return activities.size();
				}
				if (activities.size() > 0) {
					if (activities.get(activities.size() - 1).type != ActivityType.WaitBar) {
						return activities.size() + 1;
					}
					return activities.size();
				}
				return 1;
			} else if (isRefreshing()) {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * In-range positions map to the offset plus the creator's type, and a null or empty list gives
	 * 0. A position past a non-empty list, such as 3 with three items, gives the refresh row type
	 * 1.
	 */
	public int getNonEmptyItemViewType(int position) {
		if (isLkData) {
			if (lkActivities != null) {
				if (position < lkActivities.size()) {
					return lkTypeOffset + lkHolderCreator.getItemType(lkActivities.get(position));
				}
				if (lkActivities.size() <= 0) {
					return 0;
				}
			} else {
				return 0;
			}
		} else {
			if (activities != null) {
				if (position < activities.size()) {
					return activityTypeOffset + activityHolderCreator.getItemType(activities.get(position));
				}
				if (activities.size() <= 0) {
					return 0;
				}
			} else {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Drops both lists without notifying, so callers must trigger a redraw.
	 */
	public void invalidateData() {
		activities = null;
		lkActivities = null;
	}

	@Override
	public void onBindEditViewHolder(ViewHolder holder, int position, boolean editMode) {
		switch (getItemViewType(position)) {
		case 0: {
			CostsViewHolder costsHolder = (CostsViewHolder) holder;
			costsHolder.bindEmptyText(firstViewHeight);
			break;
		}
		case 1:
			break;
		default: {
			int viewType = getItemViewType(position);
			if (viewType < lkTypeOffset) {
				Activity act = activities.get(position);				
				activityHolderCreator.onBindView(holder, act, viewType - activityTypeOffset);
			} else {
				ActivityLk lkAct = lkActivities.get(position);				
				lkHolderCreator.onBindView(holder, lkAct, viewType - lkTypeOffset);
			}
			break;
		}
		}
	}

	@Override
	public ViewHolder onCreateNonEmptyViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder;
		switch (viewType) {
		case 0:
			holder = new CostsViewHolder(this, LayoutInflater.from(parent.getContext())
					.inflate(R.layout.history_no_content_layout, parent, false));
			break;
		case 1:
			holder = new CostsViewHolder(this, LayoutInflater.from(parent.getContext())
					.inflate(R.layout.history_refresh_layout, parent, false));
			break;
		default: {
			if (viewType < lkTypeOffset) {
				holder = activityHolderCreator.createViewHolder(LayoutInflater.from(parent.getContext()), parent, (viewType - activityTypeOffset));				
			} else {				
				holder = lkHolderCreator.createViewHolder(LayoutInflater.from(parent.getContext()), parent, (viewType - lkTypeOffset));
			}			
		}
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
	 * Does not notify the view; rows switch lists on the next data change.
	 */
	public void setIsLkData(boolean isLkData) {
		this.isLkData = isLkData;
	}

	public void setListData(List<Activity> data) {
		activities = data;
		notifyDataSetChanged();
	}

	public void setListLkData(List<ActivityLk> data) {
		lkActivities = data;
		notifyDataSetChanged();
	}
}
