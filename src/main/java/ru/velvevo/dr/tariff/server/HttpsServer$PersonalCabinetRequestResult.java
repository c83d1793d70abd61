/*
 * Pairs a PersonalCabinetResultCode with an untyped content object, which callers must cast
 * themselves.
 */
package ru.velvevo.dr.tariff.server;

public class HttpsServer$PersonalCabinetRequestResult {
	
	public final PersonalCabinetResultCode result;
	public final Object content;
	
	public HttpsServer$PersonalCabinetRequestResult(PersonalCabinetResultCode result, Object content) {
		this.result = result;
		this.content = content;
	}
}
