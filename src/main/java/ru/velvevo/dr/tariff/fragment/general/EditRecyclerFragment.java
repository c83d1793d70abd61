/*
 * Hosts an edit adapter and shows a delete/cancel action panel while edit mode is on.
 * setRecyclerAdapter registers the fragment as the adapter's edit-mode listener; each change is
 * passed on to an optional outer listener and toggles the panel. On pause, the selected positions
 * are written into a private bundle under "checkedItemsList". When data arrives again,
 * onDataArrive replays them by enabling edit mode for the first index and selecting the rest.
 * Subclasses supply onDelete, which receives the selected items in position order together with a
 * completion callback.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

import unnamed.EditDeleteCallback;
import unnamed.EditToolbarClickListener;
import unnamed.ListEditHintDismissListener;

public abstract class EditRecyclerFragment<T> extends DrTariffRecyclerFragment implements EditRecyclerAdapter$OnEditModeChangedListener {
    private View actionPanel;
    /**
     * Shared by the delete and cancel buttons, which are wired up in onViewCreated.
     */
    private View.OnClickListener actionClickListener = new EditToolbarClickListener(this);
    private EditRecyclerAdapter$OnEditModeChangedListener editModeListener;
    private EditRecyclerFragment.OnDeleteCallback deleteCallback = new EditDeleteCallback(this);
    private boolean hintShown = false;
    /**
     * Guards onDataArrive so the saved selection is replayed only once; it is reset on pause and
     * when edit mode ends.
     */
    private boolean stateRestored = false;
    /**
     * Filled in onPause, read back in onDataArrive, and cleared when edit mode ends.
     */
    private Bundle savedState = new Bundle();

    /**
     * Static accessor that gives helper classes this fragment's delete callback.
     */
    public static EditRecyclerFragment.OnDeleteCallback getDeleteCallback(EditRecyclerFragment<?> fragment) {
        return fragment.deleteCallback;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<T> getDeletedItems() {
        // Walks every adapter position and collects those flagged true, so items come out in
        // position order; e.g. selections {4, 1} yield the item at 1, then the item at 4.
        ArrayList<T> deletedItems = new ArrayList<>();
        EditRecyclerAdapter<?> adapter = getEditAdapter();
        SparseBooleanArray selected = adapter.getSelectedItems();
        int size = adapter.getItemCount();
        for (int idx = 0; idx < size; idx++) {
            if (selected.get(idx)) {
                deletedItems.add((T) adapter.getItem(idx));
            }
        }
        return deletedItems;
    }

    public EditRecyclerAdapter<?> getEditAdapter() {
        return (EditRecyclerAdapter<?>) getRecyclerAdapter();
    }

    protected boolean isItemSelected(int idx) {
        // Outside edit mode the adapter returns no map, and every index counts as unselected.
        SparseBooleanArray sparseBooleanArray = getEditAdapter().getSelectedItems();
        return sparseBooleanArray != null && sparseBooleanArray.get(idx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130903184, container, false);
    }

    /**
     * Sources are tried in order: saved state, then own arguments, then the parent's arguments.
     * Each later source is tried only if no earlier one held a list. stateRestored ends true when
     * any of the three did.
     */
    protected void onDataArrive() {
        if (!stateRestored) {
            boolean z;
            if (restoreCheckedItems(savedState)) {
                z = true;
            } else {
                z = false;
            }
            if (z || restoreCheckedItems(getArguments())) {
                z = true;
            } else {
                z = false;
            }
            if (z || (getParentFragment() != null && restoreCheckedItems(getParentFragment().getArguments()))) {
                z = true;
            } else {
                z = false;
            }
            stateRestored = z;
        }
    }

    public abstract void onDelete(ArrayList<T> arrayList, EditRecyclerFragment.OnDeleteCallback onDeleteCallback);

    @Override
    public void onEditModeChanged(boolean enabled) {
        if (editModeListener != null) {
            editModeListener.onEditModeChanged(enabled);
        }
        if (enabled) {
            actionPanel.setVisibility(View.VISIBLE);
            return;
        }
        // Leaving edit mode drops the saved selection so that a later data arrival does not bring
        // it back.
        stateRestored = false;
        savedState.clear();
        actionPanel.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the next onDataArrive restore from savedState after resume.
        stateRestored = false;
        if (getEditAdapter().isEditModeEnabled()) {
            // The selection is saved only while editing; otherwise any stored indices are
            // discarded.
            setDeletedItems(savedState);
        } else {
            savedState.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionPanel = view.findViewById(R.id.primary_actions);
        actionPanel.findViewById(R.id.delete).setOnClickListener(actionClickListener);
        actionPanel.findViewById(R.id.cancel).setOnClickListener(actionClickListener);
    }

    protected void setDeletedItems(Bundle outArgs) {
        ArrayList<Integer> idxArray = new ArrayList<>();
        EditRecyclerAdapter<?> adapter = getEditAdapter();
        SparseBooleanArray selected = adapter.getSelectedItems();
        // Outside edit mode nothing is written, so the key stays absent and restoreCheckedItems
        // reports false for this bundle.
        if (selected != null) {
            int size = adapter.getItemCount();
            for (int idx = 0; idx < size; idx++) {
                if (selected.get(idx)) {
                    idxArray.add(Integer.valueOf(idx));
                }
            }
            outArgs.putIntegerArrayList("checkedItemsList", idxArray);
        }
    }

    public void setOnEditModeChangedListener(EditRecyclerAdapter$OnEditModeChangedListener listener) {
        editModeListener = listener;
    }

    @Override
    public void setRecyclerAdapter(RecyclerView.Adapter adapter) {
        // The previous adapter stops reporting to this fragment before the new one is installed.
        EditRecyclerAdapter<?> lastAdapter = getEditAdapter();
        if (lastAdapter != null) {
            lastAdapter.setOnEditModeChangedListener(null);
        }
        if (adapter instanceof EditRecyclerAdapter) {
            EditRecyclerAdapter<?> editAdapter = (EditRecyclerAdapter<?>) adapter;
            super.setRecyclerAdapter(editAdapter);
            editAdapter.setOnEditModeChangedListener(this);
            return;
        }
        // Any adapter that is not an EditRecyclerAdapter, null included, is rejected.
        throw new IllegalArgumentException("Required EditRecyclerAdapter");
    }

    protected void enableEditMode(int idx) {
        EditRecyclerAdapter<?> adapter = getEditAdapter();
        // setEditModeEnabled only raises the flag, so the item is selected explicitly and the
        // panel is shown through onEditModeChanged.
        adapter.setEditModeEnabled(true);
        adapter.selectItem(idx);
        onEditModeChanged(true);
    }

    public void showHint() {
        // Runs at most once per fragment instance, and only while the showListEditHint preference
        // is true.
        if (!hintShown && PersonalInfoPreferences.getInstance(getActivity()).getValue(PersonalInfoPreferences.showListEditHint).booleanValue()) {
            hintShown = true;
            new AlertDialog.Builder(getActivity()).setMessage(R.string.list_edit_hint).setPositiveButton(R.string.okay, null).setOnDismissListener(new ListEditHintDismissListener(this)).show();
            EditRecyclerAdapter<?> adapter = getEditAdapter();
            int size = adapter.getItemCount();
            // Starts edit mode on the first editable position; if no position can be edited, only
            // the dialog appears.
            for (int idx = 0; idx < size; idx++) {
                if (adapter.canEditItem(idx)) {
                    enableEditMode(idx);
                    return;
                }
            }
        }
    }

    private boolean restoreCheckedItems(Bundle inArgs) {
        int i = 0;
        if (inArgs == null || !inArgs.containsKey("checkedItemsList")) {
            return false;
        }
        // The first index turns edit mode on and the rest are added to it; e.g. a saved list [2,
        // 5] enables the mode with 2 selected, then selects 5. An empty list returns true without
        // enabling anything.
        Iterator<Integer> iterator = inArgs.getIntegerArrayList("checkedItemsList").iterator();
        while (iterator.hasNext()) {
            int idx = iterator.next().intValue();
            EditRecyclerAdapter<?> adapter = getEditAdapter();
            if (i == 0) {
                enableEditMode(idx);
                i = 1;
            } else {
                adapter.selectItem(idx);
            }
        }
        return true;
    }

    /**
     * Passed to onDelete; the implementation calls onDeleteComplete when its deletion has
     * finished.
     */
    public interface OnDeleteCallback {
        void onDeleteComplete();
    }
}
