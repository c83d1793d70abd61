/*
 * Holds one balance reading: its date, its value and its row id.
 */
package unnamed;

import java.util.Date;

public class BalanceEntry {
    public Date date;
    public Float value;
    public long id;

}
