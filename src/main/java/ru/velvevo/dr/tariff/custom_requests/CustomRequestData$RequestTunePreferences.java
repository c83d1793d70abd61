/*
 * Builds and keeps the default request settings for one operator prefix and region, in a
 * preferences file named after both, at version 5. On a version change the file is refilled from
 * the hard-coded tables in setOperatorsRequests. Each time the file is opened, onOpenPreferences
 * overlays request entries from server data newer than the last set applied. Every write goes
 * through setOperatorRequestData, setOperatorLKRequestData and setPatternData, which repeat the
 * same field keys for each prefix of a KeyGroup, so the tune entries carry the same fields as
 * saved user requests.
 */
package ru.velvevo.dr.tariff.custom_requests;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.VersionedSharedPreferences;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;

import unnamed.KeyGroup;

public class CustomRequestData$RequestTunePreferences extends VersionedSharedPreferences {


		/**
		 * Operator prefix; matched exactly against the "operator" field of server entries and used
		 * to build the current KeyGroup.
		 */
		final String prefix;
		/**
		 * Region number; matched against each server entry's "regions" list.
		 */
		final int region;


		public CustomRequestData$RequestTunePreferences(String prefix, int region) {
			// Each prefix and region pair gets its own file; for example prefix "x" with region 5
			// gives the tune base name followed by "x5".
			super(CustomRequestData.PREFERENCES_CUSTOM_REQUESTS_TUNE + prefix + region, 5);
			this.prefix = prefix;
			this.region = region;
		}


		@Override
		public void onUpdate(Context context, int oldVersion, int newVersion) {
			// Clear local tune data
			context.getSharedPreferences(CustomRequestData.PREFERENCES_CUSTOM_REQUESTS_TUNE, Context.MODE_APPEND).edit().clear().apply();
			SharedPreferences.Editor editor = getPreferences(context).edit();

			// Version 0 is a new file and is only filled. Versions 1 to 4 are cleared first, so
			// entries no longer in the tables do not survive. Version 5 or above writes nothing.
			switch (oldVersion) {
				case 0:
					setOperatorsRequests(context, editor);
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					editor.clear();
					setOperatorsRequests(context, editor);
					break;
				default:
					break;
			}

			editor.apply();
		}


