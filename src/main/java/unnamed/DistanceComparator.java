/*
 * Orders OfficeItem entries by ascending distance using Float.compare, so 1.5 sorts before 2.0.
 * Each comparison reads only the two items.
 */
package unnamed;

import java.util.Comparator;

import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerOfficesList;

public class DistanceComparator implements Comparator {
    final DrTariff_BannerOfficesList list;

    public DistanceComparator(DrTariff_BannerOfficesList officeslist) {
        super();
        list = officeslist;
    }

    public int compare(Object obj, Object obj1) {
        // Both arguments must be OfficeItem instances, or the cast throws ClassCastException.
        return compareDistance((OfficeItem) obj, (OfficeItem) obj1);
    }

    public int compareDistance(OfficeItem officeitem, OfficeItem officeitem1) {
        return Float.compare(officeitem.distance, officeitem1.distance);
    }
}
