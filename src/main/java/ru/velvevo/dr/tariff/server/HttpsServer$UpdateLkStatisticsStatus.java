/*
 * Mutable holder for a message and a return code.
 */
package ru.velvevo.dr.tariff.server;

public class HttpsServer$UpdateLkStatisticsStatus {
	public String message;
	public int returnCode;
}
