package ru.velvevo.dr.tariff.fragment;

import android.support.v7.widget.RecyclerView$ViewHolder;
import android.view.View;

/**
 * Row shown while more data loads. No views are bound, only the fragment reference.
 */
public class StatisticsCostsFragment$WaitBarViewHolder extends RecyclerView$ViewHolder {
    final StatisticsCostsFragment fragment;

    public StatisticsCostsFragment$WaitBarViewHolder(final StatisticsCostsFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
    }
}
