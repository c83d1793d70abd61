// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.chart;

import android.graphics.RectF;

/** The screen area of one drawn point or bar and the values it stands for. */
public class ClickableArea
{
  private final RectF mRect;
  private final double mX;
  private final double mY;

  public ClickableArea(RectF rect, double x, double y)
  {
    this.mRect = rect;
    this.mX = x;
    this.mY = y;
  }

  public RectF getRect()
  {
    return this.mRect;
  }

  public double getX()
  {
    return this.mX;
  }

  public double getY()
  {
    return this.mY;
  }
}
