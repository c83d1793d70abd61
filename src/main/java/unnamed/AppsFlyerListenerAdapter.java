/*
 * Adapts a ConversionDataListener to the AppsFlyerConversionListener interface. Install conversion
 * data and install failures are passed straight to the wrapped listener, and app-open attribution
 * is ignored.
 */
package unnamed;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.ConversionDataListener;

import java.util.Map;

/** 
 * Wrapper among two conversion data listeners.
 */
public final class AppsFlyerListenerAdapter implements AppsFlyerConversionListener
{
    final ConversionDataListener listener;
    
    public AppsFlyerListenerAdapter(ConversionDataListener listener) 
    {
        super();
        this.listener = listener;
    }

    public void onInstallConversionDataLoaded(Map<String, String> map)
    {
        listener.onConversionDataLoaded(map);
    }
    
    /**
     * App-open attribution data is dropped, and the wrapped listener is not told about it.
     */
    public void onAppOpenAttribution(Map<String, String> map)
    {
    }

    public void onInstallConversionFailure(String str) 
    {
        listener.onConversionFailure(str);
    }
}
