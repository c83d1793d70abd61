/*
 * Holds one queued balance request in final fields: the SIM slot, its priority, a result string
 * and three tune flags. toString writes every field as "name = value" pairs separated by "; " for
 * log output.
 */
package unnamed;

import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;

public class PendingUssdRequest {
    public final int simSlot;
    public final SmsUssdRequest.Priority priority;
    /**
     * UssdAnswerReceiver checks only whether this is null, matching it against whether the answer
     * is null.
     */
    public final String result;
    public final boolean tuneSms;
    public final boolean tuneUssd;
    public final boolean tuneLk;

    public PendingUssdRequest(int simSlot, SmsUssdRequest.Priority priority, String result, boolean tuneSms, boolean tuneUssd, boolean tuneLk) {
        this.simSlot = simSlot;
        this.priority = priority;
        this.result = result;
        this.tuneSms = tuneSms;
        this.tuneUssd = tuneUssd;
        this.tuneLk = tuneLk;
    }

    @Override
    public String toString() {
        return "simSlot = " + simSlot + "; priority = " + priority + "; result = " + result + "; tuneSms = " + tuneSms + "; tuneUssd = " + tuneUssd + "; tuneLk = " + tuneLk;
    }
}
