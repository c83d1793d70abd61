// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.model;

/** What lies under a touched point: the series, the point in it and its values. */
public class SeriesSelection
{
  private final int mSeriesIndex;
  private final int mPointIndex;
  private final double mXValue;
  private final double mValue;
  private int mChartIndex;

  public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value)
  {
    this.mSeriesIndex = seriesIndex;
    this.mPointIndex = pointIndex;
    this.mXValue = xValue;
    this.mValue = value;
  }

  /** Which chart of a combined chart was hit. */
  public void setChartIndex(int chartIndex)
  {
    this.mChartIndex = chartIndex;
  }
}
