/*
 * Orders linear graph entries by valueSum, largest first, for sorting through the raw Comparator
 * interface.
 */
package unnamed;

import java.util.Comparator;

import ru.velvevo.dr.tariff.fragment.graphic.LinearGraphicViewHolder;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter;

public class LinearDataInfoComparator implements Comparator {

    final LinearGraphicViewHolder holder;

    public LinearDataInfoComparator(LinearGraphicViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByValueSum((AsyncLinearDataGetter.GraphicDataInfo) o1, (AsyncLinearDataGetter.GraphicDataInfo) o2);
    }

    public int compareByValueSum(AsyncLinearDataGetter.GraphicDataInfo o1, AsyncLinearDataGetter.GraphicDataInfo o2) {
        // The arguments are swapped for descending order: with o1 at 5.0 and o2 at 2.0,
        // Double.compare(2.0, 5.0) is negative, so 5.0 sorts first.
        return Double.compare(o2.valueSum, o1.valueSum);
    }
}
