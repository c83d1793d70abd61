/*
 * Builds and applies the setup of operator-specific custom requests held as CustomRequestData. A
 * tuner reads a template from preferences keyed by operator inner name, region id and request id,
 * and the guarded methods do nothing, or return false or null, when no template is stored.
 * tuneData copies the template's settings onto a saved or new request and persists it. testPattern
 * and tunePattern match response text against the template's pattern and record where it matched.
 * Static helpers build fixed request texts for recharge requests and save them.
 */
package ru.velvevo.dr.tariff.custom_requests;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.util.regex.Matcher;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

public class CustomRequestTuner {
	/**
	 * Template loaded for one operator, region and request id. Every method that uses it except
	 * manualTune first checks it for null.
	 */
	private CustomRequestData tuneData;
	private Context context;
	
	public CustomRequestTuner(Context cntx, UssdRequestManager.OperatorData operator, int id) {		// tuner for operator data
		context = cntx;
		tuneData = CustomRequestData.restoreTuneFromPreferences(context, 
		    operator.operatorInnerName, operator.regionId, id); 
	}
	
	/**
	 * Chains to the first constructor, so simSlot can only be stored after the template has been
	 * restored.
	 */
	public CustomRequestTuner(Context cntx, int id, int simSlot) {	// tuner for the operator of the given SIM slot
		this(cntx, UssdRequestManager.getInstance(simSlot).getOperatorData(cntx), id);
		// если настройки не выбраны - вернет null
		if (tuneData != null) tuneData.simSlot = simSlot;
	}

	/**
	 * The restored result is thrown away, so this call matters only for what
	 * restoreTuneFromPreferences does while loading.
	 */
	public static void createCache(Context cntx) {
        CustomRequestData.restoreTuneFromPreferences(cntx, "", 0, 0);
    }

	/**
	 * Looks up a template with the same key the constructors use, without building a tuner.
	 */
	public static boolean canTune(Context cntx, int id, int simSlot) {
		final UssdRequestManager.OperatorData operator =
				UssdRequestManager.getInstance(simSlot).getOperatorData(cntx);
		return CustomRequestData.haveTuneForRequest(cntx,
				operator.operatorInnerName, operator.regionId, id);
	}

