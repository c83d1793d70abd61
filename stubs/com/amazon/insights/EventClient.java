// Stand-in for com.amazon.insights.EventClient (Amazon Insights, not served by any registry): the
// first commit only holds it and records no event through it.
package com.amazon.insights;

public class EventClient {
}
