package ru.velvevo.dr.tariff.ussd;

import android.content.Context;
import android.util.SparseArray;

import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.service.RequestsHandlerService;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.Priority;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.RequestCondition;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager.TCustomRequestStatus;

import unnamed.FallbackRequestCallback;

/**
 * Balance request of one SIM slot. The personal cabinet is asked first when its request (15) is
 * active for the condition; FallbackRequestCallback then falls back to USSD or SMS. Otherwise USSD
 * or SMS is asked at once.
 */
public class RequestManager {

    private static SparseArray<RequestManager> instances = new SparseArray<RequestManager>(2);

    private final int simSlot;
    private final UssdRequestManager ussdManager;

    /**
     * The error text of the last failed personal cabinet request.
     */
    public String toastMessage;
    /**
     * Set when a personal cabinet request is started, so that its failure falls back to USSD or
     * SMS.
     */
    public boolean requestHandled;

    private RequestManager(int simSlot) {
        this.simSlot = simSlot;
        this.ussdManager = UssdRequestManager.getInstance(simSlot);
    }

    public static RequestManager getInstance(int simSlot) {
        RequestManager instance = instances.get(simSlot);
        if (instance == null) {
            instance = new RequestManager(simSlot);
            instances.put(simSlot, instance);
        }
        return instance;
    }

    public static UssdRequestManager getUssdManager(RequestManager requestManager) {
        return requestManager.ussdManager;
    }

    public static void startHandleRequestFor(RequestManager requestManager, Context context, String result, Priority priority, RequestCondition condition) {
        requestManager.startHandleRequest(context, result, priority, condition);
    }

    /**
     * Returns false when no request could be sent.
     */
    public boolean requestBalance(Context context, Priority priority, RequestCondition condition, String requestText) {
        CustomRequestData personalCabinet = CustomRequestData.restoreFromPreferences(context, 15, simSlot);
        if (CustomRequestData.isRequestActive(personalCabinet) && personalCabinet.checkCondition(condition)) {
            requestHandled = true;
            PersonalCabinetRequestManager.getInstance(simSlot).requestBalance(context,
                    new FallbackRequestCallback(this, context, priority, condition, requestText));
            return true;
        }
        // The same choice as the fallback: off-screen requests go by SMS, the others USSD first;
        // when none goes out, handling continues with a null result, as after a failed fallback.
        TCustomRequestStatus status = (priority == Priority.P_OFF_SCREEN)
                ? ussdManager.requestBalanceSms(context, priority, condition, requestText)
                : ussdManager.requestBalanceUssdFirst(context, priority, condition, requestText);
        if (status != TCustomRequestStatus.CRS_Succeeded)
            startHandleRequest(context, null, priority, condition);
        return status == TCustomRequestStatus.CRS_Succeeded;
    }

    /**
     * The answer is handled as the answer of request 15; a null result as its missing answer.
     */
    private void startHandleRequest(Context context, String result, Priority priority, RequestCondition condition) {
        if (result == null)
            context.startService(RequestsHandlerService.getHandleRequestNullAnswerIntent(context, 15, simSlot, priority, condition));
        else
            context.startService(RequestsHandlerService.getHandleRequestAnswerIntent(context, 15, 3, result, simSlot));
    }
}
