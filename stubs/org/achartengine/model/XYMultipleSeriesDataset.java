// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of an XY chart. The charts draw while holding this object's monitor, so callers that
 * synchronize on it refill it without a half-filled frame.
 */
public class XYMultipleSeriesDataset
{
  private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

  public synchronized void addSeries(XYSeries series)
  {
    this.mSeries.add(series);
  }

  public synchronized void clear()
  {
    this.mSeries.clear();
  }

  public synchronized XYSeries getSeriesAt(int index)
  {
    return this.mSeries.get(index);
  }

  public synchronized int getSeriesCount()
  {
    return this.mSeries.size();
  }

  public synchronized XYSeries[] getSeries()
  {
    return this.mSeries.toArray(new XYSeries[0]);
  }
}
