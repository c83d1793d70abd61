/*
 * Orders OfficeItem entries by address using String.compareTo. That comparison is case-sensitive
 * and goes by UTF-16 code units, so "B" sorts before "a". The title field is not compared.
 */
package unnamed;

import java.util.Comparator;

import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerOfficesList;

public class NameComparator implements Comparator {
    final DrTariff_BannerOfficesList list;

    public NameComparator(DrTariff_BannerOfficesList officeslist) {
        super();
        list = officeslist;
    }

    public int compare(Object obj, Object obj1) {
        return compareName((OfficeItem) obj, (OfficeItem) obj1);
    }

    public int compareName(OfficeItem officeitem, OfficeItem officeitem1) {
        return officeitem.address.compareTo(officeitem1.address);
    }
}
