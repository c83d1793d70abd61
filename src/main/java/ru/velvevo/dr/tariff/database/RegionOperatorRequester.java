/*
 * Finds the region and operator for a phone number and keeps the results in fields, which the
 * getters then read. receiveRegionAndOperatorNames can take local database results, then lets a
 * server answer override them when the network is available and neither local lookup flagged an
 * exception. It finally maps the ids to display names. Fields are not reset at the start of a
 * call, so values a call does not overwrite carry over from an earlier call.
 */
package ru.velvevo.dr.tariff.database;

import android.content.Context;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.RegionsHandler;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager.OperatorData;

public class RegionOperatorRequester extends ContextWeakReference{
	private int regionId = 0;
	/**
	 * 77 is the default operator id and the fallback when an inner name cannot be mapped to an id.
	 */
	private int operatorId = 77;
	private String operatorInnerName = "other";
	private boolean serverData = false;
	public RegionOperatorRequester(Context ctx) {
		super(ctx);
	}

	public boolean isServerData() {
		return serverData;
	}
	public int getOperatorId() {
		return operatorId;
	}
	public String getOperatorInnerName() {
		return operatorInnerName;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public int getRegionId() {
		return regionId;
	}
	public String getRegionName() {
		return regionName;
	}
	private String regionName = null;
	private String operatorName = null;
	public void receiveRegionAndOperatorNames(String receiver, boolean performLocalQuery) {
		PhoneNumberFormat receiverFormat = PhoneNumberFormat.formatNumber(receiver);
		receiveRegionAndOperatorNames(receiverFormat, performLocalQuery);
	}
	public void receiveRegionAndOperatorNames(PhoneNumberFormat receiverFormat, boolean performLocalQuery) {
		Context context = getContext();
		DatabaseInterface database = DatabaseInterface.getInstance(context);
		RegionsHandler regions = RegionsHandler.getInstance(context);
		boolean serverRequestPermitted = true;
		if (performLocalQuery) {
			DatabaseInterface.OperatorRegionResult result = database.getRegionIdByNumberEx(receiverFormat);
			// The local lookup gives an inner region id, which is converted to a server id so that
			// it matches ids coming from the server.
			regionId = regions.getServerIdByInnerId((Integer) result.result);
			DatabaseInterface.OperatorRegionResult operatorResult = database.getOperatorNameByNumberEx(receiverFormat);
			operatorInnerName = (String) operatorResult.result;
			// If either local lookup reports an exception, the server request is skipped.
			if (result.isException || operatorResult.isException)
				serverRequestPermitted = false;
		}
		if (operatorInnerName == null)
			operatorInnerName = "";
		if (serverRequestPermitted && HttpsServer.isInternetAvailable(context)) {
			HttpsServer server = HttpsServer.getServer(context);
			OperatorData op = server.requestRegionOperator(receiverFormat);
			// Server values replace the local ones only when the server returns a result.
			if (op != null) {
				serverData = true;
				operatorInnerName = op.operatorInnerName;
				regionId = op.regionId;
			}
		}
		// Region id 0 leaves regionName untouched, so it stays null unless an earlier call set it.
		if (regionId != 0)
			regionName = regions.getRegionNameByServerId(regionId);
		OperatorsHandler operators = OperatorsHandler.getInstance(context);
		// An operator name is resolved only for a non-empty inner name that differs from the name
		// of entry 77. If the lookup returns -1, operatorId goes back to 77 and operatorName is
		// left as it was.
		if (operatorInnerName != null && operatorInnerName.length() != 0 && !operatorInnerName.contentEquals(operators.getOperatorInnerName(77))) {
			operatorId = operators.getOperatorIdByInnerName(operatorInnerName);
			if (operatorId != -1) {
				operatorName = operators.getOperatorOuterName(operatorId);
			} else {
				operatorId = 77;
			}
		}
	}
	public String getFormattedRegionOperator() {
		Context context = getContext();
		return getFormattedRegionOperator(context, operatorName, regionName);
	}
	/**
	 * With both values null the result is null. With exactly one null, the missing side is filled
	 * with its missing_operator or missing_region string, and the operator always comes first when
	 * present.
	 */
	public static String getFormattedRegionOperator(Context context, String operatorName, String regionName) {
		if (operatorName == null) {
			if (regionName == null)
				return null;
			return regionName + ", " + context.getString(R.string.missing_operator);
		} else {
			if (regionName == null)
				return operatorName + ", " + context.getString(R.string.missing_region);
			return operatorName + ", " + regionName;
		}
	}
}
