/*
 * Lists the downloaded options of the active SIM slot in an editable RecyclerView, showing either
 * only free options or only the rest, depending on the "isFreeOptions" argument. onViewCreated
 * builds the adapter and resolves the slot from the active-slot preference and its OptionsGetter.
 * It then filters the cached data through ensureContent, and for the paid list it starts a refresh
 * at once. onRefresh requests options with OptionsListRefreshCallback. Deleting goes from the
 * onDelete confirm dialog to DeleteOptionsConfirmListener, then to deleteOptions and
 * DeleteOptionsTask. The static accessors expose private state and methods to those helper
 * classes, which live in another package.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerAdapter;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment;
import ru.velvevo.dr.tariff.fragment.general.EditViewHolder;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.OptionItem;
import ru.velvevo.dr.tariff.server.OptionsGetter;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.ui_elements.RecyclerViewDivider;

import unnamed.DeleteOptionsConfirmListener;
import unnamed.DeleteOptionsTask;
import unnamed.OptionViewHolderClickListener;
import unnamed.OptionsListRefreshCallback;

public class OptionsList extends EditRecyclerFragment<OptionItem> {

    /**
     * Stays 0 until onViewCreated reads the active slot.
     */
    private int simSlot = 0;
    private OptionsGetter optionsGetter;
    private PersonalCabinetRequestCallback callback = new OptionsListRefreshCallback(this);
    /**
     * Set in every onResume and read by helper classes through getLastResumeTime.
     */
    private long lastResumeTime;
    private OptionsRecyclerAdapter adapter;
    /**
     * One list object is reused: ensureContent refills it in place, and the adapter holds the same
     * reference.
     */
    private ArrayList<OptionItem> items = new ArrayList<OptionItem>();
    /**
     * True keeps only options whose fee is exactly zero; false keeps every other option.
     */
    private boolean freeOptions = false;

    private void ensureContent() {
        items.clear();
        for (OptionItem option : optionsGetter.getDownloadedData()) {
            // A null fee counts as paid. For example, fee 0.0 goes to the free list, while fee 150
            // or a null fee goes to the paid list. The null test must come first, because
            // comparing with 0. unboxes the fee.
            if (freeOptions == (option.fee != null && option.fee == 0.)) {
                items.add(option);
            }
        }

        // Hands over the reference to items, so the adapter reads exactly what was just filtered.
        adapter.setData(items);
    }

    private void openPremiumFragment(ArrayList<OptionItem> items) {
        Bundle args = new Bundle();
        // The receiving fragment gets "from" 7 when the passed list has entries and 5 when it is
        // empty.
        if (items.size() > 0) {
            args.putInt("from", 7);
        } else {
            args.putInt("from", 5);
        }
        DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.PremiumInApp.setArguments(args), true);
    }

    // Accessors for the callback, task and listener classes
    public static void filterItemsOf(OptionsList list) {
        list.ensureContent();
    }

    public static void enableEditModeOf(OptionsList list, int position) {
        list.enableEditMode(position);
    }

    /**
     * Takes a raw ArrayList, so the element type is not checked when it is passed on.
     */
    public static void openPremiumFragmentOf(OptionsList list, ArrayList items) {
        list.openPremiumFragment(items);
    }

    public static OptionsRecyclerAdapter getAdapter(OptionsList list) {
        return list.adapter;
    }

    public static long getLastResumeTime(OptionsList list) {
        return list.lastResumeTime;
    }

    public static int getSimSlot(OptionsList list) {
        return list.simSlot;
    }

    public static ArrayList getItems(OptionsList list) {
        return list.items;
    }

    @Override
    public void completeRefresh() {
        super.completeRefresh();
        // Clears the refreshing state that onRefresh sets on the adapter.
        adapter.setRefreshing(false);
    }

    public void deleteOptions(ArrayList<OptionItem> items, EditRecyclerFragment.OnDeleteCallback onDeleteCallback) {
        // Runs the removal as a DeleteOptionsTask built with this fragment, the chosen items, the
        // shared getter and the caller's delete callback.
        new DeleteOptionsTask(this, this, items, optionsGetter, onDeleteCallback)
                .executeParallel();
    }

    @Override
    public FragmentType getType() {
        return FragmentType.OptionsList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_options_list, container, false);
    }

    @Override
    public void onDelete(ArrayList<OptionItem> items, EditRecyclerFragment.OnDeleteCallback onDeleteCallback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        // One listener serves both the yes and the no buttons, so it must tell them apart by the
        // button it receives.
        android.content.DialogInterface.OnClickListener listener = new DeleteOptionsConfirmListener(this, items, onDeleteCallback);
        dialog.setTitle("Вы уверены?");
        // Several items get a count message and one item gets its name. With zero items only the
        // title is set.
        if (items.size() > 1) {
            dialog.setMessage("Отключить " + items.size() + " опций?");
        } else if (items.size() == 1) {
            dialog.setMessage("Отключить опцию \"" + items.get(0).name + "\"?");
        }
        dialog.setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener)
                .show();
    }

    @Override
    public void onRefresh() {
        // The adapter shows refreshing before the request starts; completeRefresh switches it off
        // again.
        adapter.setRefreshing(true);
        optionsGetter.requestOptions(callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timestamp lets the helper classes measure time since the screen last came to the
        // front.
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The density is truncated to whole pixels for the divider, so a density of 2.75 gives a
        // thickness of 2.
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), (int) getResources().getDisplayMetrics().density, 1));

        adapter = new OptionsRecyclerAdapter(this);
        adapter.setEditModeAvailable(true);
        setRecyclerAdapter(adapter);

        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getActivity());
        // The slot comes from the active-slot preference, which OptionsCard writes before it
        // navigates here, not from arguments.
        simSlot = preferences.getActiveSimSlot();
        optionsGetter = OptionsGetter.getInstance(getActivity(), simSlot);

        Bundle args = getArguments();
        if (args != null) {
            freeOptions = args.getBoolean("isFreeOptions", false);
        }

        // Cached data is shown at once, before any refresh result arrives.
        ensureContent();

        // Only the paid list refreshes on open; the free list shows cached data until the user
        // refreshes.
        if (!freeOptions) {
            startRefresh();
            adapter.setEmptyText("На данный момент у Вас нет подключенных платных опций");
        } else {
            adapter.setEmptyText("На данный момент у Вас нет подключенных бесплатных опций");
        }

    }

    public static class OptionsRecyclerAdapter extends EditRecyclerAdapter<ViewHolder> {

        final OptionsList owner;
        public ArrayList<OptionItem> mData;

        public OptionsRecyclerAdapter(OptionsList owner) {
            this.owner = owner;
        }

        @Override
        public boolean canEditItem(int position) {
            // Returns false while data is unset or for a position past the end; otherwise it
            // follows the option's isRemovable flag.
            return mData != null && position < mData.size() && mData.get(position).isRemovable;
        }

        @Override
        public OptionItem getItem(int position) {
            return mData.get(position);
        }

        @Override
        public int getNonEmptyItemCount() {
            // Unset data counts as zero items, which leads the base adapter to its empty state
            // with the text from setEmptyText.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public void onBindEditViewHolder(ViewHolder holder, int position, boolean isInEditMode) {
            OptionItem item = mData.get(position);
            holder.onBindView(item);
        }

        @Override
        public ViewHolder onCreateNonEmptyViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_options, parent, false);
            return new ViewHolder(owner, view);
        }

        /**
         * Stores the given list itself, without copying it.
         */
        public void setData(ArrayList<OptionItem> items) {
            mData = items;
        }
    }

    public static class ViewHolder extends EditViewHolder {

        public final OptionsList owner;
        TextView nameView;
        TextView feeView;
        View removeButton;

        public ViewHolder(OptionsList owner, View itemView) {
            super(itemView);
            this.owner = owner;
            nameView = (TextView) itemView.findViewById(R.id.name_view);
            feeView = (TextView) itemView.findViewById(R.id.fee_view);
            removeButton = itemView.findViewById(R.id.remove_button);
        }

        public void onBindView(final OptionItem item) {
            nameView.setText(item.name);
            // A known fee is printed through Double's string form, so 150 shows as "150.0" before
            // the unit text. A null fee shows a fixed fallback message.
            if (item.fee != null) {
                feeView.setText(item.fee + " руб/мес");
            } else {
                feeView.setText("Уточните цену у оператора");
            }
            // Removable options get a visible remove button and can be selected in edit mode,
            // matching canEditItem in the adapter.
            if (item.isRemovable) {
                removeButton.setVisibility(View.VISIBLE);
                // A new listener is set on each bind because recycled holders are rebound to other
                // items.
                removeButton.setOnClickListener(new OptionViewHolderClickListener(this));
                setSelectable(true);
            } else {
                removeButton.setVisibility(View.GONE);
                setSelectable(false);
            }

        }

    }
}
