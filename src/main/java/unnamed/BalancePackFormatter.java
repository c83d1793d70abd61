package unnamed;

import android.database.Cursor;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;

import ru.velvevo.dr.tariff.server.ServerPackFormatter;
import ru.velvevo.dr.tariff.server.pack_formatters.IPackFormatter;

/**
 * Packs one balance row into the server JSON array. Rows are handled independently, so onFinish
 * has nothing to flush.
 */
public final class BalancePackFormatter implements IPackFormatter {
    /**
     * Apply formatting to the data in the cursor.
     * 
     * @param cursor the cursor to get data from.
     * @param result the array to apply formatted data into. 
     */
    @Override
    public void format(Cursor cursor, JSONArray result) {
        String balance = cursor.getString(0);
        Date date;
        try {
            // A row with an unparsable date is skipped whole; nothing is appended to result.
            date = sDateFormat.parse(cursor.getString(1));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        String simNumber = cursor.getString(2);
        ServerPackFormatter.formatBalanceData(result, date, balance, simNumber);
    }

    @Override
    public void onFinish(JSONArray result) { /* Ничего не делаем */}
}
