package unnamed;

import android.database.Cursor;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;

import ru.velvevo.dr.tariff.server.ServerPackFormatter;
import ru.velvevo.dr.tariff.server.pack_formatters.IPackFormatter;

public final class AppListPackFormatter implements IPackFormatter{
    /**
     * Apply formatting to the data in the cursor.
     * <p>
     * App list cursor contains the next fields:
     * <ul>
     * <li> [0] - the list entries joined with "::"
     * <li> [1] - date
     * <li> [2] - integer value passed to the formatter
     * </ul> 
     * 
     * @param cursor the cursor to get data from
     * @param result the array to apply formatted data into 
     */
    @Override
    public void format(Cursor cursor, JSONArray result) {
        String eventName = cursor.getString(0);

        Date date;
        try {
            // An unparsable date skips the row without appending anything.
            date = sDateFormat.parse(cursor.getString(1));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        int updatePeriod = cursor.getInt(2);

        // Column 0 is split on "::": "a::b::c" gives three entries, and an empty column gives one
        // empty entry. Column 2 is passed as the update period.
        ServerPackFormatter.formatAppList(result, eventName.split("::"), updatePeriod, date);
    }

    @Override
    public void onFinish(JSONArray result) { /* Ничего не делаем */}
}
