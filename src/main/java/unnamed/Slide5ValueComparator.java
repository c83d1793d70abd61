/*
 * Orders pie entries by valueSum from largest to smallest for OptimizerSlide5RingReceiver; for
 * example, sums 3, 9 and 1 sort as 9, 3, 1.
 */
package unnamed;

import java.util.Comparator;

import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;

class Slide5ValueComparator implements Comparator {

    final OptimizerSlide5RingReceiver receiver;

    Slide5ValueComparator(final OptimizerSlide5RingReceiver receiver) {
        this.receiver = receiver;
    }

    public int compareValueSums(AsyncPieDataGetter.GraphicDataInfo first, AsyncPieDataGetter.GraphicDataInfo second) {
        // The arguments are passed to Double.compare in swapped order, which gives descending
        // order.
        return (Double.compare(second.valueSum, first.valueSum));
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareValueSums((AsyncPieDataGetter.GraphicDataInfo) o1, (AsyncPieDataGetter.GraphicDataInfo) o2);
    }
}
