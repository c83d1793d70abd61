/*
 * Orders pie entries by valueSum from largest to smallest for OptimizerSlide2RingReceiver; for
 * example, sums 5, 12 and 8 sort as 12, 8, 5.
 */
package unnamed;

import java.util.Comparator;

import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;

class Slide2ValueComparator implements Comparator {

    final OptimizerSlide2RingReceiver receiver;

    Slide2ValueComparator(final OptimizerSlide2RingReceiver receiver) {
        this.receiver = receiver;
    }

    public int compareValueSums(AsyncPieDataGetter.GraphicDataInfo first, AsyncPieDataGetter.GraphicDataInfo second) {
        // The arguments are passed to Double.compare in swapped order, which gives descending
        // order.
        return Double.compare(second.valueSum, first.valueSum);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareValueSums((AsyncPieDataGetter.GraphicDataInfo) o1, (AsyncPieDataGetter.GraphicDataInfo) o2);
    }
}
