/*
 * Row holder that routes clicks on its item view to the edit adapter set during binding. A long
 * click on a selectable row starts edit mode when the adapter is not yet editing. A short click is
 * first offered to the adapter as a selection toggle, and the optional row listener runs only if
 * the adapter does not consume it.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class EditViewHolder extends RecyclerView.ViewHolder {
    private EditRecyclerAdapter parentAdapter;
    public View.OnClickListener mOnItemClickListener;
    /**
     * When false, the row cannot start edit mode, and if a row listener is set, clicks skip
     * selection and go to it.
     */
    private boolean selectable = true;

    class ItemLongClickListener implements View.OnLongClickListener {
        final EditViewHolder holder;

        ItemLongClickListener(EditViewHolder editViewHolder) {
            this.holder = editViewHolder;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true even when nothing happens, so the long press is always consumed.
            if (!this.holder.parentAdapter.isEditModeEnabled() && this.holder.selectable) {
                this.holder.parentAdapter.onItemLongClick(this.holder.getLayoutPosition());
            }
            return true;
        }
    }

    class ItemClickListener implements View.OnClickListener {
        final EditViewHolder holder;

        ItemClickListener(EditViewHolder editViewHolder) {
            this.holder = editViewHolder;
        }

        @Override
        public void onClick(View v) {
            // Without a row listener every click goes to the adapter; with one, unselectable rows
            // skip selection and go straight to the listener.
            if (this.holder.mOnItemClickListener == null || this.holder.selectable) {
                if (this.holder.parentAdapter.onItemClick(this.holder.getLayoutPosition())) {
                    return;
                }
            }
            if (this.holder.mOnItemClickListener != null) {
                this.holder.mOnItemClickListener.onClick(v);
            }
        }
    }

    // Accessors for the click listener classes
    public static boolean isSelectable(EditViewHolder holder) {
        return holder.selectable;
    }

    public static EditRecyclerAdapter getParentAdapter(EditViewHolder holder) {
        return holder.parentAdapter;
    }

    public EditViewHolder(View itemView) {
        super(itemView);
        itemView.setOnLongClickListener(new ItemLongClickListener(this));
        itemView.setOnClickListener(new ItemClickListener(this));
    }

    public EditRecyclerAdapter getParent() {
        return parentAdapter;
    }

    /**
     * Set by EditRecyclerAdapter each time it binds this holder.
     */
    void setParentAdapter(EditRecyclerAdapter adapter) {
        parentAdapter = adapter;
    }

    void setItemSelected(boolean selected) {
        // Selection is shown only through the item view's selected state.
        this.itemView.setSelected(selected);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
