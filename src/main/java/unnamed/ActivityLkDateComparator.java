/*
 * Sorts ActivityLk items by their date field with the newest first; compare hands both items to
 * compareByDate.
 */
package unnamed;

import java.util.Comparator;

import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.graphic.ActivityLk;

public class ActivityLkDateComparator
        implements Comparator<ActivityLk>
{
    final DatabaseSelector selector;

    public ActivityLkDateComparator(DatabaseSelector selector)
    {
        this.selector = selector;
    }

    public int compareByDate(ActivityLk lhs, ActivityLk rhs)
    {
        // The operands are swapped, which reverses natural order: when lhs is the later date the
        // result is negative, so lhs sorts ahead.
        return rhs.date.compareTo(lhs.date);
    }

    @Override
    public int compare(ActivityLk lhs, ActivityLk rhs)
    {
        return compareByDate(lhs, rhs);
    }
}
