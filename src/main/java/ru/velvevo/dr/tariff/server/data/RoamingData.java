/*
 * Holds a roaming usage profile for one country in public mutable fields, preset to defaults by
 * the constructor; toPostRequestContent turns it into a JSON object keyed by the request field
 * names.
 */
package ru.velvevo.dr.tariff.server.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingData implements Serializable{
    public String countryName;
    public int countryId;
    public int days;
    public int incomingCalls;
    public int outgoingCallsNativeCountry;
    public int outgoingCallsTargetCountry;
    public int outgoingCallsOtherCountry;
    public float meanDuration;
    public int smsCount;
    public int trafficCount;
    /**
     * Defaults: 14 days, 5 incoming calls, 5 outgoing calls to each of the native and target
     * countries, 0 to other countries, mean duration 5.0, 5 SMS and traffic 30; countryId stays 0
     * until it is set.
     */
    public RoamingData(){
        days = 14;
        incomingCalls = 5;
        outgoingCallsNativeCountry = 5;
        outgoingCallsTargetCountry = 5;
        outgoingCallsOtherCountry = 0;
        meanDuration = 5.0f;
        smsCount = 5;
        trafficCount = 30;
    }

    /**
     * countryName is not sent; for a fresh object the result holds country_id 0, days_count 14,
     * avg_call_length 5.0 and internet_mb 30.
     */
    public JSONObject toPostRequestContent() throws JSONException{
        JSONObject object = new JSONObject();
        object.put("country_id", countryId);
        object.put("days_count", days);
        object.put("incoming_calls_count", incomingCalls);
        object.put("outgoing_calls_russia_count", outgoingCallsNativeCountry);
        object.put("outgoing_calls_local_count", outgoingCallsTargetCountry);
        object.put("outgoing_calls_other_count", outgoingCallsOtherCountry);
        object.put("avg_call_length", meanDuration);
        object.put("outgoing_sms_count", smsCount);
        object.put("internet_mb", trafficCount);

        return object;
    }
}
