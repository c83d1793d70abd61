// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One category series per ring of a doughnut. getValues hands out the stored array itself, so the
 * ring animations change the drawn values in place.
 */
public class MultipleCategorySeries
{
  private final String mTitle;
  private final List<String[]> mCategories = new ArrayList<String[]>();
  private final List<double[]> mValues = new ArrayList<double[]>();

  public MultipleCategorySeries(String title)
  {
    this.mTitle = title;
  }

  public synchronized void add(String[] categories, double[] values)
  {
    this.mCategories.add(categories);
    this.mValues.add(values);
  }

  public synchronized void clear()
  {
    this.mCategories.clear();
    this.mValues.clear();
  }

  public synchronized double[] getValues(int index)
  {
    return this.mValues.get(index);
  }

  public synchronized int getCategoriesCount()
  {
    return this.mValues.size();
  }
}
