/*
 * Final holder for a status, an expiration date, a validity value and a needDrop flag, all set
 * once by the constructor.
 */
package ru.velvevo.dr.tariff.server;

import java.util.Date;

public class HttpsServer$InAppData {
	public final int status;
	public final Date expirationDate;
	public final int validity;
	public final boolean needDrop;
	
	public HttpsServer$InAppData(int status, Date d, int v, boolean needDrop) {
		this.status = status;
		this.expirationDate = d;
		this.validity = v;
		this.needDrop = needDrop;
	}
}