		/**
		 * Works in three steps: one operator-specific block chosen by the first matching group,
		 * then the SMS request with id 11, then the common requests every operator gets.
		 */
		public final void setOperatorsRequests(Context context, SharedPreferences.Editor editor) {

			final OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(context);
			// Region numbers 0 to 84, for operators whose settings do not depend on region.
			final int[] anyRegion = new int[85];
			for (int i = 0; i < anyRegion.length; i++) {
				anyRegion[i] = i;
			}
			// The current operator with its single region; every write below goes to this group's
			// keys only, whichever group matched.
			final KeyGroup currentOperator = new KeyGroup(prefix, new int[]{region});

			final KeyGroup beelineGroup = new KeyGroup(operatorsHandler.getOperatorInnerName(0), anyRegion);
			// Operator 1 has one group per set of regions, and each set gets its own request codes
			// and reply patterns below.
			final KeyGroup megafonRegions105_2_0 = new KeyGroup(operatorsHandler.getOperatorInnerName(1), new int[]{7, 8, 18, 27, 34, 39, 62, 73});
			final KeyGroup megafonRegions105_1_2 = new KeyGroup(operatorsHandler.getOperatorInnerName(1), new int[]{2, 12, 13, 15, 19, 30, 42, 47, 55, 66, 77, 82});
			final KeyGroup megafonRegions105_1_2Bal = new KeyGroup(operatorsHandler.getOperatorInnerName(1), new int[]{6, 11, 16, 20, 24, 29, 44, 48, 49, 56, 61, 69, 70, 79});
			final KeyGroup megafonRegions105_3_2 = new KeyGroup(operatorsHandler.getOperatorInnerName(1), new int[]{31, 32});
			final KeyGroup megafonRegions105_13 = new KeyGroup(operatorsHandler.getOperatorInnerName(1), new int[]{4, 9, 38, 40, 46, 50, 53, 54, 57, 63, 65, 76, 81});
			final KeyGroup megafonRegions105_16 = new KeyGroup(operatorsHandler.getOperatorInnerName(1), new int[]{1, 21, 25, 36, 37, 45, 58, 59, 72});
			final KeyGroup megafonRegions100_4 = new KeyGroup(operatorsHandler.getOperatorInnerName(1), new int[]{3, 10, 14, 17, 23, 28, 33, 35, 43, 51, 64, 68, 71, 83});
			final KeyGroup megafonRegions205 = new KeyGroup(operatorsHandler.getOperatorInnerName(1), new int[]{22, 26, 41, 52, 67, 74, 75, 78, 80, 84});

			final KeyGroup mtsGroup = new KeyGroup(operatorsHandler.getOperatorInnerName(2), anyRegion);
			final KeyGroup mtsAltGroup = new KeyGroup(operatorsHandler.getOperatorInnerName(5), anyRegion);
			final KeyGroup smartsGroup = new KeyGroup(operatorsHandler.getOperatorInnerName(53), anyRegion);
			final KeyGroup federalNumberGroup = new KeyGroup(operatorsHandler.getOperatorInnerName(3), anyRegion);


			// Checked in order and only the first overlapping group applies; operator 1's regional
			// groups come after operator 0 and before the any-region groups of operators 2, 5, 53
			// and 3.
			if (currentOperator.overlaps(beelineGroup)) {
				setBeelineRequests(editor, currentOperator);
				setBeelinePassRequest(editor, currentOperator);
				setOperatorLKRequestData(editor, currentOperator, 15, "Баланс через ЛК");
			}
			else if (currentOperator.overlaps(megafonRegions105_2_0)) {
				setMegafonRequests105_2_0(editor, currentOperator);
				setMegafonPasswordRequest(editor, currentOperator);
				setOperatorLKRequestData(editor, currentOperator, 15, "Баланс через ЛК");
			}
			else if (currentOperator.overlaps(megafonRegions105_1_2)) {
				setMegafonRequests105_1_2(editor, currentOperator);
				setMegafonPasswordRequest(editor, currentOperator);
				setOperatorLKRequestData(editor, currentOperator, 15, "Баланс через ЛК");
			}
			else if (currentOperator.overlaps(megafonRegions105_1_2Bal)) {
				setMegafonRequests105_1_2Bal(editor, currentOperator);
				setMegafonPasswordRequest(editor, currentOperator);
				setOperatorLKRequestData(editor, currentOperator, 15, "Баланс через ЛК");
			}
			else if (currentOperator.overlaps(megafonRegions105_3_2)) {
				setMegafonRequests105_3_2(editor, currentOperator);
				setMegafonPasswordRequest(editor, currentOperator);
				setOperatorLKRequestData(editor, currentOperator, 15, "Баланс через ЛК");
			}
			else if (currentOperator.overlaps(megafonRegions105_13)) {
				setMegafonRequests105_13(editor, currentOperator);
				setMegafonPasswordRequest(editor, currentOperator);
				setOperatorLKRequestData(editor, currentOperator, 15, "Баланс через ЛК");
			}
			else if (currentOperator.overlaps(megafonRegions105_16)) {
				setMegafonRequests105_16(editor, currentOperator);
				setMegafonPasswordRequest(editor, currentOperator);
				setOperatorLKRequestData(editor, currentOperator, 15, "Баланс через ЛК");
			}
			else if (currentOperator.overlaps(megafonRegions100_4)) {
				setMegafonRequests100_4(editor, currentOperator);
				setMegafonPasswordRequest(editor, currentOperator);
				setOperatorLKRequestData(editor, currentOperator, 15, "Баланс через ЛК");
			}
			else if (currentOperator.overlaps(megafonRegions205)) {
				setMegafonRequests205(editor, currentOperator);
				setMegafonPasswordRequest(editor, currentOperator);
				setOperatorLKRequestData(editor, currentOperator, 15, "Баланс через ЛК");
			}
			else if (currentOperator.overlaps(mtsGroup)) {

				setMtsRequests(editor, currentOperator);
				setMtsPasswordListener(editor, currentOperator);
				setOperatorLKRequestData(editor, currentOperator, 15, "Баланс через ЛК");
			}
			else if (currentOperator.overlaps(mtsAltGroup)) {

				setMtsRequests(editor, currentOperator);
				setMtsPasswordListener(editor, currentOperator);
				setOperatorLKRequestData(editor, currentOperator, 15, "Баланс через ЛК");
			}
			else if (currentOperator.overlaps(smartsGroup)) {
				// Operator 53 gets no id 13 request and no id 15 personal cabinet request.
				setSmartsRequests(editor, currentOperator);
			}
			else if (currentOperator.overlaps(federalNumberGroup)) {
				setFederalNumberRequests(editor, currentOperator);
				setPasswordListener(editor, currentOperator);
				setOperatorLKRequestData(editor, currentOperator, 15, "Баланс через ЛК");
			}

			// Id 11 uses the short number for one regional group of operator 1 and for operators 0
			// and 2, and the full number for everyone else, including operators that matched no
			// group.
			if (currentOperator.overlaps(megafonRegions105_3_2) || currentOperator.overlaps(beelineGroup) || currentOperator.overlaps(mtsGroup)) {
				setShortNumberSmsRequest(editor, currentOperator);
			}
			else {
				setFullNumberSmsRequest(editor, currentOperator);
			}

			// Ids 10, 12, 14 and 16 are written for every operator, even when no group above
			// matched.
			setCommonRequests(editor, currentOperator);
		}


