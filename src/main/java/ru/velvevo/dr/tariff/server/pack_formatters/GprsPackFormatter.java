package ru.velvevo.dr.tariff.server.pack_formatters;

import android.database.Cursor;

import java.text.ParseException;

import org.json.JSONArray;

import ru.velvevo.dr.tariff.server.ServerPackFormatter;
import ru.velvevo.dr.tariff.server.ServerPackFormatter$InternetData;

/**
 * Packs mobile traffic rows. The cursor holds output traffic, input traffic, date_from, date,
 * subtype, SIM serial, SIM confidence and raw data, in that order. One record object is refilled
 * for every row, so each pack needs its own instance.
 */
public class GprsPackFormatter implements IPackFormatter {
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
        data.subtype = cursor.getInt(4);
        data.simSerial = cursor.getString(5);
        data.simSerialConfidence = cursor.getInt(6);
        data.rawData = cursor.getString(7);
        ServerPackFormatter.formatGPRSData(result, data);
    }

    @Override
    public void onFinish(JSONArray result) {
    }
}
