// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Points kept in ascending x, one per x: adding at an x already held replaces its y (the bar
 * animations reset and grow their bars that way). Animation threads add while the chart draws, so
 * the methods are synchronized.
 */
public class XYSeries
{
  private final String mTitle;
  private final List<Double> mX = new ArrayList<Double>();
  private final List<Double> mY = new ArrayList<Double>();
  private boolean mShowing = true;

  public XYSeries(String title)
  {
    this.mTitle = title;
  }

  public synchronized void add(double x, double y)
  {
    int index = Collections.binarySearch(this.mX, x);
    if (index >= 0)
    {
      this.mY.set(index, y);
      return;
    }
    this.mX.add(-index - 1, x);
    this.mY.add(-index - 1, y);
  }

  public synchronized double getX(int index)
  {
    return this.mX.get(index);
  }

  public synchronized double getY(int index)
  {
    return this.mY.get(index);
  }

  public synchronized int getItemCount()
  {
    return this.mX.size();
  }

  /** -Double.MAX_VALUE when there are no points. */
  public synchronized double getMaxY()
  {
    double max = -Double.MAX_VALUE;
    for (double y : this.mY)
      max = Math.max(max, y);
    return max;
  }

  /** Every series here is on the one y scale. */
  public int getScaleNumber()
  {
    return 0;
  }

  public String getTitle()
  {
    return this.mTitle;
  }

  /** A hidden series keeps its place in the dataset but is not drawn. */
  public void setShowing(boolean showing)
  {
    this.mShowing = showing;
  }

  public boolean isShowing()
  {
    return this.mShowing;
  }
}