	/**
	 * Checks run in order: template present, phone fits, answer non-null. Balance ids then rely on
	 * the balance text pattern alone and skip isFitAnswer and the negative-answer check. Other ids
	 * need a fitting answer that is not negative. For example, id 4 with text matching the balance
	 * pattern gives true even if isFitAnswer would fail.
	 */
	public boolean isAnswerFit(String phone, String answer) {
		// строгое условие - возвращает false при отсутствии ответа
		if (tuneData == null) return false;
		if (!tuneData.isFitNumber(phone)) return false;
		if (answer == null) return false;
		// для запросов баланса ответ проверяется по шаблону текста баланса
		if (isBalanceRequest(tuneData.getId())) {
			return RequestsChecker.isMatchBalanceTextPattern(answer);
		} else if (tuneData.isFitAnswer(phone, answer) && (!CustomRequestData.isNegativeAnswer(answer))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Ids 4, 1, 6 and 15 take the balance branches in isAnswerFit and tunePattern. Any other id,
	 * such as 5, gives false.
	 */
	public static boolean isBalanceRequest(int id) {
		return ((id == 4) ||
				(id == 1) ||
				(id == 6) ||
				(id == 15));
	}
	
	/**
	 * This and the next three setters change only the in-memory template. The changes reach
	 * preferences when tuneData copies them onto a request and saves it.
	 */
	public void setActiveOnly() {
		if (tuneData == null) return;
		tuneData.isActive = true;
	}
	
	public void setAfterActivity() {
		if (tuneData == null) return;
		tuneData.requestCondition = new CustomRequestData$RequestCond(true, true, false, false, false);
	}
	
	public void setNever() {
		if (tuneData == null) return;
		tuneData.isActive = false;
	}
	
	public void setPeriod() {
		if (tuneData == null) return;
		tuneData.requestCondition = new CustomRequestData$RequestCond(false, false, false, false, true);
		tuneData.periodData = new CustomRequestData$TimeData();
		// раз в 3 часа
		tuneData.periodData.period = 10800;
	}
	
	/**
	 * Returns the template object itself after clearKey, so callers edit the same instance the
	 * tuner holds.
	 */
	public CustomRequestData manualTune() {
		tuneData.clearKey();
		return tuneData;
	}
	
	public CustomRequestData tuneData() {
		// получение данных со всеми настройками расчета, 
		// восстановленными (если возможно) по указанному запросу из настроек
		if (tuneData == null) return null;
		// Uses the request already saved for this id and slot. A fresh one is built only when
		// nothing is stored.
		CustomRequestData restored = CustomRequestData.restoreFromPreferences(
				context, tuneData.getId(), tuneData.simSlot);
		if (restored == null) {
			restored = new CustomRequestData(context, tuneData.getId(), tuneData.simSlot);
		}
		return tuneData(restored);
	}
	
	/**
	 * Overwrites the given request with the template's settings, then saves it. For id 4, isActive
	 * is forced to false when checkAndroidSmsVersion reports true. The existing pattern is kept
	 * only when it is tuned and the template's is not. In every other case, including a null
	 * pattern, the template's pattern replaces it.
	 */
	public CustomRequestData tuneData(CustomRequestData customData) {
		// получение данных со всеми настройками расчета, 
		// переданными в параметре
		if (tuneData == null) return null;
		customData.setId(context, tuneData.getId());
		customData.simSlot = tuneData.simSlot;
		customData.name = tuneData.name;
		// для запроса баланса - проверяем версию SMS
		if ((tuneData.getId() == 4) &&
				(UssdRequestManager.checkAndroidSmsVersion()))
			customData.isActive = false;
		else customData.isActive = tuneData.isActive;
		customData.groupPosition = tuneData.groupPosition;
		customData.requestType = tuneData.requestType;
		customData.requestNumber = tuneData.requestNumber;
		customData.responseNumber = tuneData.responseNumber;
		customData.requestText = tuneData.requestText;
		// These are reference assignments, so the request and the template share the same
		// condition and time objects afterwards.
		customData.requestCondition = tuneData.requestCondition;
		customData.exactTimeData = tuneData.exactTimeData;
		customData.periodData = tuneData.periodData;
		// уже настроенный паттерн не заменяется ненастроенным
		if ((customData.requestPattern == null) || (!customData.requestPattern.isPatternTuned()) ||
				(tuneData.requestPattern.isPatternTuned())) customData.requestPattern = tuneData.requestPattern;
		// Saving comes after every field has been copied, so preferences never hold a half-copied
		// request.
		customData.saveToPreferences();
		return customData;
	}

	/**
	 * Only id 11 is accepted; other ids throw. Regions 0, 1, 2 and 5 choose the prefix. Any other
	 * region leaves requestText unchanged but still saves. The amount is truncated, so 150.75 for
	 * region 2 gives "PAY MTS <number> 150".
	 */
	public static void setAlphaFixedRequestText(Context context, CustomRequestData customData, int id,
			int region, String number, Double payValue) {
		// текст запроса: префикс оператора (МТС, Мегафон, Билайн), номер и сумма
		if (customData == null) throw new RuntimeException("Balance recharge request is null");
		switch (id) {
			case 11 :
				switch (region) {
				case 0:
					customData.requestText = "PAY BEELINE " + number + " " + payValue.intValue();
					break;
				case 1:
					customData.requestText = "PAY MEGAFON " + number + " " + payValue.intValue();
					break;
                case 2:
                case 5:
					customData.requestText = "PAY MTS " + number + " " + payValue.intValue();
					break;
                default:
                    break;
				}
				break;
			default : throw new RuntimeException("Wrong request ID");
		}
		customData.saveToPreferences();
	}

	/**
	 * Accepts ids 10 and 12 only, each with the truncated amount. For example, id 12 with 99.9
	 * yields "TEL <number> 99".
	 */
	public static void setRechargeFixedRequestText(Context context, CustomRequestData customData, int id,
			String number, Double payValue) {
		// текст запроса: номер и сумма
		if (customData == null) throw new RuntimeException("Balance recharge request is null");
		switch (id) {
			case 10 :
				customData.requestText = number + " " + payValue.intValue();
				break;
			case 12 :
				customData.requestText = "TEL " + number + " " + payValue.intValue();
				break;
			default : throw new RuntimeException("Wrong request ID");
		}
		customData.saveToPreferences();
	}

    /**
     * Only id 10 is accepted, and the text is just the truncated amount, so 250.4 gives "250".
     */
    public static void setRechargeFixedRequestText(Context context, CustomRequestData customData, int id, Double payValue) {
		if (customData == null) throw new RuntimeException("Balance recharge request is null");
		switch (id) {
			case 10 :
				customData.requestText = Integer.toString(payValue.intValue());
				break;
			default : throw new RuntimeException("Wrong request ID");
        }
        customData.saveToPreferences();
    }

	/**
	 * Unlike the other helpers, an id other than 14 does not throw: the text stays unchanged and
	 * the request is still saved. The double amount is concatenated as is, so 100 becomes "100.0".
	 */
	public static void setSvyaznoyFixedRequestText(CustomRequestData customData, int id,
	        String phone, double amount, String code) {
		if (customData == null) throw new RuntimeException("Balance recharge request is null");
		switch (id) {
			case 14 :
				customData.requestText =
	                    "+7" + phone + " " + amount + " " + code;
				break;
		}
		customData.saveToPreferences();
	}

    /**
     * Uses the first match in the response. The start stored is one past the match index, so a
     * match at index 0 stores 1. The template's own pattern is updated but not saved.
     */
    public String testPattern(String responseText) {
        // применить паттерн к ответу и вернуть результат разбора, иначе null
        if (tuneData == null) return null;
        CustomRequestPattern desiredPattern = tuneData.requestPattern;
        Matcher m = desiredPattern.getRequestPattern().matcher(responseText);
        if (m.find()) {
            desiredPattern.setAdvStart(m.start() + 1);
            desiredPattern.setFilteredMessage(desiredPattern.filterMessage(responseText));
            desiredPattern.setMessage(responseText);
            return tuneData.getAnswer(responseText);
        }
        return null;
    }
	
	/**
	 * Matches against the full text, while responseText is kept as responseNumber, or an empty
	 * string when null. The template's pattern object is then assigned to the request and saved,
	 * so both refer to the same instance.
	 */
	public boolean tunePattern(CustomRequestData customData, String responseText, String textFull) {
		// парсинг полученного ответа и установка паттерна,
		// если паттерн действительно относится к настраиваемому запросу
		// возвращает true при успешной настройке паттерна
		// и false при невозможности настроить паттерн
		if (tuneData == null) return false;

		CustomRequestPattern desiredPattern = tuneData.requestPattern;
		Matcher m = desiredPattern.getRequestPattern().matcher(textFull);
		
		if (m.find()) {
		    DrTariff.writeLog("tune", "Request " + customData.getId() + " pattern tuned");
		    customData.responseNumber = (responseText != null) ? responseText : "";
			desiredPattern.setAdvStart(m.start() + 1);
			desiredPattern.setFilteredMessage(desiredPattern.filterMessage(textFull));
			desiredPattern.setMessage(textFull);
			// для запросов баланса ответ с найденной группой баланса отправляется в лог ошибок
			if (isBalanceRequest(tuneData.getId()) && (NumericPattern.sBalanceCheckPattern.getBalanceGroup(textFull) >= 0)) {
				Crashlytics.logException(new RuntimeException(responseText + "//" + textFull));
			}
			customData.requestPattern = desiredPattern;
			customData.saveToPreferences();
			return true;
		}
		return false;
	}
	
	
}
