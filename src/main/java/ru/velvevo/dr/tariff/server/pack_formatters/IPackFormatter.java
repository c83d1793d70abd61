package ru.velvevo.dr.tariff.server.pack_formatters;

import android.database.Cursor;

import org.json.JSONArray;

import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.database.DatabaseInterface;

import unnamed.AppListPackFormatter;
import unnamed.BalancePackFormatter;
import unnamed.CallPackFormatter;
import unnamed.EventPackFormatter;
import unnamed.SmsPackFormatter;

/**
 * Turns the rows of a sync cursor into records of the pack sent to the server. format is called
 * once per row, onFinish once after the last row of the pack. The shared instances keep no state
 * between rows.
 */
public interface IPackFormatter {
    /**
     * The format the database stores its dates in.
     */
    SynchronizesDateFormat sDateFormat = DatabaseInterface.sDateFormat;

    IPackFormatter sCallsPackFormatter = new CallPackFormatter();
    IPackFormatter sSmsPackFormatter = new SmsPackFormatter();
    IPackFormatter sEventPackFormatter = new EventPackFormatter();
    IPackFormatter sBalancePackFormatter = new BalancePackFormatter();
    IPackFormatter sAppListPackFormatter = new AppListPackFormatter();

    void format(Cursor cursor, JSONArray result);

    void onFinish(JSONArray result);
}
