/*
 * Finds balance readings that spike away from their neighbours and marks them in the balance
 * table. markFakeBalances walks the list from the end and tests each entry with isOutlier. A hit
 * sets fake to 1 for that row, removes the entry from the list, and moves the index back up so
 * nearby entries are tested again without it. Other entries above index 4 get fake set to 0.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class BalanceFakeMarker
{
    public static boolean isOutlier(ArrayList<BalanceEntry> balance, int center)
    {
        boolean result = false;
        // This tries neighbour distances 1 to 4 on each side, and also pairs that are one step
        // closer on the left or one step farther on the right.
        for (int i = 1; i < 5; i++) {
            int prev = center - i;
            int next = center + i;
            if (isSpike(balance, center, prev, next)
                    || isSpike(balance, center, prev + 1, next)
                    || isSpike(balance, center, prev, next + 1)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static boolean isSpike(ArrayList<BalanceEntry> balance, int center, int prev, int next)
    {
        if (isValidIndex(balance, prev) && isValidIndex(balance, next)) {
            double v1 = (double)balance.get(prev).value.floatValue();
            double v2 = (double)balance.get(center).value.floatValue();
            double v3 = (double)balance.get(next).value.floatValue();
            // For example, v1=10, v2=0, v3=10 gives 10+10 > 5*0 with v1 >= v3, so this is a spike.
            // Steady values such as 10, 9, 8 give 2 > 5*2, which is false.
            return Math.abs(v1 - v2) + Math.abs(v2 - v3) > 5.0 * Math.abs(v1 - v3) && v1 >= v3;
        } else {
            return false;
        }
    }

    private static boolean isValidIndex(ArrayList<BalanceEntry> balance, int idx)
    {
        return idx < balance.size() && idx >= 0;
    }

    public final SQLiteDatabase database;

    public BalanceFakeMarker(SQLiteDatabase database)
    {
        this.database = database;
    }

    public void markFakeBalances(ArrayList<BalanceEntry> balance)
    {
        for (int i = balance.size() - 1; i >= 0; i--) {
            ContentValues cv = new ContentValues();
            cv.put("_id", balance.get(i).id);
            if (isOutlier(balance, i)) {
                cv.put("fake", Integer.valueOf(1));
                database.update("balance", cv, "_id = ? ", new String[]{cv.getAsString("_id")});
                balance.remove(i);
                // Example: a removal at i=10 sets i to 14, and the loop decrement makes it 13.
                // This re-tests the entries that shifted down, with i capped at size so the next
                // step is the last entry.
                i = Math.min(i + 4, balance.size());
            } else if (i > 4) {
                cv.put("fake", Integer.valueOf(0));
                database.update("balance", cv, "_id = ? ", new String[]{cv.getAsString("_id")});
            }
        }
    }
}
