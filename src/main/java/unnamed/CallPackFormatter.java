/*
 * Turns one call-log cursor row into a server record. It reads nine columns by position, parses
 * the date column with sDateFormat and converts the phone number to its Plus form. It then passes
 * the values to ServerPackFormatter.formatCall, which adds the record to the shared JSON array. A
 * row whose date does not parse is skipped, and onFinish adds nothing.
 */
package unnamed;

import android.database.Cursor;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;

import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.server.ServerPackFormatter;
import ru.velvevo.dr.tariff.server.pack_formatters.IPackFormatter;

public final class CallPackFormatter implements IPackFormatter {

	@Override
	public void format(Cursor cursor, JSONArray res) {
		int id = cursor.getInt(0);
		Date date;
		try {
			date = sDateFormat.parse(cursor.getString(1));
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
		String phone = PhoneNumberFormat.formatNumber(cursor.getString(2)).getNumber(PhoneNumberFormat.Type.Plus);
		String region = cursor.getString(3);
		String operator = cursor.getString(4);
		int type = cursor.getInt(5);
		String simNumber = cursor.getString(6);
		String regionSim = cursor.getString(7);
		int simSlot = cursor.getInt(8);
		// The argument order differs from the column order: regionSim (column 7) is passed before
		// region (column 3).
		ServerPackFormatter.formatCall(res, id, date, phone, regionSim, region, operator, type, simNumber, simSlot);
	}

	@Override
	public void onFinish(JSONArray res) {
	}
	
}
