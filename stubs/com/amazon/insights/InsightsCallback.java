// Stand-in for com.amazon.insights.InsightsCallback (Amazon Insights, not served by any registry).
package com.amazon.insights;

import com.amazon.insights.error.InsightsError;

public abstract class InsightsCallback<T> {

    public abstract void onComplete(T result);

    public void onError(InsightsError error) {
    }
}
