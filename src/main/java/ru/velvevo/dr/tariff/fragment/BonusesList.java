/*
 * Lists the bonus options that can be enabled for the active SIM slot, with the current bonus
 * balance in the title. On view creation it builds the adapter, reads the slot, takes the cached
 * balance and list from a per-slot getter, and starts a refresh. The refresh callback and tasks
 * reach back into the fragment through the static accessors. The edit-mode delete action enables
 * the selected items: onDelete totals their cost, refuses when the known balance is lower, and
 * otherwise asks for confirmation. enableBonuses starts a parallel task, but only for a non-empty
 * selection.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.BonusesGetter;
import ru.velvevo.dr.tariff.server.BonusesListItem;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.ui_elements.RecyclerViewDivider;

import unnamed.BonusesListCallback;
import unnamed.EnableBonusesTask;
import unnamed.EnableBonusesDialogListener;

public class BonusesList extends EditRecyclerFragment<BonusesListItem> {
	
	/**
	 * Passed to the getter on each refresh; it holds a reference to this fragment.
	 */
	private PersonalCabinetRequestCallback bonusesRequestCallback = new BonusesListCallback(this);
	private int simSlot = 0;
    /**
     * Null while the getter has no balance; null skips both the cost check in onDelete and the
     * balance in the title.
     */
    private Integer bonuses;
    private BonusesGetter bonusesGetter;
	private BonusesList$OptionsRecyclerAdapter optionsAdapter;
    private long resumeTime;

    // Accessors for the callbacks and tasks of this fragment
    public static void updateTitleAndData(BonusesList list) {
        list.ensureContent();
    }

    public static BonusesList$OptionsRecyclerAdapter getOptionsAdapter(BonusesList list) {
        return list.optionsAdapter;
    }

    public static long getResumeTime(BonusesList list) {
        return list.resumeTime;
    }

    public static int getSimSlot(BonusesList list) {
        return list.simSlot;
    }

    public static void openPremiumFragment(BonusesList list) {
        list.openPremiumFragment();
    }
	
	public FragmentType getType() {
		return FragmentType.BonusesList;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130903069, container, false);
    }
	
	@Override
	public void onDelete(final ArrayList<BonusesListItem> items, EditRecyclerFragment.OnDeleteCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		EnableBonusesDialogListener listener = new EnableBonusesDialogListener(this, items,  callback);
		// Example: items costing 100 and 250 with a balance of 300 give costSum 350 > 300, so the
		// shortage dialog shows and nothing is enabled.
		int costSum = 0;
		for (BonusesListItem item : items) {
			costSum += item.cost;
		}
        Resources resources = getResources();
		// An unknown (null) balance skips the check and goes straight to confirmation.
		if (bonuses != null && costSum > bonuses) {
			builder.setTitle("Мало бонусных баллов");
			if (items.size() > 1) {
				builder.setMessage("Вам не хватает бонусных баллов для покупки " + items.size() + " опций на общую стоимость в " + costSum + " " + resources.getQuantityString(2131689472,costSum) + ".\n" + "Текущий баланс: " + bonuses);
			} else {
				builder.setMessage("Вам не хватает бонусных баллов для покупки бонуса \"" + items.get(0).name + "\" стоимостью " + costSum + " " + resources.getQuantityString(2131689472,costSum) + ".\n" + "Текущий баланс: " + bonuses);			
			}
			// The shortage dialog has only a negative button with no listener, so the callback is
			// not handed on from this path.
			builder.setNegativeButton(2131231046, null).show();
		} else {
			builder.setTitle("Вы уверены?");
			// With an empty selection neither message is set, but the dialog still shows its title
			// and buttons.
			if (items.size() > 1) {
				builder.setMessage("Подключить " + items.size() + " опций на общую стоимость в " + costSum + " " + resources.getQuantityString(2131689472,costSum) + "?");
			} else if (items.size() == 1) {
				builder.setMessage("Подключить бонус \"" + items.get(0).name + "\"?");
			}
			// Both buttons share one listener, which was built with the selected items and the
			// callback.
			builder.setPositiveButton(android.R.string.yes, listener).setNegativeButton(android.R.string.no, listener).show();
		}
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getRecyclerView().setItemAnimator(new DefaultItemAnimator());
		// The screen density is truncated to an int before it is passed on, so a density of 1.5
		// becomes 1.
		getRecyclerView().addItemDecoration(new RecyclerViewDivider(getActivity(), (int) getResources().getDisplayMetrics().density, LinearLayoutManager.VERTICAL));
        optionsAdapter = new BonusesList$OptionsRecyclerAdapter();
        optionsAdapter.setEditModeAvailable(true);
        optionsAdapter.setEmptyText("На данный момент у Вас нет подключаемых бонусов");
        setRecyclerAdapter(optionsAdapter);
        simSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();
        bonusesGetter = BonusesGetter.getInstance(getActivity(), simSlot);
        // ensureContent needs both the adapter and the getter set above, so it must come after
        // them; cached data shows at once, and startRefresh then asks for fresh data.
        ensureContent();
        startRefresh();
	}

    @Override
    public void onResume() {
        super.onResume();
        // Stored for the callbacks and tasks, which read it through getResumeTime.
        resumeTime = System.currentTimeMillis();
    }
	
    @Override
    public void onRefresh() {
        // The spinner stays on until completeRefresh turns it off.
        optionsAdapter.setRefreshing(true);
        bonusesGetter.requestBonuses(bonusesRequestCallback);
    }
    
	public void completeRefresh() {
		super.completeRefresh();
        optionsAdapter.setRefreshing(false);
	}

    public void enableBonuses(ArrayList<BonusesListItem> items, EditRecyclerFragment.OnDeleteCallback callback) {
		// An empty selection starts no task, and the callback is not called.
		if (items.size() > 0) {
			EnableBonusesTask task = new EnableBonusesTask(this, this, items,  callback);
        	task.executeParallel();
		}
    }
    
	private void ensureContent() {
        bonuses = bonusesGetter.getBonuses();
        if (bonuses != null) {
            Resources resources = getResources();
            // For a balance of 120 the title becomes the type title, then " (120 ", the plural
            // word for 120, and ")".
            setTitle(getType().getTitle(getContext()) + " (" + bonuses.toString() + " " + resources.getQuantityString(2131689472, bonuses) + ")");
        } else {
        	setTitle(getType().getTitle(getContext()));
        }
        // The downloaded data may be null, which the adapter counts as zero rows.
        optionsAdapter.setData(bonusesGetter.getDownloadedData());
        optionsAdapter.notifyDataSetChanged();
	}

    private void openPremiumFragment() {
        Bundle bundle = new Bundle();
        // Opens the premium fragment with "from" set to 1 in its arguments.
        bundle.putInt("from", 1);
        DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.PremiumInApp.setArguments(bundle), true);
    }
}
