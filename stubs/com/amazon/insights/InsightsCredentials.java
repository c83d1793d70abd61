// Stand-in for com.amazon.insights.InsightsCredentials (Amazon Insights, not served by any
// registry): the stand-in AmazonInsights uses no keys.
package com.amazon.insights;

public class InsightsCredentials {
}
