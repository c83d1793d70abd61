// Stand-in for com.amazon.insights.InsightsOptions (Amazon Insights, not served by any registry):
// the stand-in AmazonInsights has no options.
package com.amazon.insights;

public class InsightsOptions {
}
