/*
 * Wraps one SimpleDateFormat behind synchronized methods so a single pattern instance can be
 * shared between threads, because SimpleDateFormat keeps mutable state while formatting. A null
 * input gives null. The IOS variants replace spaces with 'T' on output and 'T' with spaces on
 * input, which only round-trips when the pattern separates date and time with a space.
 */
package ru.velvevo.dr.tariff;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SynchronizesDateFormat {

    private SimpleDateFormat dateFormat;

    public SynchronizesDateFormat(final String pattern) {
        dateFormat = new SimpleDateFormat(pattern);
    }

    public synchronized String format(final Date date){
        return date ==null ? null : dateFormat.format(date);
    }

    public synchronized String format(final java.util.Date date){
        return date ==null ? null : dateFormat.format(date);
    }

    public synchronized String formatIOS(final Date date) {
        return date ==null ? null : dateFormat.format(date).replace(' ', 'T');
    }

    public synchronized String formatIOS(final java.util.Date date) {
        return date ==null ? null : dateFormat.format(date).replace(' ', 'T');
    }

    public synchronized java.util.Date parse(final String date) throws ParseException {
        return date==null ? null : dateFormat.parse(date);
    }

    public synchronized java.util.Date parseIOS(final String date) throws ParseException {
        return date==null ? null : dateFormat.parse(date.replace('T', ' '));
    }

    /**
     * Returns this so the time zone can be set in the same expression that constructs the
     * formatter.
     */
    public synchronized SynchronizesDateFormat setTimeZone(TimeZone time){
        dateFormat.setTimeZone(time);
        return this;
    }
}
