/*
 * Section header row for the offices list. It uses the given string as title, an empty address,
 * office id -1 and the given float, and reports isHeader as true.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerOfficesList;

public class OfficeHeaderItem extends OfficeItem
{

    final DrTariff_BannerOfficesList list;
	
    public OfficeHeaderItem(DrTariff_BannerOfficesList officeslist, String s, float f)
    {
        super(officeslist, -1, s, "", f);
        list = officeslist;
    }

    @Override
    public boolean isHeader()
    {
        return true;
    }
}
