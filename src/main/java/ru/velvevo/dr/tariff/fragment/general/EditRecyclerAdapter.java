/*
 * Adds a multi-select edit mode on top of the empty-state adapter. When edit mode is available, a
 * long click switches the mode on with that position selected and tells the listener. After that,
 * each click toggles a position in a sparse boolean map keyed by adapter position, and the map is
 * cleared when editing ends. The final bind method passes each position's flag to the holder
 * before the subclass binds it.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

public abstract class EditRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends EmptyRecyclerAdapterHelper<VH> {
    private EditRecyclerAdapter$OnEditModeChangedListener listener;
    /**
     * Positions mapped to true are selected. A toggled-off position stays in the map as a false
     * entry rather than being removed.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private boolean editModeEnabled = false;
    /**
     * The owner must set this to true, or long clicks never start edit mode.
     */
    private boolean editModeAvailable = false;

    public EditRecyclerAdapter() {
    }

    /**
     * Clears the selection and rebinds all rows but does not call the listener, so callers that
     * need the panel hidden must notify it themselves.
     */
    public final void endEdit() {
        if (editModeEnabled) {
            selectedItems.clear();
            editModeEnabled = false;
            notifyDataSetChanged();
        }
    }

    public abstract boolean canEditItem(int position);

    public abstract Object getItem(int position);

    /**
     * Returns null outside edit mode, so callers must check before reading.
     */
    public SparseBooleanArray getSelectedItems() {
        if (editModeEnabled) {
            return selectedItems;
        }
        return null;
    }

    public boolean isEditModeEnabled() {
        return editModeEnabled;
    }

    public abstract void onBindEditViewHolder(VH viewHolder, int idx, boolean selected);

    @Override
    public final void onBindNonEmptyViewHolder(VH viewHolder, int idx) {
        if (viewHolder instanceof EditViewHolder) {
            EditViewHolder editViewHolder = (EditViewHolder) viewHolder;
            boolean selected = selectedItems.get(idx);
            editViewHolder.setItemSelected(selected);
            onBindEditViewHolder(viewHolder, idx, selected);
            // The holder gets this adapter on each bind so that its click listeners can route back
            // here.
            editViewHolder.setParentAdapter(this);
        } else {
            onBindEditViewHolder(viewHolder, idx, false);
        }
    }

    /**
     * Returns true when the click was used as a selection toggle, which lets the holder skip its
     * normal click action.
     */
    public final boolean onItemClick(int position) {
        if (!editModeEnabled) {
            return false;
        }
        toggleItemSelection(position);
        return true;
    }

    public final boolean onItemLongClick(int position) {
        if (!editModeAvailable) {
            return false;
        }
        // A long click while already editing is still consumed but changes nothing.
        if (!editModeEnabled) {
            selectedItems.clear();
            selectedItems.put(position, true);
            editModeEnabled = true;
            notifyItemChanged(position);
            if (listener != null) {
                listener.onEditModeChanged(true);
            }
        }
        return true;
    }

    public void selectItem(int position) {
        if (editModeEnabled) {
            selectedItems.put(position, true);
            notifyItemChanged(position);
        }
    }

    public void setEditModeAvailable(boolean available) {
        editModeAvailable = available;
    }

    public void setEditModeEnabled(boolean enabled) {
        if (editModeEnabled != enabled) {
            if (!enabled) {
                endEdit();
            }
            // Enabling only sets the flag: no rows are rebound and no listener is called, so the
            // caller must select and notify itself, as enableEditMode in the fragment does.
            editModeEnabled = enabled;
        }
    }

    public void setOnEditModeChangedListener(EditRecyclerAdapter$OnEditModeChangedListener listener) {
        this.listener = listener;
    }

    public void toggleItemSelection(int position) {
        if (editModeEnabled) {
            if (selectedItems.get(position)) {
                selectedItems.put(position, false);
            } else {
                selectedItems.put(position, true);
            }
            notifyItemChanged(position);
        }
    }
}
