/*
 * Turns one SMS cursor row into server records. It reads eight columns by position, parses the
 * date with sDateFormat and converts the number to its Plus form. It then emits one
 * ServerPackFormatter.formatSMS record per counted message. A row whose date does not parse is
 * skipped, and a count of zero or less emits nothing.
 */
package unnamed;

import android.database.Cursor;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;

import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.server.ServerPackFormatter;
import ru.velvevo.dr.tariff.server.pack_formatters.IPackFormatter;

public final class SmsPackFormatter implements IPackFormatter {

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
		int count = cursor.getInt(3);
		int type = cursor.getInt(4);
		String region = cursor.getString(5);
		String operator = cursor.getString(6);
		int sim = cursor.getInt(7);
		
		// For example, a count of 3 starting at 12:00:00 yields records stamped 12:00:00, 12:00:01
		// and 12:00:02.
		for (int i = 0; i < count; i++) {
			ServerPackFormatter.formatSMS(res, id, date, phone, operator, type, region, sim);
			
			// each copy gets its own timestamp, one second after the previous one
			date = new Date(date.getTime() + 1000);
		}
	}

	@Override
	public void onFinish(JSONArray res) {
	}
	
}
