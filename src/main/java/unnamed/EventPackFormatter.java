package unnamed;

import android.database.Cursor;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;

import ru.velvevo.dr.tariff.server.ServerPackFormatter;
import ru.velvevo.dr.tariff.server.pack_formatters.IPackFormatter;

/**
 * Packs one event row. The column-2 value is passed to the server formatter as the uuid argument.
 */
public final class EventPackFormatter implements IPackFormatter {

    /**
     * Apply formatting to the data in the cursor.
     * <p>
     * Event cursor contains the next fields:
     * <ul>
     * <li> [0] - the name of the event
     * <li> [1] - date of the event
     * <li> [2] - additional event data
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
            // An unparsable date drops the whole row, so result is left unchanged for it.
            date = sDateFormat.parse(cursor.getString(1));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        String uuid = cursor.getString(2);
        ServerPackFormatter.formatEventData(result, eventName, date, uuid);
    }

    /**
     * Nothing is buffered between rows, so there is nothing to add at the end.
     */
    @Override
    public void onFinish(JSONArray result) { /* Ничего не делаем */}
}
