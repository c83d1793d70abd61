/*
 * Contract for an expenses request: a region id and a toString form.
 */
package ru.velvevo.dr.tariff.server;

public interface HttpsServer$ExpensesRequest {
	
	public int getRegionId();
	
	public String toString();
}
