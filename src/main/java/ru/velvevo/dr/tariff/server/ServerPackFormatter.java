/*
 * Formats usage records into upload payloads. Most methods build one JSONObject with short keys
 * and append it to a caller-supplied JSONArray, formatting dates through formatIOS on the shared
 * df. formatCustomRequest and formatRequestsLogData instead append tagged text blocks to a
 * StringBuilder. A JSONException is printed and swallowed; because the array put comes last, a
 * record that fails leaves the array unchanged. Under org.json, putting a null value removes the
 * key, so null strings simply leave their keys out.
 */
package ru.velvevo.dr.tariff.server;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;

public class ServerPackFormatter {

	/**
	 * A single formatter shared by every method; JSON timestamps go through formatIOS, and only
	 * the request log uses format.
	 */
	public static final SynchronizesDateFormat df = new SynchronizesDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Keys are n for the name, s and f for start and stop, u for outgoing and d for incoming
	 * traffic, with set written under "state".
	 */
	public static void formatAppInternetData(JSONArray jsonArray, ServerPackFormatter$AppInternetData appData) {
		try {
		JSONObject jsonObject = new JSONObject();
           jsonObject.put("n", appData.name);
           jsonObject.put("s", df.formatIOS(appData.start));
           jsonObject.put("f", df.formatIOS(appData.stop));
           jsonObject.put("u",appData.outgoingTraffic);
		   jsonObject.put("d",appData.incomingTraffic);
		   jsonObject.put("state", appData.set);
		   jsonObject.put("type", appData.type);
		   jsonArray.put(jsonObject);
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}
	
	/**
	 * type 2, 1 and 0 map to sync, installed and deinstalled, and any other value throws before
	 * anything is appended. Each app gets its own object with the same state and date, so a
	 * failure on one app skips only that app, and an empty array appends nothing.
	 */
	public static void formatAppList(JSONArray jsonArray, String[] add, int type, Date date) {
		String event;
		switch (type) {
			case 2: event = "sync";
			break;
			case 1: event = "installed";
			break;
			case 0: event = "deinstalled";
			break;
			default:
				throw new RuntimeException("Wrong app list type");
		}
		for(String app : add) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("app", app);
				jsonObject.put("state", event);
				jsonObject.put("date", df.formatIOS(date));
				jsonArray.put(jsonObject);
			} catch (JSONException error) {
				error.printStackTrace();
			}
		}
	}

	/**
	 * Writes t for the time, v for the value text and src for the source label, as given.
	 */
	public static void formatBalanceData(JSONArray jsonArray, Date date, String data, String balanceSource) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("t", df.formatIOS(date));
			jsonObject.put("v", data);
			jsonObject.put("src", balanceSource);
			jsonArray.put(jsonObject);
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}

	/**
	 * deleted is sent as the integer passed in, not converted to a boolean.
	 */
	public static void formatBlackListData(JSONArray jsonArray, String phone, Date modificationDate, int deleted) {
		try {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phone", phone);
		jsonObject.put("modification_date", df.formatIOS(modificationDate));
		jsonObject.put("deleted", deleted);
		jsonArray.put(jsonObject);
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}

	/**
	 * direction 1 becomes "in" and 2 becomes "out"; any other value, say 3, leaves type as an
	 * empty string rather than failing. costs goes under "raw", info under "caller" and
	 * simConfidence under "ssn_type".
	 */
	public static void formatCall(JSONArray jsonArray, int direction, Date date, String number, String costs, String duration, String info, int status, String simSerial, int simConfidence) {
		String dir = "";
		switch (direction) {
		case 1:
			dir = "in";
			break;
		case 2:
			dir = "out";
			break;
		default:
			break;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("type", dir);
			jsonObject.put("n", number);
			jsonObject.put("raw", costs);
			jsonObject.put("d", duration);
			jsonObject.put("t", df.formatIOS(date));
			jsonObject.put("r", status);
			jsonObject.put("ssn", simSerial);
			jsonObject.put("caller", info);
			jsonObject.put("ssn_type", simConfidence);
			jsonArray.put(jsonObject);
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}

	/**
	 * Accuracy 12.5f, for example, is stored as the double 12.5. A NaN or infinite latitude or
	 * longitude makes put throw, so that reading is dropped.
	 */
	public static void formatCellData(JSONArray jsonArray, int signal,
			int cellID, int cellType, int lac, double latitude,
			double longitude, float accuracy, String info, Date time) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("d", df.formatIOS(time));
			jsonObject.put("s", signal);
			jsonObject.put("cid", cellID);
			jsonObject.put("t", cellType);
			jsonObject.put("lac", lac);
			jsonObject.put("lat", latitude);
			jsonObject.put("long", longitude);
			jsonObject.put("acc", (double)accuracy);
			jsonObject.put("r", info);
			jsonArray.put(jsonObject);
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}

	/**
	 * Every nested member read here must be non-null: requestType, requestCondition, periodData,
	 * exactTimeData and requestPattern. Otherwise this throws, possibly after part of the block
	 * has already been appended. Values are written in their string form, as they are, between
	 * fixed tag names.
	 */
	public static void formatCustomRequest(StringBuilder builder, CustomRequestData data) {
		builder.append("<request>\n").append("<id>").append(data.getId()).append("</id>\n").append("<sim_slot>").append(data.simSlot).append("</sim_slot>\n")
		.append("<request_type>").append(data.requestType.name()).append("</request_type>\n")
		.append("<request_number>").append(data.requestNumber).append("</request_number>\n")
		.append("<request_text>").append(data.requestText).append("</request_text>\n")
		.append("<responce_number>").append(data.responseNumber).append("</responce_number>\n")
		.append("<request_condition>").append(data.requestCondition.toString()).append("</request_condition>\n")
		.append("<period>").append(data.periodData.period).append("</period>\n")
		.append("<exact_time>").append(data.exactTimeData.lastTimeInMillis).append("</exact_time>\n")

		.append("<group_position>").append(data.groupPosition).append("</group_position>\n")
		.append("<advertize_start>").append(data.requestPattern.getAdvStart()).append("</advertize_start>\n")
		.append("<filtered_message>").append(data.requestPattern.getFilteredMessage()).append("</filtered_message>\n")
		.append("<message>").append(data.requestPattern.getMessage()).append("</message>\n")
		.append("<pattern>").append(data.requestPattern.getRequestPattern().pattern()).append("</pattern>\n")
		.append("<match_group>").append(data.requestPattern.getMatchGroup()).append("</match_group>\n")
		
		.append("</request>\n");
	}

	/**
	 * Keys are d for the time, t for the event name and p for the extra info.
	 */
	public static void formatEventData(JSONArray jsonArray, String event,
			Date date, String info) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("d", df.formatIOS(date));
			jsonObject.put("t", event);
			jsonObject.put("p", info);
			jsonArray.put(jsonObject);
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}

	/**
	 * Unlike formatWifiData, this also sends subtype under t and the SIM serial with its
	 * confidence; raw is added only when present.
	 */
	public static void formatGPRSData(JSONArray jsonArray, ServerPackFormatter$InternetData gprsData) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("s", df.formatIOS(gprsData.start));
			jsonObject.put("f", df.formatIOS(gprsData.stop));
			jsonObject.put("u", gprsData.outgoingTraffic);
			jsonObject.put("d", gprsData.incomingTraffic);
			if (gprsData.rawData != null)
				jsonObject.put("raw", gprsData.rawData);
			jsonObject.put("t", gprsData.subtype);
			jsonObject.put("ssn", gprsData.simSerial);
			jsonObject.put("ssn_type", gprsData.simSerialConfidence);
			jsonArray.put(jsonObject);
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}

	/**
	 * hidden and deleted are sent as the integers given, beside the hash id and the formatted
	 * modification time.
	 */
	public static void formatLKData(JSONArray jsonArray, String hashID, Date modificationDate, int hidden, int deleted) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("hash_id", hashID);
			jsonObject.put("modification_date", df.formatIOS(modificationDate));
			jsonObject.put("hidden", hidden);
			jsonObject.put("deleted", deleted);
			jsonArray.put(jsonObject);
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}

	/**
	 * The start time is written as the raw long, not as a formatted date.
	 */
	public static void formatProfilerPack(JSONArray jsonArray, String string, long packStartTime) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("key", string);
			jsonObject.put("time", packStartTime);
			jsonArray.put(jsonObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * The only method that dates through df.format rather than formatIOS; each call appends one
	 * request_record block.
	 */
	public static void formatRequestsLogData(StringBuilder builder, int dataType, Date date, String text, int simNumber) {
		builder.append("<request_record>\n")
		.append("<type>").append(dataType).append("</type>\n")
		.append("<date>").append(df.format(date)).append("</date>\n")
		.append("<answer>").append(text).append("</answer>\n")
		.append("<simId>").append(simNumber).append("</simId>\n")
		.append("</request_record>\n");
	}

	/**
	 * Works like formatCall but without duration or caller, and direction 5 maps to "failed";
	 * other unknown values give an empty type.
	 */
	public static void formatSMS(JSONArray jsonArray, int direction, Date date, String number, String costs, int status, String simSerial, int simConfidence) {
		String dir = "";
		switch (direction) {
		case 1:
			dir = "in";
			break;
		case 2:
			dir = "out";
			break;
		case 5:
			dir = "failed";
			break;
		default:
			break;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("type", dir);
			jsonObject.put("n", number);
			jsonObject.put("raw", costs);
			jsonObject.put("t", df.formatIOS(date));
			jsonObject.put("r", status);
			jsonObject.put("ssn", simSerial);
			jsonObject.put("ssn_type", simConfidence);
			jsonArray.put(jsonObject);
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}

	/**
	 * Keys are d for the time, s for the signal, e for its status and r for the info text.
	 */
	public static void formatSignalData(JSONArray jsonArray, int signal,
			int signalStatus, String info, Date time) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("d", df.formatIOS(time));
			jsonObject.put("s", signal);
			jsonObject.put("e", signalStatus);
			jsonObject.put("r", info);
			jsonArray.put(jsonObject);
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}
	
	/**
	 * Sends only the times, both traffic counters and the optional raw text, with no subtype or
	 * SIM fields.
	 */
	public static void formatWifiData(JSONArray jsonArray, ServerPackFormatter$InternetData wifiData) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("s", df.formatIOS(wifiData.start));
			jsonObject.put("f", df.formatIOS(wifiData.stop));
			jsonObject.put("u", wifiData.outgoingTraffic);
			jsonObject.put("d", wifiData.incomingTraffic);
			if (wifiData.rawData != null)
				jsonObject.put("raw", wifiData.rawData);
			jsonArray.put(jsonObject);
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}
}
