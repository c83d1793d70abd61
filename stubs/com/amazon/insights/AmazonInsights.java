// Stand-in for com.amazon.insights.AmazonInsights (Amazon Insights analytics and A/B tests, not
// served by any registry). No service is asked: events go nowhere and every A/B variation answers
// the default values its caller passes.
package com.amazon.insights;

import android.content.Context;

public class AmazonInsights {

    public static InsightsCredentials newCredentials(String publicKey, String privateKey) {
        return new InsightsCredentials();
    }

    public static InsightsOptions newOptions(boolean allowEventCollection, boolean allowWANDelivery) {
        return new InsightsOptions();
    }

    public static AmazonInsights newInstance(InsightsCredentials credentials, Context context, InsightsOptions options) {
        return new AmazonInsights();
    }

    public EventClient getEventClient() {
        return new EventClient();
    }

    public ABTestClient getABTestClient() {
        return new ABTestClient();
    }
}
