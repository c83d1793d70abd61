/*
 * Mutable per-application traffic record; counters start at zero, type and set at -1, and start
 * and stop at the epoch.
 */
package ru.velvevo.dr.tariff.server;

import java.util.Date;

public class ServerPackFormatter$AppInternetData {
	    public long outgoingTraffic = 0;
	    public long incomingTraffic = 0;

	    public int type = -1;
	    public int set = -1;

	    public String name;

	    public Date start = new Date(0);
	    public Date stop = new Date(0);
	}
