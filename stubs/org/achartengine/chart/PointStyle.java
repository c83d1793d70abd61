// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.chart;

/** The mark drawn at each point of a line, or in its legend. */
public enum PointStyle
{
  POINT, CIRCLE
}
