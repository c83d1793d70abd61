/*
 * Builds the expenses query string for a request with a single number: start, stop, region and
 * number.
 */
package ru.velvevo.dr.tariff.server;

import java.util.Date;

import ru.velvevo.dr.tariff.database.PhoneNumberFormat;

public class HttpsServer$TabletExpensesRequest implements HttpsServer$ExpensesRequest {
	public Date startDate, stopDate;
	public int regionId;
	public String number;

	final HttpsServer server;
	
	public HttpsServer$TabletExpensesRequest(HttpsServer server) {
		this.server = server;
	}
	
	@Override public int getRegionId() {
		return regionId;
	}
	
	@Override public String toString() {
		// Strips the country code from number in place, so the field keeps the stripped form
		// afterwards.
		number = PhoneNumberFormat.getNumberWithoutCountryCode(number);
		String pars = "start=" + HttpsServer.sDateFormat.formatIOS(startDate) +
			"&stop=" + HttpsServer.sDateFormat.formatIOS(stopDate) +
			"&region=" + regionId;
		pars += "&number=" + number;
		return pars;
	}
}
