/*
 * Receives the outcome of a personal-cabinet balance request and routes it into RequestManager. A
 * success is passed with its result to CompleteRequestTask, which calls startHandleRequestFor with
 * this callback's fields. A failure records the error on the manager and, if the manager's
 * requestHandled flag is set, retries by USSD or SMS according to priority. It falls back to
 * startHandleRequestFor with a null result when that retry does not report CRS_Succeeded. The
 * fields are read directly by CompleteRequestTask, so they stay package-visible.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import ru.velvevo.dr.tariff.ussd.PersonalCabinetRequestManager.Callback;
import ru.velvevo.dr.tariff.ussd.RequestManager;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.Priority;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.RequestCondition;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager.TCustomRequestStatus;

public class FallbackRequestCallback implements Callback {
    final RequestManager requestManager;
    final Context context;
    final Priority priority;
    final RequestCondition condition;
    final String requestText;

    public FallbackRequestCallback(RequestManager requestManager,
                                   Context context,
                                   Priority priority,
                                   RequestCondition condition,
                                   String requestText) {

        this.requestManager = requestManager;
        this.context = context;
        this.priority = priority;
        this.condition = condition;
        this.requestText = requestText;
    }

    @Override
    public void onRequestComplete(String result) {
        new CompleteRequestTask(this, result).executeParallel();
    }

    @Override
    public void onRequestFailed(String errorMessage) {
        // Stored before the requestHandled check, so the message is kept even when no fallback is
        // attempted.
        requestManager.toastMessage = errorMessage;

        // When requestHandled is false the failure ends here, with no USSD or SMS retry and no
        // toast.
        if (!requestManager.requestHandled) {
            return;
        }

        switch (priority) {
            case P_BACKGROUND:
                if (RequestManager.getUssdManager(requestManager).requestBalanceUssdFirst(context, priority, condition, requestText) != TCustomRequestStatus.CRS_Succeeded) {
                    RequestManager.startHandleRequestFor(requestManager, context, null, priority, condition);
                }
                break;
            case P_FOREGROUND:
                if (RequestManager.getUssdManager(requestManager).requestBalanceUssdFirst(context, priority, condition, requestText) != TCustomRequestStatus.CRS_Succeeded) {
                    RequestManager.startHandleRequestFor(requestManager, context, null, priority, condition);
                }

                break;
            // Only the off-screen priority retries by SMS; the other three priorities try USSD
            // first.
            case P_OFF_SCREEN:
                if (RequestManager.getUssdManager(requestManager).requestBalanceSms(context, priority, condition, requestText) != TCustomRequestStatus.CRS_Succeeded) {
                    RequestManager.startHandleRequestFor(requestManager, context, null, priority, condition);
                }
                break;
            case P_USER:
                if (RequestManager.getUssdManager(requestManager).requestBalanceUssdFirst(context, priority, condition, requestText) != TCustomRequestStatus.CRS_Succeeded) {
                    // Only user-priority failures show the error on screen, and only when the
                    // retry also fails.
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    RequestManager.startHandleRequestFor(requestManager, context, null, priority, condition);
                }

                break;
            default:
                // Reached for any enum constant not listed above; a null priority fails earlier,
                // when the switch reads it.
                throw new RuntimeException("wrong priority");
        }
    }
}
