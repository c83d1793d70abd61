// Stand-in for com.amazon.insights.VariationSet (Amazon Insights, not served by any registry):
// every project's variation is the default one.
package com.amazon.insights;

public class VariationSet {

    public Variation getVariation(String projectName) {
        return new Variation();
    }
}
