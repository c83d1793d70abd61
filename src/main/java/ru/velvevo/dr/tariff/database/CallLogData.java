/*
 * Holds one call-log record: its id, the number parsed through PhoneNumberFormat, date, type,
 * duration and SIM serial, plus mutable fields for SIM id, roaming, SIM id confidence, caller name
 * and a sync marker.
 */
package ru.velvevo.dr.tariff.database;

public class CallLogData {
  public final int id;
  public final PhoneNumberFormat number;
  public final Long date;
  public final Integer type;
  public final Integer duration;
  public final String simSerial;
  public Integer simId;
  public int roaming = -1;
  public int simIdConfidence;
  public String callerName = "";
  public int addedInSync = 0;

  public CallLogData(int id, String number, Long date, Integer type, Integer duration, String simSerial, int simIdConfidence) {
    this.id = id;
    // A null number is replaced with an empty string before formatting, because formatNumber
    // returns null for null input.
    this.number = PhoneNumberFormat.formatNumber(number != null ? number : "");
    this.date = date;
    this.type = type;
    this.duration = duration;
    this.simSerial = simSerial;
    this.simIdConfidence = simIdConfidence;
  }
}
