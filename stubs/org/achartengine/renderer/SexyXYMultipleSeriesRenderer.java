// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.renderer;

/**
 * A bar renderer with shading: each bar runs from its border colour at the edges to its middle
 * colour, each made darker or lighter than the bar by its coefficient (0 to 1).
 */
public class SexyXYMultipleSeriesRenderer extends XYMultipleSeriesRenderer
{
  private final boolean mMiddleDark = false;
  private final float mMiddleCoefficient = 0.1f;
  private final boolean mBorderDark = true;
  private final float mBorderCoefficient = 0.3f;

  public boolean isMiddleDark()
  {
    return this.mMiddleDark;
  }

  public float getMiddleCoefficient()
  {
    return this.mMiddleCoefficient;
  }

  public boolean isBorderDark()
  {
    return this.mBorderDark;
  }

  public float getBorderCoefficient()
  {
    return this.mBorderCoefficient;
  }
}
