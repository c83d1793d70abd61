// Stand-in for com.amazon.insights.error.InsightsError (Amazon Insights, not served by any
// registry): the stand-in never fails, so none is ever made.
package com.amazon.insights.error;

public interface InsightsError {
}
