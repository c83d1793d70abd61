/*
 * Wraps a RoamingData profile together with an operator and a region id; isSame matches two such
 * arguments field by field, and toPostRequestContent builds the request body as a JSON string.
 */
package ru.velvevo.dr.tariff.server.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingExpensesArgument implements ExpensesArgumentWrapper, Serializable {
    public final RoamingData data;
    public String operator;
    public int regionId;
    public RoamingExpensesArgument(RoamingData data){
        this.data = data;
    }
    /**
     * True only when both operators are non-null and have equal content, the region ids match, and
     * every RoamingData field except countryName matches exactly, including the float
     * meanDuration, which is compared with ==.
     */
    public boolean isSame(ExpensesArgumentWrapper obj){
        if( !(obj instanceof RoamingExpensesArgument) )
            return false;

        RoamingExpensesArgument expenses = (RoamingExpensesArgument)obj;
        return ((operator!=null)&&(expenses.operator!=null))
                && (data.countryId==expenses.data.countryId)
                && (data.days==expenses.data.days)
                && (data.incomingCalls==expenses.data.incomingCalls)
                && (data.outgoingCallsNativeCountry==expenses.data.outgoingCallsNativeCountry)
                && (data.outgoingCallsTargetCountry==expenses.data.outgoingCallsTargetCountry)
                && (data.outgoingCallsOtherCountry==expenses.data.outgoingCallsOtherCountry)
                && (data.meanDuration==expenses.data.meanDuration)
                && (data.smsCount==expenses.data.smsCount)
                && (data.trafficCount==expenses.data.trafficCount)
                && operator.contentEquals(expenses.operator)
                && (regionId==expenses.regionId);
    };

    /**
     * Starts from the profile's JSON, which has nine keys, and adds operator and region to it, so
     * the returned string carries eleven keys.
     */
    public String toPostRequestContent() throws JSONException {
        JSONObject object = data.toPostRequestContent();
        object.put("operator", operator);
        object.put("region", regionId);

        return object.toString();
    }
}
