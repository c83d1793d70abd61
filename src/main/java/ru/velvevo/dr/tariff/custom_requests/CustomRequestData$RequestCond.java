/*
 * Immutable set of six trigger flags for a request, stored as a string of '0' and '1' in the order
 * afterCall, afterSms, afterInternet, exactTime, period, limit. valueOf parses that string,
 * including the older five-character form with limit off, or expands a legacy enum value. toString
 * writes the flags back, and compareOR tests whether two sets share any flag.
 */
package ru.velvevo.dr.tariff.custom_requests;

import com.crashlytics.android.Crashlytics;

public class CustomRequestData$RequestCond {

		public final boolean afterCall;
		public final boolean afterSms;
		public final boolean afterInternet;
		public final boolean exactTime;
		public final boolean period;
		public final boolean limit;


		/**
		 * Five-flag form; limit is always false.
		 */
		public CustomRequestData$RequestCond(boolean afterCall, boolean afterSms, boolean afterInternet, boolean exactTime, boolean period) {
			this(afterCall, afterSms, afterInternet, exactTime, period, false);
		}


		public CustomRequestData$RequestCond(boolean afterCall, boolean afterSms, boolean afterInternet, boolean exactTime, boolean period, boolean limit) {
			this.afterCall = afterCall;
			this.afterSms = afterSms;
			this.afterInternet = afterInternet;
			this.exactTime = exactTime;
			this.period = period;
			this.limit = limit;
		}


		/**
		 * Only the length is checked, so any characters pass; valueOf then treats every character
		 * other than '1' as false.
		 */
		public static boolean isValidValue(String stringValue) {
			return stringValue.length() == 5 || stringValue.length() == 6;
		}


		public static CustomRequestData$RequestCond valueOf(String stringValue) {

			// A wrong length is reported to Crashlytics instead of thrown, and the caller gets a
			// set with every flag off.
			if (!isValidValue(stringValue)) {

				Crashlytics.logException(new RuntimeException("Bad String value, " + stringValue));
				return new CustomRequestData$RequestCond(false, false, false, false, false, false);
			}

			boolean afterCall = stringValue.charAt(0) == '1';
			boolean afterSms = stringValue.charAt(1) == '1';
			boolean afterInternet = stringValue.charAt(2) == '1';
			boolean exactTime = stringValue.charAt(3) == '1';
			boolean period = stringValue.charAt(4) == '1';
			// Five-character strings predate the limit flag, so the sixth position is read only
			// when it exists; for example "10101" gives afterCall, afterInternet and period, with
			// limit false.
			boolean limit = stringValue.length() >= 6 && stringValue.charAt(5) == '1';

			return new CustomRequestData$RequestCond(afterCall, afterSms, afterInternet, exactTime, period, limit);
		}


		public static CustomRequestData$RequestCond valueOf(CustomRequestData$RequestCondition requestCondition) {

			// RC_AFTER_BOTH turns on internet as well as calls and SMS, and no legacy value sets
			// limit; a value not listed here reaches the exception below.
			switch (requestCondition) {
				case RC_AFTER_CALLS:
					return new CustomRequestData$RequestCond(true, false, false, false, false, false);
				case RC_AFTER_SMS:
					return new CustomRequestData$RequestCond(false, true, false, false, false, false);
				case RC_AFTER_BOTH:
					return new CustomRequestData$RequestCond(true, true, true, false, false, false);
				case RC_EXACT_TIME:
					return new CustomRequestData$RequestCond(false, false, false, true, false, false);
				case RC_AFTER_BOTH_EXACT_TIME:
					return new CustomRequestData$RequestCond(true, true, true, true, false, false);
				case RC_PERIOD:
					return new CustomRequestData$RequestCond(false, false, false, false, true, false);
				case RC_NONE:
					return new CustomRequestData$RequestCond(false, false, false, false, false, false);
			}

			throw new RuntimeException("Wrong request condition");
		}


		/**
		 * True when at least one flag is set in both sets; for example "110000" against "010010"
		 * shares afterSms and gives true.
		 */
		public boolean compareOR(CustomRequestData$RequestCond requestCond) {
			return (requestCond.afterCall && afterCall) ||
					(requestCond.afterSms && afterSms) ||
					(requestCond.afterInternet && afterInternet) ||
					(requestCond.exactTime && exactTime) ||
					(requestCond.period && period) ||
					(requestCond.limit && limit);
		}


		@Override
		public String toString() {
			// Always writes six characters, so a five-character input comes back with a trailing
			// '0'.
			return (afterCall ? "1" : "0") +
					(afterSms ? "1" : "0") +
					(afterInternet ? "1" : "0") +
					(exactTime ? "1" : "0") +
					(period ? "1" : "0") +
					(limit ? "1" : "0");
		}
	}
