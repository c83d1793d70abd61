/*
 * Plain holder pairing a phone number with a region id, an operator inner name and a date; it is
 * not a Throwable and has no behavior beyond storing these values.
 */
package ru.velvevo.dr.tariff.database;

import java.util.Date;

public class RegionOperatorException {
	public String number;
	public int regionId;
	public String operatorInnerName;
	public Date date;
	public RegionOperatorException(String number, int regionId,
			String operatorInnerName, Date date) {
		this.number = number;
		this.regionId = regionId;
		this.operatorInnerName = operatorInnerName;
		this.date = date;
	}
}