		/**
		 * Id 11 as SMS-to-SMS with the same number for sending and reply, no text and no trigger.
		 */
		private void setShortNumberSmsRequest(SharedPreferences.Editor editor, KeyGroup region) {
			setOperatorRequestData(editor, region, 11, "", SmsUssdRequest.RequestType.RT_SMS_TO_SMS, "2265", "2265", "", CustomRequestData$RequestCondition.RC_NONE, -1);
		}


		private void setFullNumberSmsRequest(SharedPreferences.Editor editor, KeyGroup region) {
			setOperatorRequestData(editor, region, 11, "", SmsUssdRequest.RequestType.RT_SMS_TO_SMS, "+79037672265", "+79037672265", "", CustomRequestData$RequestCondition.RC_NONE, -1);
		}


		/**
		 * Id 13 as USSD-to-SMS, with the reply number set to one of the wildcards that isFitNumber
		 * resolves. Group 1 takes the value after the label up to the next comma, and a sample
		 * message is stored as the filtered message.
		 */
		private void setBeelinePassRequest(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 13, "", SmsUssdRequest.RequestType.RT_USSD_TO_SMS, "*110*9#", CustomRequestData.NUMBER_BEELINE_PASS, "", CustomRequestData$RequestCondition.RC_NONE, -1);
			setPatternData(editor, region, 13, "пароль:(.*),", 1, "Временный пароль в личный кабинет \"Мой Билайн\". Логин:9000000000, пароль:12345, по адресу: my.beeline.ru");
		}


		/**
		 * Id 13 as a listener with no outgoing request: it waits for an SMS from the stored sender
		 * and takes the value after the label with group 1.
		 */
		private void setMtsPasswordListener(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 13, "", SmsUssdRequest.RequestType.RT_LISTEN_SMS, "", "3339", "", CustomRequestData$RequestCondition.RC_NONE, -1);
			setPatternData(editor, region, 13, "Личный кабинет МТС.*Пароль:\\s?([a-zA-z0-9]*)", 1);
		}


		/**
		 * Id 13 as USSD-to-SMS; the pattern wraps four alternative labels in groups 1 to 5, so the
		 * value comes from group 6.
		 */
		private void setMegafonPasswordRequest(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 13, "", SmsUssdRequest.RequestType.RT_USSD_TO_SMS, "*105*00#", "MegaFon", "", CustomRequestData$RequestCondition.RC_NONE, -1);
			setPatternData(editor, region, 13, "((Пароль для доступа к Сервис-Гид)|(Пароль для доступа в Личный кабинет)|(пароль:?)|(parol'?:?))\\s*([a-zA-z0-9]+)", 6);
		}


		/**
		 * Listener for id 13 with the "*" reply number, so any sender that isOperatorShortNumber
		 * accepts fits.
		 */
		private void setPasswordListener(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 13, "", SmsUssdRequest.RequestType.RT_LISTEN_SMS, "", CustomRequestData.NUMBER_OPERATORS_MATCH, "", CustomRequestData$RequestCondition.RC_NONE, -1);
			setPatternData(editor, region, 13, "пароль:?\\s*([a-zA-z0-9]*)", 1);
		}


		/**
		 * Id 14 keeps group 0, the whole matched text; id 16 listens on the "*" wildcard and keeps
		 * the digits in group 1.
		 */
		private void setCommonRequests(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 10, "", SmsUssdRequest.RequestType.RT_SMS_TO_SMS, "7494", "7494", "", CustomRequestData$RequestCondition.RC_NONE, -1);
			setOperatorRequestData(editor, region, 12, "", SmsUssdRequest.RequestType.RT_SMS_TO_SMS, "900", "900", "", CustomRequestData$RequestCondition.RC_NONE, -1);
			setOperatorRequestData(editor, region, 14, "", SmsUssdRequest.RequestType.RT_SMS_TO_SMS, "5335", "SvyaznoyBnk", "", CustomRequestData$RequestCondition.RC_NONE, -1);
			setPatternData(editor, region, 14, "(.*Pokupka.*RUB.*)|(.*Покупка.*РУБ.*)", 0);
			setOperatorRequestData(editor, region, 16, "", SmsUssdRequest.RequestType.RT_LISTEN_SMS, "", "*", "", CustomRequestData$RequestCondition.RC_NONE, -1);
			setPatternData(editor, region, 16, "Ваш\\sкод:\\s([\\d]+)", 1);
		}


		/**
		 * Ids 2 and 3 are USSD-to-SMS with replies from operator short numbers, and id 1 is
		 * USSD-to-USSD triggered after calls, SMS and internet; the number pattern keeps its ten
		 * digits in group 2.
		 */
		private void setBeelineRequests(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 2, "", "*110*1*1*2#", CustomRequestData.NUMBER_OPERATORS_MATCH);
			setOperatorRequestData(editor, region, 3, "", "*110*1*1*1#", CustomRequestData.NUMBER_OPERATORS_MATCH);
			setPatternData(editor, region, 2, "(Ваш номер.*|Номер.*)([\\d]{10})", 2);
			setPatternData(editor, region, 3, "Ваш тарифный план:? ?\"?«?([^,^\"\\.»]*)\"?»?", 1);
			setOperatorRequestData(editor, region, 1, "Баланс через USSD", "*100#", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
		}


		/**
		 * Unlike operator 1's other sets, id 3 here uses the two-string overload, so it is
		 * USSD-to-USSD with no reply number.
		 */
		private void setMegafonRequests105_2_0(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 3, "", "*105*2*0#");
			setPatternData(editor, region, 3, "Ваш тарифный план:? ?([^,\\.]*)", 1);
			setOperatorRequestData(editor, region, 1, "Баланс через USSD", "*100#", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
			// The overload with request text makes id 4 SMS-to-SMS: the text is sent to the
			// request number and the reply may come from any balance sender.
			setOperatorRequestData(editor, region, 4, "Баланс через SMS", "000100", CustomRequestData.NUMBER_BALANCE, "B", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
		}


		/**
		 * Same layout as operator 1's other sets: id 3 USSD-to-SMS, id 1 USSD-to-USSD and id 4
		 * SMS-to-SMS, both of the latter triggered after calls, SMS and internet.
		 */
		private void setMegafonRequests105_1_2(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 3, "", "*105*1*2#", CustomRequestData.NUMBER_OPERATORS_MATCH);
			setPatternData(editor, region, 3, "Ваш тарифный план:? ?([^,\\.]*)", 1);
			setOperatorRequestData(editor, region, 1, "Баланс через USSD", "*100#", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
			setOperatorRequestData(editor, region, 4, "Баланс через SMS", "000888", CustomRequestData.NUMBER_BALANCE, "B", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
		}


		private void setMegafonRequests105_1_2Bal(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 3, "", "*105*1*2#", CustomRequestData.NUMBER_OPERATORS_MATCH);
			// Two alternative labels occupy groups 1 to 3, so the value is group 4.
			setPatternData(editor, region, 3, "((Ваш тарифный план:? ?)|(Ваш текущий тариф:?\\s?))([^,^\\n\\.]*)", 4);
			setOperatorRequestData(editor, region, 1, "Баланс через USSD", "*100#", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
			setOperatorRequestData(editor, region, 4, "Баланс через SMS", "000100", CustomRequestData.NUMBER_BALANCE, "bal", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
		}


		private void setMegafonRequests105_3_2(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 3, "", "*105*3*2#", CustomRequestData.NUMBER_OPERATORS_MATCH);
			// Three label alternatives fill groups 1 to 4, so the value is group 5.
			setPatternData(editor, region, 3, "((Тариф:? ?)|(Ваш текущий тариф\\s?)|(Ваш тарифный план\\s))\\\"?«?([^,^\"\\.:»]*)\\\"?»?", 5);
			setOperatorRequestData(editor, region, 1, "Баланс через USSD", "*100#", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
			setOperatorRequestData(editor, region, 4, "Баланс через SMS", "000100", CustomRequestData.NUMBER_BALANCE, "B", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
		}


		private void setMegafonRequests105_13(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 3, "", "*105*13#", CustomRequestData.NUMBER_OPERATORS_MATCH);
			setPatternData(editor, region, 3, "Ваш тариф:?\\s?-?\\s?([^,\\.]*)", 1);
			// Here id 1 runs on a period instead of on activity: 10800 seconds, stored in
			// periodData, which is three hours.
			setOperatorRequestData(editor, region, 1, "Баланс через USSD", "*100#", CustomRequestData$RequestCondition.RC_PERIOD, 10800);
			setOperatorRequestData(editor, region, 4, "Баланс через SMS", "000100", CustomRequestData.NUMBER_BALANCE, "B", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
		}


		private void setMegafonRequests105_16(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 3, "", "*105*16#", CustomRequestData.NUMBER_OPERATORS_MATCH);
			// Groups 1 to 5 hold the label alternatives, so the value is group 6.
			setPatternData(editor, region, 3, "(((Мегафон)|(Megafon)) -|(Ваш тариф:?))\\s?([^,\\.]*)", 6);
			setOperatorRequestData(editor, region, 1, "Баланс через USSD", "*100#", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
			setOperatorRequestData(editor, region, 4, "Баланс через SMS", "000100", CustomRequestData.NUMBER_BALANCE, "B", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
		}


		private void setMegafonRequests100_4(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 3, "", "*100*4#", CustomRequestData.NUMBER_OPERATORS_MATCH);
			// Two alternative labels fill groups 1 to 3, so the value is group 4.
			setPatternData(editor, region, 3, "((Ваш тарифный план:? ?)|(Ваш тариф\\s))\\\"?«?([^,^\"\\.»]*)\\\"?»?", 4);
			setOperatorRequestData(editor, region, 1, "Баланс через USSD", "*100#", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
			setOperatorRequestData(editor, region, 4, "Баланс через SMS", "000100", CustomRequestData.NUMBER_BALANCE, "B", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
		}


		private void setMegafonRequests205(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 3, "", "*205#", CustomRequestData.NUMBER_OPERATORS_MATCH);
			// The value is group 4; groups 5 and 6 only consume the text after it.
			setPatternData(editor, region, 3, "((Тариф:?)|(тариф:?))\\s?([^,\\.]*)(( с )|.)", 4);
			setOperatorRequestData(editor, region, 1, "Баланс через USSD", "*100#", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
			setOperatorRequestData(editor, region, 4, "Баланс через SMS", "000100", CustomRequestData.NUMBER_BALANCE, "B", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
		}


		/**
		 * Shared by operators 2 and 5; id 4 sends the text "11" by SMS and takes the reply from
		 * any balance sender.
		 */
		private void setMtsRequests(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 2, "", "*111*0887#", CustomRequestData.NUMBER_OPERATORS_MATCH);
			setOperatorRequestData(editor, region, 3, "", "*111*59#", CustomRequestData.NUMBER_OPERATORS_MATCH);
			setPatternData(editor, region, 2, "(Ваш номер.*|Номер.*)([\\d]{10})", 2);
			// Four label alternatives fill groups 1 to 4, the value is group 5, and group 6 takes
			// an optional bracketed tail.
			setPatternData(editor, region, 3, "((Ваш тарифный план.*\\s?-\\s?)|(Ваш тарифный план:?\\s?)|(На Вашем номере действует тарифный план .*\\s-\\s?))([^,\\(\\.]*)(\\(.*)?", 5);
			setOperatorRequestData(editor, region, 1, "Баланс через USSD", "#100#", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
			setOperatorRequestData(editor, region, 4, "Баланс через SMS", "111", CustomRequestData.NUMBER_BALANCE, "11", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
		}


		/**
		 * Ids 2 and 3 use the two-string overload, so both are USSD-to-USSD; only id 1 has a
		 * trigger.
		 */
		private void setSmartsRequests(SharedPreferences.Editor editor, KeyGroup region) {

			setOperatorRequestData(editor, region, 2, "", "*222*1#");
			setOperatorRequestData(editor, region, 3, "", "*131*1*1#");
			setPatternData(editor, region, 2, "(Ваш номер.*|Номер.*)([\\d]{10})", 2);
			setPatternData(editor, region, 3, "Текущий.([^,\\.]*)(СМАРТС)?", 1);
			setOperatorRequestData(editor, region, 1, "Баланс через USSD", "*222#", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
		}


		/**
		 * Same layout as the previous set, but each pattern keeps its value in group 1.
		 */
		private void setFederalNumberRequests(SharedPreferences.Editor editor, KeyGroup region) {
			setOperatorRequestData(editor, region, 2, "", "*201#");
			setOperatorRequestData(editor, region, 3, "", "*108#");
			setPatternData(editor, region, 2, "Ваш федеральный номер.*([\\d]{10})", 1);
			setPatternData(editor, region, 3, "Ваш текущий тарифный план:? ?([^,\\.]*)", 1);
			setOperatorRequestData(editor, region, 1, "Баланс через USSD", "*105#", CustomRequestData$RequestCondition.RC_AFTER_BOTH);
		}


		/**
		 * The overloads fill defaults until they reach the ten-argument form. With only a request
		 * number the type is USSD-to-USSD, adding a reply number makes it USSD-to-SMS, and adding
		 * request text makes it SMS-to-SMS. The trigger defaults to none and the period to -1.
		 */
		public final void setOperatorRequestData(SharedPreferences.Editor editor, KeyGroup region, int operator, String name, String requestNumber) {
			setOperatorRequestData(editor, region, operator, name, requestNumber, CustomRequestData$RequestCondition.RC_NONE);
		}


		public final void setOperatorRequestData(SharedPreferences.Editor editor, KeyGroup region, int operator, String name, String requestNumber, String responseNumber) {
			setOperatorRequestData(editor, region, operator, name, requestNumber, responseNumber, CustomRequestData$RequestCondition.RC_NONE);
		}


		public final void setOperatorRequestData(SharedPreferences.Editor editor, KeyGroup region, int operator, String name, String requestNumber, String responseNumber, String requestText) {
			setOperatorRequestData(editor, region, operator, name, requestNumber, responseNumber, requestText, CustomRequestData$RequestCondition.RC_NONE);
		}


		public final void setOperatorRequestData(SharedPreferences.Editor editor, KeyGroup region, int operator, String name, String requestNumber, String responseNumber, String requestText, CustomRequestData$RequestCondition requestCondition) {
			setOperatorRequestData(editor, region, operator, name, requestNumber, responseNumber, requestText, requestCondition, -1);
		}


		/**
		 * Every call that passes request text ends here and becomes SMS-to-SMS.
		 */
		public final void setOperatorRequestData(SharedPreferences.Editor editor, KeyGroup region, int operator, String name, String requestNumber, String responseNumber, String requestText, CustomRequestData$RequestCondition requestCondition, int period) {
			setOperatorRequestData(editor, region, operator, name, SmsUssdRequest.RequestType.RT_SMS_TO_SMS, requestNumber, responseNumber, requestText, requestCondition, period);
		}


		public final void setOperatorRequestData(SharedPreferences.Editor editor, KeyGroup region, int operator, String name, String requestNumber, String responseNumber, CustomRequestData$RequestCondition requestCondition) {
			setOperatorRequestData(editor, region, operator, name, requestNumber, responseNumber, requestCondition, -1);
		}


		/**
		 * A reply number without text means USSD-to-SMS with empty text.
		 */
		public final void setOperatorRequestData(SharedPreferences.Editor editor, KeyGroup region, int operator, String name, String requestNumber, String responseNumber, CustomRequestData$RequestCondition requestCondition, int period) {
			setOperatorRequestData(editor, region, operator, name, SmsUssdRequest.RequestType.RT_USSD_TO_SMS, requestNumber, responseNumber, "", requestCondition, period);
		}


		public final void setOperatorRequestData(SharedPreferences.Editor editor, KeyGroup region, int operator, String name, String requestNumber, CustomRequestData$RequestCondition requestCondition) {
			setOperatorRequestData(editor, region, operator, name, requestNumber, requestCondition, -1);
		}


		/**
		 * Only a request number means USSD-to-USSD with an empty reply number and text.
		 */
		public final void setOperatorRequestData(SharedPreferences.Editor editor, KeyGroup region, int operator, String name, String requestNumber, CustomRequestData$RequestCondition requestCondition, int period) {
			setOperatorRequestData(editor, region, operator, name, SmsUssdRequest.RequestType.RT_USSD_TO_USSD, requestNumber, "", "", requestCondition, period);
		}


		/**
		 * Copies a restored request's id, type, numbers, text, condition flags and period; its
		 * exact-time and limit data are not carried over.
		 */
		public final void setOperatorRequestData(SharedPreferences.Editor editor, KeyGroup keyGroup, CustomRequestData fieldData) {
			setOperatorRequestData(editor, keyGroup, fieldData.aliasId, fieldData.name, fieldData.requestType, fieldData.requestNumber, fieldData.responseNumber, fieldData.requestText, fieldData.requestCondition, fieldData.periodData.period);
		}


		/**
		 * Converts the legacy enum to flags; for example RC_AFTER_BOTH becomes "111000".
		 */
		public final void setOperatorRequestData(SharedPreferences.Editor editor, KeyGroup keyGroup, int operatorId, String name, SmsUssdRequest.RequestType requestType, String requestNumber, String responseNumber, String requestText, CustomRequestData$RequestCondition requestCondition, int period) {
			setOperatorRequestData(editor, keyGroup, operatorId, name, requestType, requestNumber, responseNumber, requestText, CustomRequestData$RequestCond.valueOf(requestCondition), period);
		}


		/**
		 * For each key prefix of the group, writes the request under prefix plus id as active at
		 * group position 0. Period data gets a last run of 0, so onPeriodRequestStart advances it
		 * from 0 in whole periods.
		 */
		public final void setOperatorRequestData(SharedPreferences.Editor editor, KeyGroup keyGroup, int operatorId, String name, SmsUssdRequest.RequestType requestType, String requestNumber, String responseNumber, String requestText, CustomRequestData$RequestCond requestCondition, int period) {

			for (String operatorKeyPrefix : keyGroup.keys) {

				String keyPrefix = operatorKeyPrefix + operatorId;

				editor.putString(keyPrefix + "name", name);
				editor.putBoolean(keyPrefix + "isActive", true);
				editor.putInt(keyPrefix + "groupPosition", 0);

				editor.putString(keyPrefix + "requestType", requestType.name());
				editor.putString(keyPrefix + "requestNumber", requestNumber);
				editor.putString(keyPrefix + "responseNumber", responseNumber);
				editor.putString(keyPrefix + "requestText", requestText);
				editor.putString(keyPrefix + "requestConditionNew", requestCondition.toString());
				// Save period data
				final CustomRequestData$TimeData timeData = new CustomRequestData$TimeData();
				timeData.period = period;
				timeData.lastTimeInMillis = 0;
				timeData.saveToPreferences(editor, keyPrefix + "periodData");
			}
		}


		/**
		 * Writes only name, active state, position, the personal cabinet type and the
		 * after-activity flags; no numbers, text or period are stored, so restoreFromPreferences
		 * reads empty numbers and a period of -1.
		 */
		public final void setOperatorLKRequestData(SharedPreferences.Editor editor, KeyGroup keyGroup, int aliasId, String filedName) {

			for (String operatorKeyPrefix : keyGroup.keys) {

				String keyPrefix = operatorKeyPrefix + aliasId;

				editor.putString(keyPrefix + "name", filedName);
				editor.putBoolean(keyPrefix + "isActive", true);
				editor.putInt(keyPrefix + "groupPosition", 0);
				editor.putString(keyPrefix + "requestType", SmsUssdRequest.RequestType.RT_PERSONAL_CABINET.name());
				editor.putString(keyPrefix + "requestConditionNew", CustomRequestData$RequestCond.valueOf(CustomRequestData$RequestCondition.RC_AFTER_BOTH).toString());
			}
		}


		/**
		 * Stores an empty filtered message.
		 */
		public final void setPatternData(SharedPreferences.Editor editor, KeyGroup region, int operator, String pattern, int group) {
			setPatternData(editor, region, operator, pattern, group, "");
		}


		/**
		 * Writes the pattern, the capture group index and the filtered message under prefix plus
		 * id, next to the request keys written by setOperatorRequestData.
		 */
		public final void setPatternData(SharedPreferences.Editor editor, KeyGroup keyGroup, int operator, String pattern, int group, String filteredMessage) {

			for (String operatorKeyPrefix : keyGroup.keys) {

				String keyPrefix = operatorKeyPrefix + operator;

				editor.putString(keyPrefix + "mRequestPattern", pattern);
				editor.putInt(keyPrefix + "mMatcherGroup", group);
				editor.putString(keyPrefix + "mFilteredMessage", filteredMessage);
			}
		}


		/**
		 * Takes the pattern text, group index and filtered message from the restored request's
		 * pattern object.
		 */
		public final void setPatternData(SharedPreferences.Editor editor, KeyGroup keyGroup, CustomRequestData customRequestData) {
			setPatternData(editor, keyGroup, customRequestData.aliasId, customRequestData.requestPattern.getRequestPattern().pattern(),
					customRequestData.requestPattern.getMatchGroup(), customRequestData.requestPattern.getFilteredMessage());
		}


		@Override
		protected void onOpenPreferences(Context context, SharedPreferences preferences) {
			// Runs on every open, but a given server data set is applied at most once per sync
			// date.
			final CustomRequestServerData serverData = DefaultPreferences.getInstance(context).getValue(DefaultPreferences.CustomRequestsServerData);

			// Update only if server data is newer
			if (preferences.getLong("last_server_update", 0) >= serverData.mSyncDate.getTime()) {
				return;
			}

			SharedPreferences.Editor editor = preferences.edit();

			// Entries are written for the current prefix and region only, even when a server entry
			// lists more regions.
			final KeyGroup currentOperator = new KeyGroup(prefix, new int[]{region});
			String requestsDataJson = serverData.mRequestsData;

			JSONArray operatorRequestsArray;

			try {
				operatorRequestsArray = new JSONArray(requestsDataJson);
			}
			catch (JSONException exception) {
				// Unparseable server data counts as an empty list, yet the sync date is still
				// stored below, so it is not parsed again until a newer sync date arrives.
				operatorRequestsArray = new JSONArray();
			}

			for (int i = 0; i < operatorRequestsArray.length(); i++) {

				try {

					JSONObject operatorRequests = operatorRequestsArray.getJSONObject(i);

					// An entry applies when its "operator" equals the prefix exactly and its
					// "regions" list contains this region; the first matching region is enough.
					if (operatorRequests.getString("operator").contentEquals(prefix)) {

						JSONArray operatorRegions = operatorRequests.getJSONArray("regions");

						for (int j = 0; j < operatorRegions.length(); j++) {

							if (operatorRegions.getInt(j) == region) {

								// The whole entry object is read as one request's JSON; an entry
								// missing required fields gives null and is skipped.
								final CustomRequestData operatorRequestData = CustomRequestData.restoreFromJson(context, operatorRequests);

								if (operatorRequestData != null) {
									setOperatorRequestData(editor, currentOperator, operatorRequestData);
									setPatternData(editor, currentOperator, operatorRequestData);
								}
								break;
							}
						}
					}

				} catch (JSONException excepion) {
					// A malformed entry is printed and skipped, so the rest of the array is still
					// applied.
					excepion.printStackTrace();
				}
			}

			// Stamps the sync date so the check above skips this data on later opens.
			editor.putLong("last_server_update", serverData.mSyncDate.getTime());
			editor.apply();
		}


	}
