// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * A bar renderer whose bars are coloured by height: the start colour at the start value, the stop
 * colour at the stop value, blended in between.
 */
public class GradientXYMultipleSeriesRenderer extends XYMultipleSeriesRenderer
{
  private final double mGradientStartValue = 0;
  private final int mGradientStartColor = Color.GREEN;
  private final double mGradientStopValue = 100;
  private final int mGradientStopColor = Color.RED;

  public double getGradientStartValue()
  {
    return this.mGradientStartValue;
  }

  public int getGradientStartColor()
  {
    return this.mGradientStartColor;
  }

  public double getGradientStopValue()
  {
    return this.mGradientStopValue;
  }

  public int getGradientStopColor()
  {
    return this.mGradientStopColor;
  }
}
