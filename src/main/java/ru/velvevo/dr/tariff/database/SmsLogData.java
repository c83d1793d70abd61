/*
 * Holds one SMS log record. The constructor turns a null body or recipient into an empty string
 * before use, so body is never null and the address is always formatted from a string. The fields
 * without final can be changed after construction.
 */
package ru.velvevo.dr.tariff.database;

public class SmsLogData {
    public final int id;
	public final String body;
	public final PhoneNumberFormat address;
	public final Long date;
	public final Integer type;
	/**
	 * Starts at -1, before any roaming value is set.
	 */
	public int roaming = -1;
	public Integer simId;
	public final String simSerial;
	public int simIdConfidence;
    public int addedInSync = 0;
	public SmsLogData(int id, String body, String recipient, Long date, Integer type, String simSerial, int simIdConfidence) {
        this.id = id;
		if (body == null) body = "";
		if (recipient == null) recipient = "";
		this.body = body;
		this.address = PhoneNumberFormat.formatNumber(recipient);
		this.date = date;
		this.type = type;
		this.simSerial = simSerial;
		this.simIdConfidence = simIdConfidence;
	}
}
