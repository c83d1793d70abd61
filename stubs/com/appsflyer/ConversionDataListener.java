// Stand-in for com.appsflyer.ConversionDataListener (AppsFlyer SDK, not served by any registry):
// the older listener for conversion data.
package com.appsflyer;

import java.util.Map;

public interface ConversionDataListener {

    void onConversionDataLoaded(Map<String, String> conversionData);

    void onConversionFailure(String errorMessage);
}
