// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Named values, one pie slice or one bar position each. */
public class CategorySeries
{
  private final String mTitle;
  private final List<String> mCategories = new ArrayList<String>();
  private final List<Double> mValues = new ArrayList<Double>();

  public CategorySeries(String title)
  {
    this.mTitle = title;
  }

  public synchronized void add(double value)
  {
    add("", value);
  }

  public synchronized void add(String category, double value)
  {
    this.mCategories.add(category);
    this.mValues.add(value);
  }

  public synchronized void clear()
  {
    this.mCategories.clear();
    this.mValues.clear();
  }

  public synchronized String getCategory(int index)
  {
    return this.mCategories.get(index);
  }

  public synchronized double getValue(int index)
  {
    return this.mValues.get(index);
  }

  public synchronized int getItemCount()
  {
    return this.mValues.size();
  }

  public String getTitle()
  {
    return this.mTitle;
  }

  /** Value i becomes the point (i + 1, value), under the same title. */
  public synchronized XYSeries toXYSeries()
  {
    XYSeries series = new XYSeries(this.mTitle);
    for (int i = 0; i < this.mValues.size(); i++)
      series.add(i + 1, this.mValues.get(i));
    return series;
  }
}
