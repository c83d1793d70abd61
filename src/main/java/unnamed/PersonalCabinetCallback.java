/*
 * Turns the outcome of a PersonalCabinetRequestManager request into a RequestsHandlerService
 * start. A completed request sends its answer text. A failed one sends a null-answer intent
 * carrying the stored priority and condition. Both paths pass the manager's slot id, and failures
 * with P_USER priority also show the error text as a long toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import ru.velvevo.dr.tariff.service.RequestsHandlerService;
import ru.velvevo.dr.tariff.ussd.PersonalCabinetRequestManager;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.Priority;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.RequestCondition;

public class PersonalCabinetCallback implements PersonalCabinetRequestManager.Callback
{
    final PersonalCabinetRequestManager manager;
    final Context context;
    final Priority priority;
    final RequestCondition condition;
    
    public PersonalCabinetCallback(
            PersonalCabinetRequestManager manager, 
            Context context, 
            Priority priority,
            RequestCondition condition)
    {
        this.manager = manager;
        this.context = context;
        this.priority = priority;
        this.condition = condition;
    }
    
    /**
     * Routing depends only on whether str is null. A null answer, from a failure or from a
     * completion without text, gets the null-answer intent. Only a non-null answer gets the answer
     * intent, which carries no priority or condition.
     */
    private void startHandlerService(Context context, String str, Priority priority, 
            RequestCondition condition)
    {
        if (str == null) 
        {
            context.startService(
                    RequestsHandlerService.getHandleRequestNullAnswerIntent(
                            context, 
                            15, 
                            PersonalCabinetRequestManager.getSlotId(manager), 
                            priority, condition));
        }
        else 
        {
            context.startService(
                    RequestsHandlerService.getHandleRequestAnswerIntent(
                            context, 15, 3, str, 
                            PersonalCabinetRequestManager.getSlotId(manager)));
        }
    }

    /**
     * A null str here reaches the service exactly as a failure would, but no toast is shown.
     */
    public void onRequestComplete(String str)
    {
        startHandlerService(context, str, priority, condition);
    }

    public void onRequestFailed(String str) 
    {
        startHandlerService(context, null, priority, condition);
        // Only Priority.P_USER failures show the message; other priorities fail without a toast.
        if (priority == Priority.P_USER) {
            Toast.makeText(context, str, Toast.LENGTH_LONG).show();
        }
    }
}
