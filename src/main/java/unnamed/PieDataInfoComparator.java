/*
 * Orders pie graph entries by valueSum, largest first, for sorting through the raw Comparator
 * interface.
 */
package unnamed;

import java.util.Comparator;

import ru.velvevo.dr.tariff.fragment.graphic.GraphicViewHolder;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;

public class PieDataInfoComparator implements Comparator {

    final GraphicViewHolder holder;

    public PieDataInfoComparator(GraphicViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByValueSum((AsyncPieDataGetter.GraphicDataInfo) o1, (AsyncPieDataGetter.GraphicDataInfo) o2);
    }

    public int compareByValueSum(AsyncPieDataGetter.GraphicDataInfo o1, AsyncPieDataGetter.GraphicDataInfo o2) {
        // The arguments are swapped for descending order: with o1 at 5.0 and o2 at 2.0, the result
        // is negative, so 5.0 sorts first.
        return Double.compare(o2.valueSum, o1.valueSum);
    }
}
