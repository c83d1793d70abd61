// Stand-in for com.amazon.insights.InsightsHandle (Amazon Insights, not served by any registry):
// the answer to a request; the stand-in has it at once and hands it to the callback when set.
package com.amazon.insights;

public class InsightsHandle<T> {

    private final T result;

    InsightsHandle(T result) {
        this.result = result;
    }

    public void setCallback(InsightsCallback<T> callback) {
        callback.onComplete(result);
    }
}
