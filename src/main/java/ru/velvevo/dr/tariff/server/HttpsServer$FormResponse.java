/*
 * Holds a form id with its JSON response; both fields are final.
 */
package ru.velvevo.dr.tariff.server;

import org.json.JSONObject;

public class HttpsServer$FormResponse {
	
	public final int formId;
	public final JSONObject response;
	
	public HttpsServer$FormResponse(int id, JSONObject r) {
		formId = id;
		response = r;
	}
}
