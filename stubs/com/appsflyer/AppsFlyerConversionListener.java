// Stand-in for com.appsflyer.AppsFlyerConversionListener (AppsFlyer SDK, not served by any
// registry): the listener for install conversion data.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onInstallConversionFailure(String errorMessage);
}
