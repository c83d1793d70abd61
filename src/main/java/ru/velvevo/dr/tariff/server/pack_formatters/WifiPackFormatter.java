package ru.velvevo.dr.tariff.server.pack_formatters;

import android.database.Cursor;

import java.text.ParseException;

import org.json.JSONArray;

import ru.velvevo.dr.tariff.server.ServerPackFormatter;
import ru.velvevo.dr.tariff.server.ServerPackFormatter$InternetData;

/**
 * Packs Wi-Fi traffic rows. The cursor holds output traffic, input traffic, date_from, date,
 * subtype and raw data, in that order; Wi-Fi records carry no subtype or SIM. One record object is
 * refilled for every row, so each pack needs its own instance.
 */
public class WifiPackFormatter implements IPackFormatter {
    private final ServerPackFormatter$InternetData data = new ServerPackFormatter$InternetData();

    @Override
    public void format(Cursor cursor, JSONArray result) {
        try {
            // A row with an unparsable date is skipped.
            data.start = sDateFormat.parse(cursor.getString(2));
            data.stop = sDateFormat.parse(cursor.getString(3));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        data.outgoingTraffic = cursor.getLong(0);
        data.incomingTraffic = cursor.getLong(1);
        data.rawData = cursor.getString(5);
        ServerPackFormatter.formatWifiData(result, data);
    }

    @Override
    public void onFinish(JSONArray result) {
    }
}
