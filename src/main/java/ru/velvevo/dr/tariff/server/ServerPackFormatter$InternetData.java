/*
 * Mutable traffic record with zero counters, subtype -1, start and stop at the epoch, and a null
 * SIM serial and raw text until set.
 */
package ru.velvevo.dr.tariff.server;

import java.util.Date;

public class ServerPackFormatter$InternetData {
		public long outgoingTraffic = 0;
		public long incomingTraffic = 0;
		public int subtype = -1;
		public int simSerialConfidence;
		public String simSerial = null;
		public String rawData = null;
		
		public Date start = new Date(0);
		public Date stop = new Date(0);
	}
