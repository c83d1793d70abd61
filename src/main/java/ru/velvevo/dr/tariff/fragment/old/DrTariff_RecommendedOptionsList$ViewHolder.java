package ru.velvevo.dr.tariff.fragment.old;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the views of one list row, together with the fragment that owns the list.
 */
public class DrTariff_RecommendedOptionsList$ViewHolder
{
    final   DrTariff_RecommendedOptionsList list;

    public  View            container;
    public  TextView        nameView;
    public  TextView        priceView;
    public  TextView        periodView;

    public DrTariff_RecommendedOptionsList$ViewHolder(DrTariff_RecommendedOptionsList list) {
        this.list = list;
    }
}
