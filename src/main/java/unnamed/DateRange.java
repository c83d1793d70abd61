/*
 * A serializable pair of millisecond timestamps that compares for exact equality with another pair
 * of dates.
 */
package unnamed;

import java.io.Serializable;
import java.sql.Date;

public class DateRange implements Serializable {

    final long fromMillis;
    final long toMillis;

    private DateRange() {
        this(new Date(0), new Date(0));
    }

    DateRange(Date from, Date to) {
        // A null date is stored as 0 millis.
        fromMillis = from == null ? 0 : from.getTime();
        toMillis = (to == null ? 0 : to.getTime());
    }

    public boolean matches(Date from, Date to) {
        // Both arguments must be non-null, and a match needs the exact same millisecond on both
        // ends.
        return fromMillis == from.getTime() && toMillis == to.getTime();
    }

}
