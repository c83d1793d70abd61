/*
 * Adapter base that shows one placeholder row when the list is empty and otherwise passes counts,
 * view types, creation and binding to the subclass. While refreshing, the placeholder is hidden
 * and the real count, possibly zero, is reported. The final overrides check the subclass count to
 * choose between the real path and the placeholder path.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;

public abstract class EmptyRecyclerAdapterHelper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean refreshing = false;
    private String emptyText = "";

    public EmptyRecyclerAdapterHelper() {
    }

    public String getEmptyText() {
        return this.emptyText;
    }

    @Override
    public final int getItemCount() {
        if (refreshing) {
            return getNonEmptyItemCount();
        }
        int count = getNonEmptyItemCount();
        // Empty and not refreshing gives one placeholder row; e.g. 0 items gives a count of 1,
        // while 3 items gives 3.
        if (count == 0) {
            return 1;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int i) {
        if (refreshing) {
            return getNonEmptyItemViewType(i);
        }
        if (getNonEmptyItemCount() == 0) {
            // The placeholder row uses view type -1, distinct from the default type 0 of real
            // rows.
            return -1;
        }
        return getNonEmptyItemViewType(i);
    }

    public abstract int getNonEmptyItemCount();

    public int getNonEmptyItemViewType(int i) {
        return 0;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public abstract void onBindNonEmptyViewHolder(VH vh, int i);

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses by the current item count rather than the holder's view type, the same test that
        // onCreateViewHolder uses.
        if (getNonEmptyItemCount() > 0) {
            onBindNonEmptyViewHolder((VH) holder, position);
        } else {
            ((EmptyRecyclerAdapterHelper$EmptyViewHolder) holder).onBindItem(this.emptyText);
        }
    }

    public abstract VH onCreateNonEmptyViewHolder(ViewGroup viewGroup, int i);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (getNonEmptyItemCount() > 0) {
            return onCreateNonEmptyViewHolder(parent, viewType);
        }
        return new EmptyRecyclerAdapterHelper$EmptyViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.na, parent, false));
    }

    public void setEmptyText(String text) {
        this.emptyText = text;
        if (!this.refreshing) {
            // The placeholder is row 0, so only that row is rebound.
            notifyItemChanged(0);
        }
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Rebinds everything because the row count can change by the placeholder row.
        notifyDataSetChanged();
    }
}
