/*
 * One row of the offices list, holding an id, title, address and distance. equals and hashCode
 * both use distance, title and address but not officeId or list, so two rows with the same text
 * and distance are equal even if their ids differ.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerOfficesList;

public class OfficeItem {
    final String address;
    final DrTariff_BannerOfficesList list;
    public final int officeId;
    final float distance;
    final String title;

    public OfficeItem(DrTariff_BannerOfficesList officeslist, int i, String s, String s1, float f) {
        super();
        list = officeslist;
        officeId = i;
        title = s;
        address = s1;
        distance = f;
    }

    public boolean equals(Object obj) {
        boolean flag1 = false;
        boolean flag;
        if (obj instanceof OfficeItem) {
            obj = (OfficeItem) obj;
            if (((OfficeItem) (obj)).distance == distance && ((OfficeItem) (obj)).title.contentEquals(title) && ((OfficeItem) (obj)).address.contentEquals(address))
                flag = true;
            else
                flag = flag1;
        } else {
            // Objects that are not OfficeItem fall back to Object.equals, which compares identity.
            flag = super.equals(obj);
        }
        return flag;
    }

    public int hashCode() {
        byte byte0 = 31;
        int i = Float.floatToIntBits(distance);
        // Computed as 31 * (31 * bits(distance) + title hash) + address hash. For example, bits 1,
        // title hash 2 and address hash 3 give 31 * 33 + 3 = 1026.
        return byte0 * (i * byte0 + title.hashCode()) + address.hashCode();
    }

    public boolean isHeader() {
        return false;
    }
}
