// Stand-in for com.amazon.insights.Variation (Amazon Insights, not served by any registry): with
// no A/B test service, every variable answers the default value its caller passes.
package com.amazon.insights;

public class Variation {

    public String getVariableAsString(String name, String defaultValue) {
        return defaultValue;
    }

    public int getVariableAsInt(String name, int defaultValue) {
        return defaultValue;
    }
}
