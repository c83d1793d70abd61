package ru.velvevo.dr.tariff.server.pack_formatters;

import android.database.Cursor;

import java.text.ParseException;

import org.json.JSONArray;

import ru.velvevo.dr.tariff.server.ServerPackFormatter;
import ru.velvevo.dr.tariff.server.ServerPackFormatter$AppInternetData;

/**
 * Packs per-application traffic rows. The cursor holds name, output traffic, input traffic,
 * date_from, date, setType and type, in that order. One record object is refilled for every row,
 * so each pack needs its own instance.
 */
public class AppInternetPackFormatter implements IPackFormatter {
    private final ServerPackFormatter$AppInternetData data = new ServerPackFormatter$AppInternetData();

    @Override
    public void format(Cursor cursor, JSONArray result) {
        try {
            // A row with an unparsable date is skipped.
            data.start = sDateFormat.parse(cursor.getString(3));
            data.stop = sDateFormat.parse(cursor.getString(4));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        data.name = cursor.getString(0);
        data.outgoingTraffic = cursor.getLong(1);
        data.incomingTraffic = cursor.getLong(2);
        data.set = cursor.getInt(5);
        data.type = cursor.getInt(6);
        ServerPackFormatter.formatAppInternetData(result, data);
    }

    @Override
    public void onFinish(JSONArray result) {
    }
}
