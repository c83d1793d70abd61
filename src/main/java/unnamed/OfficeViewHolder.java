/*
 * Holds the TextViews of one inflated office or header row. It is stored as the row view's tag so
 * the adapter can reuse them; header rows set only titleView.
 */
package unnamed;

import android.widget.TextView;

import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerOfficesList;

public class OfficeViewHolder
{
    TextView addressView;
    TextView distanceView;
    final DrTariff_BannerOfficesList list;
    TextView titleView;

    OfficeViewHolder(DrTariff_BannerOfficesList officeslist)
    {
        list = officeslist;
    }
}
