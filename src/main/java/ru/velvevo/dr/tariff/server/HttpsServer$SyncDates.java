/*
 * Holds one sync date per kind of content, each initialised to the construction time, and maps
 * OldProtocolSyncContent values to them.
 */
package ru.velvevo.dr.tariff.server;

import java.util.Date;

public class HttpsServer$SyncDates {
	Date callsDate = new Date();
	Date smsDate = new Date();
	Date gprsDate = new Date();
	Date balanceDate = new Date();
	Date eventsDate = new Date();
	Date applicationInternetDate = new Date();
	Date wifiDate = new Date();
	Date applicationListDate = new Date();
	private Date extraDate = new Date();
	Date spareDate = new Date();

	Date oldGprsDate = new Date();
	Date oldWifiDate = new Date();

	long syncTimeMillis = -1;
	
	/**
	 * extraDate and spareDate have no matching constant. Every current constant has a case, so the
	 * throw is reached only by a constant missing from the switch; a null argument fails at the
	 * switch itself.
	 */
	public Date getSyncDate(OldProtocolSyncContent content) {
		switch (content) {
		case Calls:
			return callsDate;
		case Sms:
			return smsDate;
		case Events:
			return eventsDate;
		case Balance:
			return balanceDate;
		case ApplicationList:
			return applicationListDate;
		case Gprs:
			return gprsDate;
		case Wifi:
			return wifiDate;
		case OldGprs:
			return oldGprsDate;
		case OldWifi:
			return oldWifiDate;
		case ApplicationInternet:
			return applicationInternetDate;
		}
		throw new RuntimeException();
	}
}
