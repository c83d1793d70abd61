/*
 * Builds the query string for an expenses request that carries the main number plus up to two
 * additional numbers, each with its own region and operator.
 */
package ru.velvevo.dr.tariff.server;

import java.util.Date;

import ru.velvevo.dr.tariff.database.PhoneNumberFormat;

public class HttpsServer$NormalExpensesRequest implements HttpsServer$ExpensesRequest {
	public Date startDate, stopDate;
	public int regionId;
	public String number, ssn;
	public String number0, operator0, number1, operator1;
	public Integer region0, region1;
	public boolean premiumTest;

	final HttpsServer server;
	
	public HttpsServer$NormalExpensesRequest(HttpsServer server) {
		this.server = server;
	}
	
	@Override public int getRegionId() {
		return regionId;
	}
	
	@Override public String toString() {
		// The numbers are rewritten in place, so the fields keep the stripped form after toString
		// returns.
		number = PhoneNumberFormat.getNumberWithoutCountryCode(number);
		number0 = PhoneNumberFormat.getNumberWithoutCountryCode(number0);
		number1 = PhoneNumberFormat.getNumberWithoutCountryCode(number1);
		String pars = "start=" + HttpsServer.sDateFormat.formatIOS(startDate) +
			"&stop=" + HttpsServer.sDateFormat.formatIOS(stopDate) +
			"&region=" + regionId;
		pars += "&number=" + number;
		// ssn, number0, number1, operator0, operator1, region0 and region1 must be non-null here
		// because they are dereferenced or unboxed. Each optional part is left out when it is
		// empty, zero or "other"; for example, region0 = 0 adds no region_0.
		if (ssn.length() > 0)
			pars += "&ssn=" + ssn;
		if (number0.length() > 0)
			pars += "&number_0=" + number0;
		if (region0 != 0)
			pars += "&region_0=" + region0;
		if (!operator0.contentEquals("other"))
			pars += "&operator_0=" + operator0;
		if (number1.length() > 0)
			pars += "&number_1=" + number1;
		if (region1 != 0)
			pars += "&region_1=" + region1;
		if (!operator1.contentEquals("other"))
			pars += "&operator_1=" + operator1;
		// Always sent, as 1 or 0.
		pars += "&premium_test=" + (premiumTest ? 1 : 0);
		return pars;
	}
}
