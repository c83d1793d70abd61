/*
 * Sorts Activity objects by their date field, newest first. The untyped compare casts both
 * arguments to Activity, so any other type throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

import ru.velvevo.dr.tariff.database.CostsListBuilder;
import ru.velvevo.dr.tariff.graphic.Activity;

public class ActivityDateComparator implements Comparator {
    final CostsListBuilder builder;

    public ActivityDateComparator(CostsListBuilder builder) {
        this.builder = builder;
    }

    public int compareDates(Activity a1, Activity a2) {
        // The arguments are reversed, so a later a1 gives a negative result and sorts first.
        return a2.date.compareTo(a1.date);
    }

    @Override
    public int compare(Object a1, Object a2) {
        return compareDates((Activity) a1, (Activity) a2);
    }
}
