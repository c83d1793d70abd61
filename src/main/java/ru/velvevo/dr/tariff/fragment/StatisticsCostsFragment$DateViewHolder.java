package ru.velvevo.dr.tariff.fragment;

import android.support.v7.widget.RecyclerView$ViewHolder;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.graphic.ActivityLk;

/**
 * Header row showing the day and full month name (sMonthFormat) for the entries that follow it.
 */
public class StatisticsCostsFragment$DateViewHolder extends RecyclerView$ViewHolder {
    TextView dateView;

    final StatisticsCostsFragment fragment;

    public StatisticsCostsFragment$DateViewHolder(final StatisticsCostsFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.dateView = ((TextView) itemView.findViewById(R.id.opened_date_label));
    }

    private void setDate(Date date) {
        this.dateView.setText(StatisticsCostsFragment.sMonthFormat.format(date));
    }

    public void onBindView(Activity activity) {
        setDate(activity.date);
    }

    public void onBindView(ActivityLk activity) {
        setDate(activity.date);
    }
}
