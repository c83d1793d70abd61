/*
 * Callback with one method for a completed message and one for a failure code.
 */
package ru.velvevo.dr.tariff.server;

public interface HttpsServer$SmsPasswordCallback {
	
	public void onResultComplete(String message);
	
	public void onResultFailed(String errorCode);
}
