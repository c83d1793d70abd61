/*
 * Lookup table that maps a SmsUssdRequest.RequestType constant, by its ordinal, to a fixed switch
 * case number; for example, RT_USSD_TO_SMS maps to 2.
 */
package unnamed;

import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;

// Switch indices for SmsUssdRequest.RequestType values
public class RequestTypeMapping {
    /**
     * The table is sized to the enum's constant count. Entries left unset stay 0, which matches no
     * case.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$ussd$SmsUssdRequest$RequestType = new int[SmsUssdRequest.RequestType.values().length];

    static {
        // Each assignment catches NoSuchFieldError, so a constant absent at run time leaves its
        // slot at 0 instead of failing class initialisation.
        try {
            $SwitchMap$ru$velvevo$dr$tariff$ussd$SmsUssdRequest$RequestType[SmsUssdRequest.RequestType.RT_SMS_TO_SMS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$ussd$SmsUssdRequest$RequestType[SmsUssdRequest.RequestType.RT_USSD_TO_SMS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$ussd$SmsUssdRequest$RequestType[SmsUssdRequest.RequestType.RT_USSD_TO_USSD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$ussd$SmsUssdRequest$RequestType[SmsUssdRequest.RequestType.RT_LISTEN_SMS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
