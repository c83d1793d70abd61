// Stand-in for com.amazon.insights.ABTestClient (Amazon Insights, not served by any registry):
// the A/B test client that AmazonInsights.getABTestClient returns.
package com.amazon.insights;

public class ABTestClient {

    public InsightsHandle<VariationSet> getVariations(String... projectNames) {
        return new InsightsHandle<>(new VariationSet());
    }
}
